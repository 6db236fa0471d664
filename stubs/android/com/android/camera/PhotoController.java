// Stand-in for the AOSP camera application's PhotoController (com.android.camera): what the photo
// screen's views ask of the photo module.
package com.android.camera;

import android.graphics.SurfaceTexture;
import android.view.View;

import com.android.camera.ui.CountDownView;

public interface PhotoController extends ShutterButton.OnShutterButtonListener,
        CountDownView.OnCountDownFinishedListener {
    void onSingleTapUp(View view, int x, int y);

    void onPreviewUIReady(SurfaceTexture surface);

    void onPreviewUIDestroyed();

    void onZoomChanged(int index);

    void enableRecordingLocation(boolean enable);
}
