// Stand-in for the AOSP camera application's CameraUtil (com.android.camera.util), with the
// fork's getLatestCapturePhotoPath(): display, orientation and storage helpers of the camera.
package com.android.camera.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Environment;
import android.view.Surface;

import com.android.camera.CameraHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtil {
    public static final long LOW_STORAGE_THRESHOLD_BYTES = 50L * 1024 * 1024;
    private static float sPixelDensity = 1;
    private static String sLatestCapturePhotoPath;

    public static void initialize(Context context) {
        sPixelDensity = context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPixel(int dp) {
        return Math.round(sPixelDensity * dp);
    }

    /** The photo this camera stored last, or null before the first one. */
    public static String getLatestCapturePhotoPath() {
        return sLatestCapturePhotoPath;
    }

    public static void setLatestCapturePhotoPath(String path) {
        sLatestCapturePhotoPath = path;
    }

    public static int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }

    /** The preview's rotation for this display rotation and the camera's mounting. */
    public static int getDisplayOrientation(int degrees, int cameraId) {
        Camera.CameraInfo info = CameraHolder.instance().getCameraInfo(cameraId);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public static File storageDirectory() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    /**
     * Unlike the AOSP camera's storage check, this never reports storage as unmounted or
     * preparing. It makes the folder and returns File.getUsableSpace(), which is 0 for an
     * unreadable path.
     */
    public static long getAvailableSpace() {
        File dir = storageDirectory();
        dir.mkdirs();
        return dir.getUsableSpace();
    }

    /** A new file in the camera's folder, named after the time, e.g. IMG_20240101_120000.jpg. */
    public static File newMediaFile(String prefix, String extension) {
        File dir = storageDirectory();
        dir.mkdirs();
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File f = new File(dir, name + extension);
        for (int i = 1; f.exists(); i++) f = new File(dir, name + "_" + i + extension);
        return f;
    }

    /**
     * AOSP's version also gives the dialog an error title and the alert icon. Here only the
     * message and the platform's OK button show.
     */
    public static void showErrorAndFinish(final Activity activity, int msgId) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(msgId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
