/*
 * Extends the base photo UI with its own renderers, menu and gestures, and manages setting popups,
 * grid visibility, the custom timer and the preview cover. onCameraOpened creates the pie, zoom
 * renderer, menu and gesture handler once each, then re-initializes the menu and zoom on every
 * call. Popups share one lazily created PopupWindow. Showing a popup hides the UI, pie and grid,
 * and its dismiss listener restores them. The preview cover is hidden two seconds after a frame
 * arrives while it is still visible.
 */
package com.ralrilin.capture;

import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.camera.CameraPreference;
import com.android.camera.ComboPreferences;
import com.android.camera.PhotoController;
import com.android.camera.PhotoUI;
import com.android.camera.PreferenceGroup;
import com.android.camera.ui.AbstractSettingPopup;
import com.android.camera.ui.RotateTextToast;
import com.ralrilin.capture.ui.CaptureCameraControls;
import com.ralrilin.capture.ui.CapturePieRenderer;
import com.ralrilin.capture.ui.CaptureTimerView;
import com.ralrilin.capture.ui.CaptureZoomRenderer;
import com.ralrilin.capture.ui.GridLines;
import com.ralrilin.kodakmomentslib.R;

public class CapturePhotoUI extends PhotoUI implements CapturePreviewGestures.SingleTapListener {

    /**
     * Set only when hideGrid hides a grid that was visible, so showGrid restores just a grid the
     * popup itself hid.
     */
    private boolean mGridActive = false;;
    private GridLines mGridlines;
    private View mPopupBg;
    private Runnable waiterPtr = null;
    /**
     * Incremented for each delayed hide posted from onSurfaceTextureUpdated and decremented when
     * one runs; it is only logged.
     */
    private int numptrs = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this UI, so posted
     * runnables run on that thread.
     */
    private Handler pHandler = new Handler();



    public CapturePhotoUI(com.android.camera.CameraActivity activity, PhotoController controller, View parent) {
        super(activity, controller, parent);
        mPopupBg = mRootView.findViewById(R.id.popup_background);
        mGridlines = (GridLines) mRootView.findViewById(R.id.grid_lines);
    }


    // Make sure pie menu is hidden
    @Override
    public void onDisplayChanged() {
        super.onDisplayChanged();
        // The pie renderer exists only after onCameraOpened, so a display change before then has
        // nothing to hide.
        if(mPieRenderer!=null){
            mPieRenderer.hide();
        }
    }

    public void hideGrid() {
        if (mGridlines.getVisibility() == View.VISIBLE) {
            mGridActive = true;
            mGridlines.setVisibility(View.INVISIBLE);
        }
    }

    public void showGrid() {
        if (mGridActive) {
            mGridlines.setVisibility(View.VISIBLE);
            mGridActive = false;
        }
    }

    @Override
    public void showPopup(AbstractSettingPopup popup) {
        showPopup(popup,true);
    }

