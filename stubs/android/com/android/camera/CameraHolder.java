// Stand-in for the AOSP camera application's CameraHolder (com.android.camera): holds the one
// open camera device. The device is the phone's camera (android.hardware.Camera). Where the phone
// has none (this machine under Robolectric), an image file named by the system property
// "camera.picture" stands in as one back camera, and every picture taken is that file.
package com.android.camera;

import android.hardware.Camera;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CameraHolder {
    public static final String PICTURE_PROPERTY = "camera.picture";
    private static CameraHolder sHolder;
    private Camera mCamera;
    private int mCameraId = -1;

    public static synchronized CameraHolder instance() {
        if (sHolder == null) sHolder = new CameraHolder();
        return sHolder;
    }

    private static File machinePicture() {
        String path = System.getProperty(PICTURE_PROPERTY, "");
        File f = new File(path);
        return path.isEmpty() || !f.isFile() ? null : f;
    }

    public int getNumberOfCameras() {
        int n = Camera.getNumberOfCameras();
        return n > 0 ? n : machinePicture() != null ? 1 : 0;
    }

    public Camera.CameraInfo getCameraInfo(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (Camera.getNumberOfCameras() > 0) {
            Camera.getCameraInfo(cameraId, info);
        } else {
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        return info;
    }

    /** Opens the camera; throws RuntimeException when there is no such camera or it cannot be had. */
    public synchronized Camera open(int cameraId) {
        if (cameraId >= getNumberOfCameras()) throw new RuntimeException("no camera " + cameraId);
        if (mCamera != null && mCameraId != cameraId) strongRelease();
        if (mCamera == null) {
            mCamera = Camera.open(cameraId);
            mCameraId = cameraId;
        }
        return mCamera;
    }

    public synchronized void strongRelease() {
        if (mCamera == null) return;
        mCamera.release();
        mCamera = null;
        mCameraId = -1;
    }

    /** The JPEG of a shot: the machine's picture file where it stands in, else what the camera gave. */
    public byte[] pictureData(byte[] fromCamera) throws IOException {
        File f = machinePicture();
        return f == null ? fromCamera : Files.readAllBytes(f.toPath());
    }
}
