package com.ralrilin.kodakmomentslib.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Shared storage helpers.
 */
public class SdCardUtil {
    /** Has the media store index a file just written, so the phone's gallery shows it. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
