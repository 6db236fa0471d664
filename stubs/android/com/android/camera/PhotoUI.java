// Stand-in for the AOSP camera application's PhotoUI (com.android.camera), with the fork's wider
// member access and its capture classes (com.ralrilin.capture): the photo module's views.
package com.android.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.camera.ui.AbstractSettingPopup;
import com.android.camera.ui.CameraControls;
import com.android.camera.ui.CountDownView;
import com.android.camera.ui.ModuleSwitcher;
import com.android.camera.ui.PieRenderer;
import com.android.camera.ui.RenderOverlay;
import com.android.camera.ui.ZoomRenderer;
import com.ralrilin.capture.CaptureOnScreenIndicators;
import com.ralrilin.capture.CapturePreviewGestures;
import com.ralrilin.kodakmomentslib.R;

/**
 * Unlike the camera app's PhotoUI, this stub sets up no preview gestures or face view; mGestures
 * is never assigned, so onSingleTapUp runs only when something calls it directly.
 */
public class PhotoUI implements PieRenderer.PieListener, TextureView.SurfaceTextureListener {
    protected CameraActivity mActivity;
    protected PhotoController mController;
    protected View mRootView;
    protected PieRenderer mPieRenderer;
    protected PopupWindow mPopup;
    protected PhotoMenu mMenu;
    protected RenderOverlay mRenderOverlay;
    protected ZoomRenderer mZoomRenderer;
    protected CapturePreviewGestures mGestures;
    protected ModuleSwitcher mSwitcher;
    protected CameraControls mCameraControls;
    protected CountDownView mCountDownView;
    protected View mPreviewCover;
    private final ShutterButton mShutterButton;
    private final ImageView mThumbnail;
    private final OnScreenIndicators mOnScreenIndicators;

