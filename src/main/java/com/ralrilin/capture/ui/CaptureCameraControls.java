/*
 * Lays out the camera controls around the shutter. onFinishInflate finds the child views by id.
 * onLayout then lays every child over the whole area, centres the shutter, timer and blocker in a
 * band, and places the remaining buttons beside the shutter's bounds or beside their mirror image
 * across the display. showCustomTimer and hideCustomTimer swap the shutter for the timer in that
 * same spot.
 */
package com.ralrilin.capture.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.android.camera.ui.CameraControls;
import com.ralrilin.capture.CameraActivity;
import com.ralrilin.kodakmomentslib.R;

public class CaptureCameraControls extends CameraControls {
	private static final String TAG = "CAM_CaptureControls";

	private View mSwitchButton;
	private View mLensButton;
	
	private View mFlashButton;
	private View mSwitcher;
	private View mShutter;
	private View mMenu;
	private View mIndicators;
	private View mBack;
	private View mBackgroundView;
	private View mPreview;
	private View mRecordingText;
	private CameraActivity context;
	
	private CaptureTimerView mTimerView;

	/**
	 * The context must be a CameraActivity; both constructors cast to it and throw
	 * ClassCastException otherwise.
	 */
	public CaptureCameraControls(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMeasureAllChildren(true);
		this.context = (CameraActivity) context;
	}