    /**
     * Order matters: UI, pie and grid are hidden before the window shows, and the dismiss listener
     * undoes each step.
     */
    public void showPopup(AbstractSettingPopup popup, boolean showbg) {
        hideUI();
        closePie();
        hideGrid();

        // A single window is kept while open and only its content is swapped; it is rebuilt after
        // each dismissal.
        if (mPopup == null) {
            mPopup = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            mPopup.setBackgroundDrawable(new ColorDrawable(0x00000000)); // transparent

            // Workaround to ensure the popup window is always dismissed
            // the moment user touches outside.
            mPopup.setOutsideTouchable(true);
            mPopup.setFocusable(true);
            mPopup.setAnimationStyle(R.style.Animation_OnScreenHint);
            mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing mPopup makes the next showPopup build a fresh window; the grid is
                    // restored last, after the UI and system bars.
                    mPopup = null;
                    mMenu.popupDismissed();
                    showUI();
                    mPopupBg.setVisibility(View.GONE);
                    mActivity.setSystemBarsVisibility(false);
                    showGrid();
                }
            });
        }

        popup.setVisibility(View.VISIBLE);
        if (showbg) mPopupBg.setVisibility(View.VISIBLE);
        mPopup.setContentView(popup);
        mPopup.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onCameraOpened(PreferenceGroup prefGroup, ComboPreferences prefs,
            Camera.Parameters params, CameraPreference.OnPreferenceChangedListener listener) {
        // Each null check keeps repeated camera opens from adding another renderer or gesture
        // handler to the overlay.
        if (mPieRenderer == null) {
            mPieRenderer = new CapturePieRenderer(mActivity);
            mPieRenderer.setPieListener(this);
            mRenderOverlay.addRenderer(mPieRenderer);
        }

        if (mMenu == null) {
            mMenu = new CapturePhotoMenu(mActivity, this, mPieRenderer);
            mMenu.setListener(listener);
        }
        mMenu.initialize(prefGroup);

        if (mZoomRenderer == null) {
            mZoomRenderer = new CaptureZoomRenderer(mActivity);
            mRenderOverlay.addRenderer(mZoomRenderer);
        }
        if (mGestures == null) {
            // this will handle gestures and disambiguate between tap and swipe
            mGestures = new CapturePreviewGestures(mActivity,this, mZoomRenderer, mPieRenderer);
            mRenderOverlay.setGestures(mGestures);
        }

        // Zoom gestures follow the opened camera's parameters each time, since another camera may
        // differ.
        mGestures.setZoomEnabled(params.isZoomSupported());
        mGestures.setRenderOverlay(mRenderOverlay);
        mRenderOverlay.requestLayout();

        initializeZoom(params);
        updateOnScreenIndicators(params, prefGroup, prefs);
    }

    @Override
    public void showSwitcher() {
        // The mode switcher is kept invisible whenever the base UI asks to show it.
        mSwitcher.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initializeFirstTime() {
        super.initializeFirstTime();
    }

    @Override
    public void showLocationDialog() {
        super.showLocationDialog();
        RotateTextToast swipe = new RotateTextToast(mActivity, R.string.swipe_to_switch_hint,
                Toast.LENGTH_SHORT);
        swipe.show();
    }

    /**
     * The names are inverted relative to the view: hideShutter shows the custom timer and
     * showShutter hides it.
     */
    public void hideShutter() {
        ((CaptureCameraControls) mCameraControls).showCustomTimer();
    }

    public void showShutter() {
        ((CaptureCameraControls) mCameraControls).hideCustomTimer();
    }

    public CaptureTimerView getCustomTimerView() {
        return ((CaptureCameraControls) mCameraControls).getCustomTimerView();
    }

    public void fireCountDownListener() {
        // Creates the count-down view if needed so its listener exists, then fires the finish
        // callback directly, skipping any count-down animation.
        if(mCountDownView==null)initializeCountDown();
        mCountDownView.getListener().onCountDownFinished();
    }

    @Override
    public void cancelCountDown() {
        if (mCountDownView != null) {
            mCountDownView.cancelCountDown();
        }
        // The custom timer is cancelled even when no standard count-down view was ever created.
        getCustomTimerView().cancelCountDown();
    }

    @Override
    public void setDisplayOrientation(int orientation) {
        super.setDisplayOrientation(orientation);
        // Closing the pie keeps an open menu from staying drawn at the old orientation.
        closePie();
    }

    public void closePie(){
        if(mPieRenderer!=null && mPieRenderer.showsItems()){
            mPieRenderer.hide();
        }
    }
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // While the cover is visible each frame posts a new hide 2000 ms later; for example three
        // frames before the first run leave numptrs at 3, which falls back to 0 as the runners
        // fire.
        if (mPreviewCover.getVisibility() != View.GONE) {
          numptrs++;
          Log.d("CAM_UI", "Num pts "+numptrs);
          if(waiterPtr!= null){
              pHandler = null;
            pHandler = new Handler();
          }

          waiterPtr = new WaitRunner();


          pHandler.postDelayed(waiterPtr, 2000);// hide it after 2 seconds
      }
    }

    private class WaitRunner implements Runnable {
        @Override
        public void run() {

            // Hiding the cover repeatedly is harmless, since later runners find it already gone.
            mPreviewCover.setVisibility(View.GONE);
            numptrs--;
        }
    }

}
