// Stand-in for the AOSP camera application's VideoUI (com.android.camera), with the fork's wider
// member access and its capture classes (com.ralrilin.capture): the video module's views.
package com.android.camera;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.camera.ui.AbstractSettingPopup;
import com.android.camera.ui.CameraControls;
import com.android.camera.ui.ModuleSwitcher;
import com.android.camera.ui.PieRenderer;
import com.android.camera.ui.RenderOverlay;
import com.android.camera.ui.RotateLayout;
import com.ralrilin.capture.CapturePreviewGestures;
import com.ralrilin.capture.CaptureVideoMenu;
import com.ralrilin.capture.ui.CapturePieRenderer;
import com.ralrilin.kodakmomentslib.R;

public class VideoUI implements PieRenderer.PieListener, CapturePreviewGestures.SingleTapListener,
        TextureView.SurfaceTextureListener {
    protected CameraActivity mActivity;
    protected VideoController mController;
    protected View mRootView;
    protected ModuleSwitcher mSwitcher;
    protected View mOnScreenIndicators;
    protected View mMenuButton;
    protected PieRenderer mPieRenderer;
    protected View mPreviewThumb;
    protected boolean mRecordingStarted;
    protected View mBack;
    protected VideoMenu mVideoMenu;
    protected ShutterButton mShutterButton;
    protected TextView mRecordingTimeView;
    protected LinearLayout mLabelsLinearLayout;
    protected RotateLayout mRecordingTimeRect;
    protected CameraControls mCameraControls;
    protected View mTimeLapseLabel;
    protected View mPreviewCover;
    private final RenderOverlay mRenderOverlay;
    private PopupWindow mPopup;

    public VideoUI(CameraActivity activity, VideoController controller, View parent) {
        mActivity = activity;
        mController = controller;
        mRootView = parent;
        activity.getLayoutInflater().inflate(R.layout.camera_module, (ViewGroup) parent, true);
        mRenderOverlay = (RenderOverlay) parent.findViewById(R.id.render_overlay);
        mPreviewCover = parent.findViewById(R.id.preview_cover);
        ((TextureView) parent.findViewById(R.id.preview_content)).setSurfaceTextureListener(this);
        mShutterButton = (ShutterButton) parent.findViewById(R.id.shutter_button);
        mShutterButton.setImageResource(R.drawable.btn_new_shutter_video);
        mShutterButton.setOnShutterButtonListener(controller);
        mSwitcher = (ModuleSwitcher) parent.findViewById(R.id.camera_switcher);
        mSwitcher.setCurrentIndex(1);
        mSwitcher.setSwitchListener(activity);
        mCameraControls = (CameraControls) parent.findViewById(R.id.camera_controls);
        mOnScreenIndicators = parent.findViewById(R.id.on_screen_indicators);
        mMenuButton = parent.findViewById(R.id.menu);
        mPreviewThumb = parent.findViewById(R.id.preview_thumb);
        mBack = parent.findViewById(R.id.ivBack);
        mRecordingTimeView = (TextView) parent.findViewById(R.id.recording_time);
        mLabelsLinearLayout = (LinearLayout) parent.findViewById(R.id.labels);
        mRecordingTimeRect = (RotateLayout) parent.findViewById(R.id.recording_time_rect);
        mTimeLapseLabel = parent.findViewById(R.id.time_lapse_label);
        mPieRenderer = new CapturePieRenderer(activity);
        mPieRenderer.setPieListener(this);
        mRenderOverlay.addRenderer(mPieRenderer);
        CapturePreviewGestures gestures = new CapturePreviewGestures(activity, this, null, mPieRenderer);
        gestures.setRenderOverlay(mRenderOverlay);
        mRenderOverlay.setGestures(gestures);
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPieRenderer.showInCenter();
            }
        });
        mPreviewThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.gotoGallery();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * No zoom is prepared here; the AOSP UI's version of this method also takes the camera
     * parameters and sets up pinch zoom from them.
     */
    public void onCameraOpened(PreferenceGroup group, CameraPreference.OnPreferenceChangedListener listener) {
        if (mVideoMenu == null) {
            mVideoMenu = new CaptureVideoMenu(mActivity, this, mPieRenderer);
            mVideoMenu.setListener(listener);
        }
        mVideoMenu.initialize(group);
        setShowMenu(true);
        showSwitcher();
    }

    public void showPopup(AbstractSettingPopup popup) {
        mCameraControls.setVisibility(View.INVISIBLE);
        mPopup = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setOutsideTouchable(true);
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupDismissed();
            }
        });
        popup.setVisibility(View.VISIBLE);
        mPopup.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
    }

    public void dismissPopup() {
        if (mPopup != null && mPopup.isShowing()) mPopup.dismiss();
    }

    protected void popupDismissed() {
        mPopup = null;
        mCameraControls.setVisibility(View.VISIBLE);
        mVideoMenu.popupDismissed();
    }

    public void showSwitcher() {
        mSwitcher.setVisibility(View.VISIBLE);
    }

    public void hideSwitcher() {
        mSwitcher.closePopup();
        mSwitcher.setVisibility(View.INVISIBLE);
    }

    protected void setShowMenu(boolean show) {
        mOnScreenIndicators.setVisibility(show ? View.VISIBLE : View.GONE);
        mMenuButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onDisplayChanged() {
        mCameraControls.requestLayout();
        mSwitcher.closePopup();
    }

    /** Shows the recorded video's first frame as the thumbnail. */
    public void animateCapture(Bitmap bitmap) {
        // Only the thumbnail image is set here; the AOSP UI also plays a capture animation on it.
        if (bitmap != null) ((ImageView) mPreviewThumb).setImageBitmap(bitmap);
    }

    @Override
    public void onPieOpened(int centerX, int centerY) {
        mSwitcher.closePopup();
        mPreviewThumb.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPieClosed() {
        mPreviewThumb.setVisibility(View.VISIBLE);
    }

    /**
     * The camera switcher stays visible while recording here; the AOSP UI hides it during a
     * recording and shows it again afterwards.
     */
    public void showRecordingUI(boolean recording) {
        mRecordingStarted = recording;
        setShowMenu(!recording);
        mRecordingTimeView.setVisibility(recording ? View.VISIBLE : View.GONE);
        mShutterButton.setImageResource(recording ? R.drawable.btn_shutter_video_recording : R.drawable.btn_new_shutter_video);
    }

    public void setRecordingTime(String text) {
        mRecordingTimeView.setText(text);
    }

    public void setOrientationIndicator(int orientation, boolean animation) {
        mRecordingTimeRect.setOrientation(orientation, animation);
    }

    public void showTimeLapseUI(boolean enable) {
        mTimeLapseLabel.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSingleTapUp(View view, int x, int y) {
        mController.onSingleTapUp(view, x, y);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mController.onPreviewUIReady(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mController.onPreviewUIReady(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mController.onPreviewUIDestroyed();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (mPreviewCover.getVisibility() != View.GONE) mPreviewCover.setVisibility(View.GONE);
    }
}
