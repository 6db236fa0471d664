// Stand-in for the AOSP camera application's PhotoModule (com.android.camera), with the fork's
// capture classes (com.ralrilin.capture): takes photos with the camera device (CameraHolder),
// stores them in the camera folder and then leads on to the app's gallery.
package com.android.camera;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.camera.util.CameraUtil;
import com.ralrilin.capture.CapturePhotoUI;
import com.ralrilin.kodakmomentslib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

public class PhotoModule implements CameraModule, PhotoController, CameraPreference.OnPreferenceChangedListener {
    private static final String TAG = "CAM_PhotoModule";
    private static final int THUMBNAIL_SIZE = 128;
    private CameraActivity mActivity;
    private PhotoUI mUI;
    private ComboPreferences mPreferences;
    private PreferenceGroup mPreferenceGroup;
    private LocationManager mLocationManager;
    private Camera mCamera;
    private Camera.Parameters mParameters;
    private SurfaceTexture mSurface;
    private int mCameraId;
    private boolean mFirstTimeInitialized;
    private boolean mCapturing;
    private boolean mPaused = true;

    @Override
    public void init(CameraActivity activity, View root) {
        mActivity = activity;
        mCameraId = ComboPreferences.readCameraId(activity);
        mUI = new CapturePhotoUI(activity, this, root);
        mLocationManager = new LocationManager(activity, null);
    }

    @Override
    public void onResumeAfterSuper() {
        mPaused = false;
        openCamera();
    }

    @Override
    public void onPauseBeforeSuper() {
        mPaused = true;
        mUI.cancelCountDown();
        mUI.dismissPopup();
        closeCamera();
        mLocationManager.recordLocation(false);
    }

    @Override
    public void onConfigurationChanged() {
        setDisplayOrientation();
        mUI.onDisplayChanged();
    }

    private void openCamera() {
        try {
            mCamera = CameraHolder.instance().open(mCameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "camera " + mCameraId + " cannot be opened", e);
            CameraUtil.showErrorAndFinish(mActivity, R.string.cannot_connect_camera);
            return;
        }
        mPreferences = new ComboPreferences(mActivity, mCameraId);
        mParameters = mCamera.getParameters();
        mPreferenceGroup = new CameraSettings(mActivity, mParameters).getPreferenceGroup(R.xml.camera_preferences, mPreferences);
        applySettings();
        setDisplayOrientation();
        startPreview();
        mUI.onCameraOpened(mPreferenceGroup, mPreferences, mParameters, this);
        if (!mFirstTimeInitialized) {
            mFirstTimeInitialized = true;
            mUI.initializeFirstTime();
            if (!mPreferences.contains(ComboPreferences.KEY_RECORD_LOCATION)) mUI.showLocationDialog();
        }
    }

    private void closeCamera() {
        if (mCamera == null) return;
        mCamera.stopPreview();
        CameraHolder.instance().strongRelease();
        mCamera = null;
        mCapturing = false;
    }

    private void startPreview() {
        try {
            if (mSurface != null) mCamera.setPreviewTexture(mSurface);
        } catch (IOException e) {
            Log.e(TAG, "no preview display", e);
        }
        mCamera.startPreview();
    }

    private void setDisplayOrientation() {
        if (mCamera == null) return;
        int orientation = CameraUtil.getDisplayOrientation(CameraUtil.getDisplayRotation(mActivity), mCameraId);
        mCamera.setDisplayOrientation(orientation);
        mUI.setDisplayOrientation(orientation);
    }

    private String value(String key) {
        ListPreference pref = mPreferenceGroup.findPreference(key);
        return pref == null ? null : pref.getValue();
    }

