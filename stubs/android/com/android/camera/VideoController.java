// Stand-in for the AOSP camera application's VideoController (com.android.camera): what the video
// screen's views ask of the video module.
package com.android.camera;

import android.graphics.SurfaceTexture;
import android.view.View;

public interface VideoController extends ShutterButton.OnShutterButtonListener {
    /** Started by another app to record one video for it. */
    boolean isVideoCaptureIntent();

    void onSingleTapUp(View view, int x, int y);

    void onPreviewUIReady(SurfaceTexture surface);

    void onPreviewUIDestroyed();
}
