// Stand-in for the AOSP camera application's GcamHelper (com.android.camera.util): this device
// has no HDR+ module, so its module is the photo module.
package com.android.camera.util;

import com.android.camera.CameraModule;
import com.android.camera.PhotoModule;

public class GcamHelper {
    public static CameraModule createGcamModule() {
        return new PhotoModule();
    }
}
