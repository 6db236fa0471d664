// Stand-in for the AOSP camera application's CameraActivity (com.android.camera), with the fork's
// wider member access: the camera screen, running one module (photo or video) at a time.
package com.android.camera;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.camera.ui.ModuleSwitcher;
import com.android.camera.util.CameraUtil;
import com.ralrilin.kodakmomentslib.R;

import java.io.File;

public abstract class CameraActivity extends Activity implements ModuleSwitcher.ModuleSwitchListener {
    private static final int HIDE_SYSTEM_BARS = 1;
    private static final int SHOW_BARS_FOR_MS = 3000;
    private static final String ACTION_SECURE = "android.media.action.STILL_IMAGE_CAMERA_SECURE";

    protected int mCurrentModuleIndex;
    protected CameraModule mCurrentModule;
    protected Handler mMainHandler;
    protected View mAboveFilmstripControlLayout;
    protected ActionBar mActionBar;
    private boolean mSecureCamera;
    /** Off while the module records or stores a picture. */
    private boolean mSwipingEnabled = true;
    private long mStorageSpace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_main);
        mActionBar = getActionBar();
        mAboveFilmstripControlLayout = findViewById(R.id.camera_above_filmstrip_layout);
        mMainHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == HIDE_SYSTEM_BARS) setSystemBarsVisibility(false);
            }
        };
        mSecureCamera = ACTION_SECURE.equals(getIntent().getAction());
        setModuleFromIndex(MediaStore.ACTION_VIDEO_CAPTURE.equals(getIntent().getAction()) ? 1 : 0);
        mCurrentModule.init(this, mAboveFilmstripControlLayout);
        setSystemBarsVisibility(false);
    }

    /** Makes mCurrentModule the module of the index (0 photo, 1 video, ...). */
    public abstract void setModuleFromIndex(int moduleIndex);

    @Override
    public void onResume() {
        super.onResume();
        mCurrentModule.onResumeAfterSuper();
        updateStorageSpaceAndHint();
    }

    @Override
    public void onPause() {
        mCurrentModule.onPauseBeforeSuper();
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        mCurrentModule.onConfigurationChanged();
    }

    @Override
    public void onModuleSelected(int moduleIndex) {
        if (moduleIndex == mCurrentModuleIndex) return;
        mCurrentModule.onPauseBeforeSuper();
        ((ViewGroup) mAboveFilmstripControlLayout).removeAllViews();
        setModuleFromIndex(moduleIndex);
        mCurrentModule.init(this, mAboveFilmstripControlLayout);
        mCurrentModule.onResumeAfterSuper();
    }

    public void setSwipingEnabled(boolean enable) {
        // Only stores the flag, and nothing in this class reads it, unlike AOSP, where the call
        // switches swiping in the camera's filmstrip.
        mSwipingEnabled = enable;
    }

    public boolean isSecureCamera() {
        return mSecureCamera;
    }

    /** Shows the latest photo in the phone's viewer. */
    public void gotoGallery() {
        String path = CameraUtil.getLatestCapturePhotoPath();
        if (path != null) {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "image/jpeg"));
        }
    }

    protected void updateStorageSpaceAndHint() {
        mStorageSpace = CameraUtil.getAvailableSpace();
        if (mStorageSpace < CameraUtil.LOW_STORAGE_THRESHOLD_BYTES) {
            Toast.makeText(this, R.string.spaceIsLow_content, Toast.LENGTH_LONG).show();
        }
    }

    public void setSystemBarsVisibility(boolean visible) {
        setSystemBarsVisibility(visible, false);
    }

    /** Shown bars hide again after a few seconds. */
    protected void setSystemBarsVisibility(boolean visible, boolean layoutNeedsUpdate) {
        mMainHandler.removeMessages(HIDE_SYSTEM_BARS);
        mAboveFilmstripControlLayout.setSystemUiVisibility(visible ? View.SYSTEM_UI_FLAG_VISIBLE
                : View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (visible) {
            mActionBar.show();
            mMainHandler.sendEmptyMessageDelayed(HIDE_SYSTEM_BARS, SHOW_BARS_FOR_MS);
        } else {
            mActionBar.hide();
        }
        if (layoutNeedsUpdate) mAboveFilmstripControlLayout.requestLayout();
    }
}
