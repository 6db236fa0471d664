// Stand-in for the AOSP camera application's PhotoSphereHelper (com.android.camera.util): this
// device has no photo sphere module; its panorama module is the wide-angle one.
package com.android.camera.util;

import com.android.camera.CameraModule;
import com.android.camera.WideAnglePanoramaModule;

public class PhotoSphereHelper {
    public static CameraModule createPanoramaModule() {
        return new WideAnglePanoramaModule();
    }
}
