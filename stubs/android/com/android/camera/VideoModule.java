// Stand-in for the AOSP camera application's VideoModule (com.android.camera), with the fork's
// capture classes (com.ralrilin.capture): records videos with the camera device into the camera
// folder; the shutter starts and stops a recording.
package com.android.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.camera.util.CameraUtil;
import com.ralrilin.capture.CaptureVideoUI;
import com.ralrilin.kodakmomentslib.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class VideoModule implements CameraModule, VideoController, CameraPreference.OnPreferenceChangedListener {
    private static final String TAG = "CAM_VideoModule";
    private CameraActivity mActivity;
    private VideoUI mUI;
    private ComboPreferences mPreferences;
    private PreferenceGroup mPreferenceGroup;
    private LocationManager mLocationManager;
    private Camera mCamera;
    private Camera.Parameters mParameters;
    private SurfaceTexture mSurface;
    private int mCameraId;
    private boolean mPaused = true;
    private MediaRecorder mRecorder;
    private File mVideoFile;
    private long mRecordingStart;
    private final Handler mHandler = new Handler();
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long s = (SystemClock.uptimeMillis() - mRecordingStart) / 1000;
            mUI.setRecordingTime(String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void init(CameraActivity activity, View root) {
        mActivity = activity;
        mCameraId = ComboPreferences.readCameraId(activity);
        mUI = new CaptureVideoUI((com.ralrilin.capture.CameraActivity) activity, this, root);
        mLocationManager = new LocationManager(activity, null);
    }

    @Override
    public void onResumeAfterSuper() {
        mPaused = false;
        try {
            mCamera = CameraHolder.instance().open(mCameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "camera " + mCameraId + " cannot be opened", e);
            CameraUtil.showErrorAndFinish(mActivity, R.string.cannot_connect_camera);
            return;
        }
        mPreferences = new ComboPreferences(mActivity, mCameraId);
        mParameters = mCamera.getParameters();
        mPreferenceGroup = new CameraSettings(mActivity, mParameters).getPreferenceGroup(R.xml.video_preferences, mPreferences);
        applySettings();
        onConfigurationChanged();
        onPreviewUIReady(mSurface);
        mUI.onCameraOpened(mPreferenceGroup, this);
        // Time lapse is always off here; the AOSP module can also record time-lapse video from a
        // frame-interval setting.
        mUI.showTimeLapseUI(false);
    }

    @Override
    public void onPauseBeforeSuper() {
        mPaused = true;
        if (mRecorder != null) stopRecording();
        mUI.dismissPopup();
        if (mCamera != null) {
            mCamera.stopPreview();
            CameraHolder.instance().strongRelease();
            mCamera = null;
        }
        mLocationManager.recordLocation(false);
    }

    @Override
    public void onConfigurationChanged() {
        if (mCamera == null) return;
        int rotation = CameraUtil.getDisplayRotation(mActivity);
        mCamera.setDisplayOrientation(CameraUtil.getDisplayOrientation(rotation, mCameraId));
        mUI.setOrientationIndicator(rotation, false);
        mUI.onDisplayChanged();
    }

    private String value(String key) {
        ListPreference pref = mPreferenceGroup.findPreference(key);
        return pref == null ? null : pref.getValue();
    }

    private void applySettings() {
        String v;
        if ((v = value(CameraSettings.KEY_VIDEO_FLASH_MODE)) != null) mParameters.setFlashMode(v);
        if ((v = value(CameraSettings.KEY_WHITE_BALANCE)) != null) mParameters.setWhiteBalance(v);
        if ((v = value(CameraSettings.KEY_VIDEO_EFFECT)) != null) mParameters.setColorEffect(v);
        mLocationManager.recordLocation("on".equals(value(ComboPreferences.KEY_RECORD_LOCATION)));
        mCamera.setParameters(mParameters);
    }

    @Override
    public void onSharedPreferenceChanged() {
        if (mCamera != null) applySettings();
    }

    @Override
    public void onCameraPickerClicked(int cameraId) {
        if (mPaused || mRecorder != null || cameraId == mCameraId) return;
        mPreferences.forKey(ComboPreferences.KEY_CAMERA_ID).edit()
                .putString(ComboPreferences.KEY_CAMERA_ID, String.valueOf(cameraId)).apply();
        onPauseBeforeSuper();
        mCameraId = cameraId;
        onResumeAfterSuper();
    }

    @Override
    public boolean isVideoCaptureIntent() {
        return MediaStore.ACTION_VIDEO_CAPTURE.equals(mActivity.getIntent().getAction());
    }

    @Override
    public void onShutterButtonClick() {
        if (mPaused || mCamera == null) return;
        if (mRecorder == null) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void startRecording() {
        // The video goes to a new file from CameraUtil.newMediaFile even when a capture intent
        // started the module; the AOSP module hands the recorded video back to the calling app
        // instead.
        mVideoFile = CameraUtil.newMediaFile("VID_", ".mp4");
        // The quality is read as a WIDTHxHEIGHT string, 640x480 when unset; the AOSP setting holds
        // a CamcorderProfile quality number, and the recorder takes that profile.
        String quality = value(CameraSettings.KEY_VIDEO_QUALITY);
        String[] wh = (quality != null ? quality : "640x480").split("x");
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setCamera(mCamera);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setVideoSize(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
            mRecorder.setOutputFile(mVideoFile.getPath());
            // No file-size or duration limit is set here; the AOSP module sets a maximum file size
            // from the free storage and a duration limit when a capture intent asks for one.
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot record", e);
            releaseRecorder();
            mVideoFile.delete();
            Toast.makeText(mActivity, R.string.video_recording_failed, Toast.LENGTH_LONG).show();
            return;
        }
        mActivity.setSwipingEnabled(false);
        mRecordingStart = SystemClock.uptimeMillis();
        mUI.showRecordingUI(true);
        mTick.run();
    }

    private void stopRecording() {
        mHandler.removeCallbacks(mTick);
        boolean stored = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "recording stopped before any data", e);
            stored = false;
        }
        releaseRecorder();
        mActivity.setSwipingEnabled(true);
        mUI.showRecordingUI(false);
        if (stored && mVideoFile.length() > 0) {
            // The media scanner indexes the file here; the AOSP module inserts the video's row
            // into MediaStore itself.
            MediaScannerConnection.scanFile(mActivity, new String[] {mVideoFile.getPath()}, new String[] {"video/mp4"}, null);
            mUI.animateCapture(ThumbnailUtils.createVideoThumbnail(mVideoFile.getPath(), MediaStore.Images.Thumbnails.MINI_KIND));
        } else {
            mVideoFile.delete();
        }
    }

    private void releaseRecorder() {
        mRecorder.reset();
        mRecorder.release();
        mRecorder = null;
        mCamera.lock();
    }

    @Override
    public void onSingleTapUp(View view, int x, int y) {
        if (mCamera != null && mRecorder == null) mCamera.autoFocus(null);
    }

    @Override
    public void onPreviewUIReady(SurfaceTexture surface) {
        mSurface = surface;
        if (mCamera == null) return;
        try {
            if (surface != null) mCamera.setPreviewTexture(surface);
        } catch (IOException e) {
            Log.e(TAG, "no preview display", e);
        }
        mCamera.startPreview();
    }

    @Override
    public void onPreviewUIDestroyed() {
        mSurface = null;
        if (mCamera != null) mCamera.stopPreview();
    }
}
