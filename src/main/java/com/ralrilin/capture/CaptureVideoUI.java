/*
 * Adapts the base video UI. It hides the lens button, keeps the mode switcher invisible, shows a
 * dimming background behind settings popups, and hides the grid while a popup is open, restoring
 * it only if it had been visible. While recording it hides the navigation, thumbnail, switch and
 * flash controls and shows a blocker view. After preview frames arrive, it removes the preview
 * cover with a 2000 ms delay.
 */
package com.ralrilin.capture;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.camera.VideoController;
import com.android.camera.VideoUI;
import com.android.camera.ui.AbstractSettingPopup;
import com.ralrilin.capture.ui.GridLines;
import com.ralrilin.capture.util.CaptureUtil;
import com.ralrilin.kodakmomentslib.R;

public class CaptureVideoUI extends VideoUI{
	private View mRoot;
	private ImageButton mLensButton;
	private View mBackgroundView;
	private View mPopupBg;
	private GridLines mGridlines;
	/**
	 * Set only when showing a popup actually hid a visible grid, so showGrid restores the grid in
	 * just that case and then clears the flag.
	 */
	private boolean mGridActive = false;
	private View mFlashButton;
	
	public CaptureVideoUI(CameraActivity activity, VideoController controller, View parent) {
		super(activity, controller, parent);
		mRoot = parent;
		mLensButton = (ImageButton)mRoot.findViewById(R.id.lens_button); 
		mLensButton.setVisibility(View.INVISIBLE);
		
		mPopupBg = mRootView.findViewById(R.id.popup_background);
		mGridlines = (GridLines) mRootView.findViewById(R.id.grid_lines);
		mFlashButton = mRootView.findViewById(R.id.flash_button);
	}
	
	public void hideGrid(){
    	if(mGridlines.getVisibility() == View.VISIBLE) {
    		mGridActive = true;
    		mGridlines.setVisibility(View.INVISIBLE);
    	}
    }
    
    public void showGrid(){
    	if(mGridActive) {
    		mGridlines.setVisibility(View.VISIBLE);
			mGridActive = false;
    	}
    }
	
	@Override
    protected void popupDismissed() {
		super.popupDismissed();
		// The popup background is looked up again on every call rather than kept from the
		// constructor.
		mPopupBg = mRootView.findViewById(R.id.popup_background);
		mPopupBg.setVisibility(View.GONE);
		showGrid();
    }
	
	@Override
    public void showPopup(AbstractSettingPopup popup) {
		super.showPopup(popup);
		mPopupBg = mRootView.findViewById(R.id.popup_background);
		mPopupBg.setVisibility(View.VISIBLE);
		hideGrid();
	}
	
	@Override
	public void showSwitcher() {
		// Overrides the base behaviour so the switcher is never shown, including when
		// showRecordingUI calls this after recording stops.
		mSwitcher.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void setShowMenu(boolean show) {
		// On-screen indicators are hidden whatever the value of show.
		if(mOnScreenIndicators != null){
			mOnScreenIndicators.setVisibility(View.GONE);
		}
		if (mMenuButton != null) {
			mMenuButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public void onDisplayChanged() {
		super.onDisplayChanged();
		if(mPieRenderer != null) mPieRenderer.hide();
	}
	
	@Override
	public void animateCapture(Bitmap bitmap) {
		// A null bitmap is logged and ignored; otherwise the thumbnail shows the clipped version
		// produced by CaptureUtil.getclip.
		if (bitmap == null) {
			Log.e("CAM_VideoUI", "No valid bitmap for capture animation.");
    	    return;
    	}
		((ImageView) mPreviewThumb).setImageBitmap(CaptureUtil.getclip(bitmap));
	}
	
	@Override
	public void onPieOpened(int centerX, int centerY) {
		mSwitcher.closePopup();
		mPreviewThumb.setVisibility(View.INVISIBLE);
		mOnScreenIndicators.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPieClosed() {
		mPreviewThumb.setVisibility(View.VISIBLE);
		mOnScreenIndicators.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showRecordingUI(boolean recording) {
		mRecordingStarted = recording;
		// Navigation, thumbnail, switch and flash controls are hidden while recording and shown
		// again afterwards, while the indicators stay gone in both states.
		mMenuButton.setVisibility(recording ? View.GONE : View.VISIBLE);
		
		mBack.setVisibility(recording ? View.GONE : View.VISIBLE);
		mPreviewThumb.setVisibility(recording ? View.GONE : View.VISIBLE);
		((CaptureVideoMenu)mVideoMenu).setSwitcherVisibility(recording ? View.GONE : View.VISIBLE);
		mOnScreenIndicators.setVisibility(View.GONE);
		mFlashButton.setVisibility(recording ? View.GONE : View.VISIBLE);
        
		// The blocker view is shown while recording and made invisible when recording stops.
		mBackgroundView = mRootView.findViewById(R.id.blocker);
        if (recording) {
            mShutterButton.setImageResource(R.drawable.btn_shutter_video_recording);
            hideSwitcher();
            mRecordingTimeView.setText("");
            mBackgroundView.setVisibility(View.VISIBLE);
            mRecordingTimeView.setVisibility(View.VISIBLE);
        } else {
            mShutterButton.setImageResource(R.drawable.btn_new_shutter_video);
            if (!mController.isVideoCaptureIntent()) {
                showSwitcher();
            }
            mBackgroundView.setVisibility(View.INVISIBLE);
            mRecordingTimeView.setVisibility(View.GONE);
        }
	}
	
	@Override
	public void setOrientationIndicator(int degree, boolean animation) {
		if (mLabelsLinearLayout != null) {
            // The parity of degree/90 picks the layout; for example, 270 gives 3, which is odd, so
            // the labels are laid out horizontally.
            if (((degree / 90) & 1) == 0) {
                // 0 and 180
                mActivity.getLayoutInflater();
                mLabelsLinearLayout.setOrientation(LinearLayout.VERTICAL);
            } else {
                // 90 and 270
                mLabelsLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
        }
        // The recording time view is always kept at 0 degrees, whatever value is passed in.
        mRecordingTimeRect.setOrientation(0, animation);
        mRootView.invalidate();
        mCameraControls.bringToFront();
	}
	
	@Override
	public void showTimeLapseUI(boolean enable) {
		// The time-lapse label is always hidden, and enable is not used.
		if (mTimeLapseLabel != null) mTimeLapseLabel.setVisibility(View.GONE);
	}

	public View getRootView() {
		return mRootView;
	}
	
	private Handler pHandler = new Handler();
	private Runnable waiterPtr = null;
	private int numptrs = 0;
		
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	    // Each frame that arrives while the cover is still up counts a pending runner and posts a
	    // new one for 2000 ms later. If a runner already exists, a new Handler replaces the old
	    // one before posting.
	    if (mPreviewCover.getVisibility() != View.GONE) {
	        numptrs++;
	        if (waiterPtr != null) {
	            pHandler = null;
	            pHandler = new Handler();
	        }
	        waiterPtr = new WaitRunner();
	        pHandler.postDelayed(waiterPtr, 2000);
	    }
	}

/**
 * Removes the preview cover and decrements the count of pending runners.
 */
private class WaitRunner implements Runnable {
        @Override
        public void run() {
        	mPreviewCover.setVisibility(View.GONE);
            numptrs--;
        }
	}
	
	
}