    private void applySettings() {
        String v;
        if ((v = value(CameraSettings.KEY_FLASH_MODE)) != null) mParameters.setFlashMode(v);
        if ((v = value(CameraSettings.KEY_EXPOSURE)) != null) mParameters.setExposureCompensation(Integer.parseInt(v));
        if ((v = value(CameraSettings.KEY_WHITE_BALANCE)) != null) mParameters.setWhiteBalance(v);
        if ((v = value(CameraSettings.KEY_HDR)) != null) mParameters.setSceneMode("on".equals(v) ? "hdr" : Camera.Parameters.SCENE_MODE_AUTO);
        if ((v = value(CameraSettings.KEY_PICTURE_SIZE)) != null) {
            String[] wh = v.split("x");
            mParameters.setPictureSize(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
        }
        mLocationManager.recordLocation("on".equals(value(ComboPreferences.KEY_RECORD_LOCATION)));
        mCamera.setParameters(mParameters);
    }

    @Override
    public void onSharedPreferenceChanged() {
        if (mCamera == null) return;
        applySettings();
        mUI.updateOnScreenIndicators(mParameters, mPreferenceGroup, mPreferences);
    }

    @Override
    public void onCameraPickerClicked(int cameraId) {
        if (mPaused || cameraId == mCameraId) return;
        mCameraId = cameraId;
        mPreferences.forKey(ComboPreferences.KEY_CAMERA_ID).edit()
                .putString(ComboPreferences.KEY_CAMERA_ID, String.valueOf(cameraId)).apply();
        closeCamera();
        openCamera();
    }

    @Override
    public void enableRecordingLocation(boolean enable) {
        mPreferences.forKey(ComboPreferences.KEY_RECORD_LOCATION).edit()
                .putString(ComboPreferences.KEY_RECORD_LOCATION, enable ? "on" : "off").apply();
        mPreferenceGroup.reloadValue();
        mLocationManager.recordLocation(enable);
    }

    @Override
    public void onShutterButtonClick() {
        capture();
    }

    @Override
    public void onCountDownFinished() {
        capture();
    }

    /**
     * Takes the picture at once with no autofocus first, while the camera application's module
     * focuses before it captures.
     */
    private void capture() {
        if (mCamera == null || mCapturing || mPaused) return;
        if (CameraUtil.getAvailableSpace() < CameraUtil.LOW_STORAGE_THRESHOLD_BYTES) {
            mActivity.updateStorageSpaceAndHint();
            return;
        }
        mCapturing = true;
        mActivity.setSwipingEnabled(false);
        mUI.showSaving(0);
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                onPicture(data);
            }
        });
    }

    /**
     * Writes the file, its EXIF data and the media store row itself on the picture callback, while
     * the camera application hands the JPEG to its media save service.
     */
    private void onPicture(byte[] data) {
        File file = CameraUtil.newMediaFile("IMG_", ".jpg");
        byte[] jpeg = null;
        try {
            jpeg = CameraHolder.instance().pictureData(data);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(jpeg);
            } finally {
                out.close();
            }
            Location location = mLocationManager.getCurrentLocation();
            if (location != null) {
                ExifInterface exif = new ExifInterface(file.getPath());
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, dms(location.getLatitude()));
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location.getLatitude() < 0 ? "S" : "N");
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, dms(location.getLongitude()));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location.getLongitude() < 0 ? "W" : "E");
                exif.saveAttributes();
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot store the picture", e);
            file.delete();
            Toast.makeText(mActivity, R.string.spaceIsLow_content, Toast.LENGTH_LONG).show();
            file = null;
        }
        mCapturing = false;
        mActivity.setSwipingEnabled(true);
        mUI.showSaving(100);
        if (mCamera != null) mCamera.startPreview();
        if (file == null) return;
        CameraUtil.setLatestCapturePhotoPath(file.getPath());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, o);
        // the camera application adds its picture to the media store itself
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        row.put(MediaStore.Images.Media.WIDTH, o.outWidth);
        row.put(MediaStore.Images.Media.HEIGHT, o.outHeight);
        row.put(MediaStore.Images.Media.SIZE, file.length());
        mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        o.inSampleSize = Math.max(1, Math.min(o.outWidth, o.outHeight) / THUMBNAIL_SIZE);
        o.inJustDecodeBounds = false;
        Bitmap thumb = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, o);
        if (thumb != null) mUI.setThumbnail(thumb);
        mActivity.updateStorageSpaceAndHint();
        if (mActivity instanceof com.ralrilin.capture.CameraActivity) {
            ((com.ralrilin.capture.CameraActivity) mActivity).gotoGallery(Uri.fromFile(file).toString());
        }
    }

    /** Degrees as EXIF writes them: degrees, minutes and seconds as rationals. */
    private static String dms(double degrees) {
        long ms = Math.round(Math.abs(degrees) * 3600000);
        return ms / 3600000 + "/1," + ms / 60000 % 60 + "/1," + ms % 60000 + "/1000";
    }

    @Override
    public void onSingleTapUp(View view, int x, int y) {
        if (mCamera == null || mParameters.getMaxNumFocusAreas() == 0) return;
        View root = mUI.getRootView();
        int fx = x * 2000 / Math.max(1, root.getWidth()) - 1000, fy = y * 2000 / Math.max(1, root.getHeight()) - 1000;
        Rect area = new Rect(Math.max(-1000, fx - 100), Math.max(-1000, fy - 100), Math.min(1000, fx + 100), Math.min(1000, fy + 100));
        mParameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
        mCamera.setParameters(mParameters);
        mUI.onFocusStarted(x, y);
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                mUI.onFocusDone(success);
            }
        });
    }

    @Override
    public void onPreviewUIReady(SurfaceTexture surface) {
        mSurface = surface;
        if (mCamera != null) startPreview();
    }

    @Override
    public void onPreviewUIDestroyed() {
        mSurface = null;
        if (mCamera != null) mCamera.stopPreview();
    }

    @Override
    public void onZoomChanged(int index) {
        if (mCamera == null) return;
        mParameters.setZoom(index);
        mCamera.setParameters(mParameters);
    }
}