	public CaptureCameraControls(Context context) {
		super(context);
		setMeasureAllChildren(true);
		this.context = (CameraActivity) context;
	}
	/**
	 * The lens button and recording text may be missing and are null-checked in onLayout; the
	 * indicators and the other views are used without a check.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mBackgroundView = findViewById(R.id.blocker);
		mSwitcher = findViewById(R.id.camera_switcher);
		mShutter = findViewById(R.id.shutter_button);
		mMenu = findViewById(R.id.menu);
		mIndicators =  findViewById(R.id.on_screen_indicators);
		mPreview = findViewById(R.id.preview_thumb);
		mBack = findViewById(R.id.ivBack);
		mFlashButton = findViewById(R.id.flash_button);
		mLensButton = findViewById(R.id.lens_button);
		mSwitchButton = findViewById(R.id.camera_switch_button);
		mRecordingText = findViewById(R.id.recording_time);
		mTimerView = (CaptureTimerView) findViewById(R.id.customTimerView);
	
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int orientation = getResources().getConfiguration().orientation;
		int shutterSize = getResources().getDimensionPixelSize(
				R.dimen.camera_controls_size);
		int rotation = getUnifiedRotation();
		adjustBackground();

		// Switch to local coordinates, so left 10 and right 1090 become 0 to 1080, and give each
		// child the full area before the placements below.
		right -= left;
		bottom -= top;
		left = 0;
		top = 0;

		
		 for (int i = 0; i < getChildCount(); ++i) { View v = getChildAt(i);
		 v.layout(left, top, right, bottom); }
		 
		Rect shutter = new Rect();

		// At rotation 0 or 180 the area narrows to a centred column shutterSize wide (width 1080,
		// size 200: 440 to 640); at 90 or 270 it narrows to a centred row. Other values, or a size
		// of 0, keep the whole area.
		if (shutterSize > 0) {
			switch (rotation) {
			case 0:
			case 180:
				left = (left + right - shutterSize) / 2;
				right = left + shutterSize;
				break;
			case 90:
			case 270:
				top = (top + bottom - shutterSize) / 2;
				bottom = top + shutterSize;
				break;
			}
		}
		
		// center fills shutter, which all later placements read; the timer gets a copy so its call
		// leaves shutter unchanged.
		center(mShutter, left, top, right, bottom, orientation, rotation, shutter);
		center(mTimerView, left, top, right, bottom, orientation, rotation, new Rect(shutter));
		center(mBackgroundView, left, top, right, bottom, orientation, rotation, new Rect());
		
		if(mLensButton!=null) {	
			toLeft(mLensButton, shutter, rotation);
		}
		toRight(mSwitchButton, shutter, rotation);
		// Menu, flash, back and preview go against the mirrored shutter bounds, on the far side of
		// the display.
		toRight(mMenu, mirrorRect(shutter), rotation);
		toLeft(mBack, mirrorRect(shutter), rotation);
		toRight(mFlashButton, mirrorRect(shutter), rotation);
		mIndicators.setVisibility(INVISIBLE);
		toLeft(mPreview,mirrorRect(shutter), rotation);
		// Retake, cancel and done take the shutter's centre, left and right slots, but only when
		// btn_retake is in the layout.
		View retake = findViewById(R.id.btn_retake);
		if(retake != null) {
			center(retake, shutter, rotation);
			View left_button = findViewById(R.id.btn_cancel);
			toLeft(left_button, shutter, rotation);
			View rightbutton = findViewById(R.id.btn_done);
			toRight(rightbutton, shutter, rotation);
		}
		
		if(mRecordingText != null)
			toRight(mRecordingText, shutter, rotation);
		

		
	}
	
	/**
	 * Mirrors across the whole display, not this view: in a 1920-wide landscape, left 100 and
	 * right 300 become 1820 and 1620; in portrait, top and bottom are mirrored against the height
	 * instead.
	 */
	protected Rect mirrorRect(Rect r) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int h = displaymetrics.heightPixels;
		int w = displaymetrics.widthPixels;
		if(w>h) { // landscape
		return new Rect(w - r.left, r.top, w - r.right, r.bottom);
		}
		else { // portrait
			return new Rect(r.left, h - r.top, r.right, h-r.bottom);
		}
	}
	
	/**
	 * Only top is read from the bounds; the x position is the left margin plus the menu offset,
	 * and the size is the view's measured size.
	 */
	protected void topLeft(View v, int left, int top, int right, int bottom) {
		int mstop = getContext().getResources().getDimensionPixelSize(
				R.dimen.capture_margin_top);
		int msleft = getContext().getResources().getDimensionPixelSize(
				R.dimen.capture_margin_left);
		int free = getContext().getResources().getDimensionPixelSize(
				R.dimen.menu_left_offset);
			// place at top left
			v.layout(msleft + free, top + mstop, v.getMeasuredWidth() + msleft
					+ free, top + mstop + v.getMeasuredHeight());
			return;
	}
	
	
	protected void setMenuCentre(View v, int left, int top, int right, int bottom) {
		// A 100 px view gives equi = 200 - 50 = 150, so its left edge lands 150 px past right / 2.
		int equi = 4 * v.getMeasuredWidth() / 2 - (v.getMeasuredWidth() / 2);
		int mstop = getContext().getResources().getDimensionPixelSize(
				R.dimen.capture_margin_top);
		v.layout(right / 2 + equi, top + mstop, right / 2 + equi
				+ v.getMeasuredWidth(), top + mstop + v.getMeasuredHeight());
		Log.d(TAG, v.getLeft() + ", " + v.getTop() + ", " + v.getRight() + ", "
				+ v.getBottom());

	}

	/**
	 * Shifts the thumbnail four menu widths left of the laid-out menu (400 px for a 100 px menu),
	 * keeping the menu's top and bottom.
	 */
	protected void setImageThumb(View thumb, View Menu) {
		int Dpsleft = 4 * (Menu.getRight() - Menu.getLeft());
		thumb.layout(Menu.getLeft() - Dpsleft, Menu.getTop(), Menu.getRight() - Dpsleft,
				Menu.getBottom());
	}

	@Override
	protected void topRight(View v, int left, int top, int right, int bottom) {
		int mstop = getContext().getResources().getDimensionPixelSize(
				R.dimen.capture_margin_top);
		int msright = getContext().getResources().getDimensionPixelSize(
				R.dimen.capture_margin_right);
        int free = getContext().getResources().getDimensionPixelSize(
				R.dimen.menu_left_offset);
			// place at top right
			v.layout(right - v.getMeasuredWidth() - msright-free, top + mstop, right
					- msright-free, top + mstop + v.getMeasuredHeight());
			return;
	}
	
	protected void putThisHere(View putthis, Rect here) {
		putthis.layout(here.left, here.top, here.right, here.bottom);
	}
	
	
	public void showCustomTimer() {
		mShutter.setVisibility(View.GONE);
		mTimerView.setVisibility(View.VISIBLE);
	}
	
	public void hideCustomTimer() {
		mShutter.setVisibility(View.VISIBLE);
		mTimerView.setVisibility(View.GONE);
	}
	
	
	public CaptureTimerView getCustomTimerView () {
		return this.mTimerView;
	}
}
