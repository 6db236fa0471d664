/*
 * Turns file paths into file URIs, wraps them in one send intent with a subject and text, and
 * opens that intent through a system chooser titled with the subject.
 */
package com.ralrilin.kodakmomentslib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands photos to the phone's share sheet.
 */
public class ShareUtil {
    public static void showShareDialog(Context context, String subject, String text, List<String> imagePaths) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : imagePaths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        // Two or more files use the multiple-send action with a list extra. One file uses the
        // single send with one stream. An empty list sends only the subject and text.
        Intent intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (uris.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, subject);
        // A context that is not an activity has no task to start the chooser in, so the new-task
        // flag is needed there.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
