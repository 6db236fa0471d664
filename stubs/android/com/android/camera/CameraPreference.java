// Stand-in for the AOSP camera application's CameraPreference (com.android.camera): here only
// the listener the camera modules get the menu's setting changes through.
package com.android.camera;

public interface CameraPreference {
    interface OnPreferenceChangedListener {
        /** A setting changed: the module applies the settings to the camera. */
        void onSharedPreferenceChanged();

        void onCameraPickerClicked(int cameraId);
    }
}
