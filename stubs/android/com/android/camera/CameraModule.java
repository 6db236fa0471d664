// Stand-in for the AOSP camera application's CameraModule (com.android.camera): one mode of the
// camera screen (photo, video) that the camera activity runs.
package com.android.camera;

import android.view.View;

public interface CameraModule {
    /** Puts the module's views into root. */
    void init(CameraActivity activity, View root);

    void onResumeAfterSuper();

    void onPauseBeforeSuper();

    void onConfigurationChanged();
}