    public PhotoUI(CameraActivity activity, PhotoController controller, View parent) {
        mActivity = activity;
        mController = controller;
        mRootView = parent;
        activity.getLayoutInflater().inflate(R.layout.camera_module, (ViewGroup) parent, true);
        mRenderOverlay = (RenderOverlay) parent.findViewById(R.id.render_overlay);
        mPreviewCover = parent.findViewById(R.id.preview_cover);
        ((TextureView) parent.findViewById(R.id.preview_content)).setSurfaceTextureListener(this);
        mShutterButton = (ShutterButton) parent.findViewById(R.id.shutter_button);
        mShutterButton.setOnShutterButtonListener(controller);
        mSwitcher = (ModuleSwitcher) parent.findViewById(R.id.camera_switcher);
        mSwitcher.setCurrentIndex(0);
        mSwitcher.setSwitchListener(activity);
        mCameraControls = (CameraControls) parent.findViewById(R.id.camera_controls);
        mThumbnail = (ImageView) parent.findViewById(R.id.preview_thumb);
        mOnScreenIndicators = new CaptureOnScreenIndicators(activity, parent.findViewById(R.id.on_screen_indicators));
        parent.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPieRenderer != null) mPieRenderer.showInCenter();
            }
        });
        mThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.gotoGallery();
            }
        });
        parent.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
    }

    public View getRootView() {
        return mRootView;
    }

    public void onCameraOpened(PreferenceGroup prefGroup, ComboPreferences prefs,
            Camera.Parameters params, CameraPreference.OnPreferenceChangedListener listener) {
        if (mPieRenderer == null) {
            mPieRenderer = new PieRenderer(mActivity);
            mPieRenderer.setPieListener(this);
            mRenderOverlay.addRenderer(mPieRenderer);
        }
        if (mMenu == null) {
            mMenu = new PhotoMenu(mActivity, this, mPieRenderer);
            mMenu.setListener(listener);
        }
        mMenu.initialize(prefGroup);
        if (mZoomRenderer == null) {
            mZoomRenderer = new ZoomRenderer(mActivity);
            mRenderOverlay.addRenderer(mZoomRenderer);
        }
        initializeZoom(params);
        updateOnScreenIndicators(params, prefGroup, prefs);
    }

    public void initializeFirstTime() {
        mShutterButton.setVisibility(View.VISIBLE);
        showSwitcher();
    }

    public void showSwitcher() {
        mSwitcher.setVisibility(View.VISIBLE);
    }

    /** Asks once whether photos keep the place they were taken. */
    public void showLocationDialog() {
        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.camera_location_question)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mController.enableRecordingLocation(true);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mController.enableRecordingLocation(false);
                    }
                })
                .show();
    }

    public void initializeZoom(Camera.Parameters params) {
        // The camera app also returns early on null params or a missing zoom renderer and passes
        // the zoom ratios on. Here neither check is made, so a zoom-capable camera reaching this
        // before onCameraOpened has made mZoomRenderer fails on it.
        if (!params.isZoomSupported()) return;
        mZoomRenderer.setZoomMax(params.getMaxZoom());
        mZoomRenderer.setZoom(params.getZoom());
        mZoomRenderer.setOnZoomChangeListener(new ZoomRenderer.OnZoomChangedListener() {
            @Override
            public void onZoomStart() {
                if (mPieRenderer != null) mPieRenderer.hide();
            }

            @Override
            public void onZoomEnd() {
                mRenderOverlay.invalidate();
            }

            @Override
            public void onZoomValueChanged(int index) {
                mController.onZoomChanged(index);
            }
        });
    }

    public void updateOnScreenIndicators(Camera.Parameters params, PreferenceGroup group, ComboPreferences prefs) {
        // Only the flash indicator is updated, and group and prefs are ignored, while the camera
        // app also updates indicators such as scene and exposure from them.
        mOnScreenIndicators.updateFlashOnScreenIndicator(params.getFlashMode());
    }

    public void initializeCountDown() {
        mCountDownView = new CountDownView(mActivity);
        ((ViewGroup) mRootView).addView(mCountDownView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mCountDownView.setCountDownFinishedListener(mController);
    }

    public void cancelCountDown() {
        if (mCountDownView != null) mCountDownView.cancelCountDown();
    }

    public void hideUI() {
        mCameraControls.setVisibility(View.INVISIBLE);
        mSwitcher.closePopup();
    }

    public void showUI() {
        mCameraControls.setVisibility(View.VISIBLE);
    }

    public void showPopup(AbstractSettingPopup popup) {
        hideUI();
        if (mPopup == null) {
            mPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopup.setOutsideTouchable(true);
            mPopup.setFocusable(true);
            mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPopup = null;
                    mMenu.popupDismissed();
                    showUI();
                }
            });
        }
        popup.setVisibility(View.VISIBLE);
        mPopup.setContentView(popup);
        mPopup.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
    }

    public void dismissPopup() {
        if (mPopup != null && mPopup.isShowing()) mPopup.dismiss();
    }

    /** The display turned: the controls are placed again for it. */
    public void setDisplayOrientation(int orientation) {
        // The orientation argument is ignored here; the camera app hands it to its face view.
        mCameraControls.requestLayout();
    }

    public void onDisplayChanged() {
        mCameraControls.requestLayout();
        mSwitcher.closePopup();
    }

    public void onSingleTapUp(View view, int x, int y) {
        mController.onSingleTapUp(view, x, y);
    }

    public void onFocusStarted(int x, int y) {
        if (mPieRenderer != null) mPieRenderer.setFocus(x, y);
    }

    public void onFocusDone(boolean success) {
        if (mPieRenderer != null) mPieRenderer.showFocusResult(success);
    }

    /** percent of storing the picture done; 100 when stored. */
    public void showSaving(int percent) {
        if (mPieRenderer != null) mPieRenderer.showProgress(percent);
    }

    public void setThumbnail(Bitmap bitmap) {
        mThumbnail.setImageBitmap(bitmap);
    }

    @Override
    public void onPieOpened(int centerX, int centerY) {
        mSwitcher.closePopup();
    }

    @Override
    public void onPieClosed() {
        mRenderOverlay.invalidate();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mController.onPreviewUIReady(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // The camera app ignores a size change, while this stub tells the controller again that
        // the preview is ready.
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
