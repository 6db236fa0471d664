/*
 * An endlessly scrolling strip of two shutter icons lets the user switch the camera between two
 * modules. Flings step the selection one item at a time, and the selected icon grows to full size
 * while the previous one shrinks to 0.6. After a fling or a touch release, a 1.5 second timer runs
 * hideAction, which passes the folded selected position to switchFromPosition and then hides the
 * gallery layout. A new touch cancels that timer, so the hide only happens once interaction stops.
 */
package com.ralrilin.capture.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrilin.capture.CameraActivity;
import com.ralrilin.kodakmomentslib.R;

public class ScaledGallery extends EcoGallery {

	private CameraActivity mActivity;
	private Integer[] imagesArray = { R.drawable.btn_new_shutter,
			R.drawable.btn_new_shutter_video };

	private NoPanoModuleSwitcher mSwitcher;

	Handler mHandler = new Handler();

	private LinearLayout galleryLayout;

	public ScaledGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ScaledGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScaledGallery(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

		// The context must be a CameraActivity, or this cast throws; later lookups of the switcher
		// and layout go through it.
		mActivity = (CameraActivity) context;

		setAdapter(new ImageAdapter(context));
		setOnItemSelectedListener(new SelectListener());
		// start in the middle of the endless adapter so it can scroll both ways
		super.setSelection(Integer.MAX_VALUE / 2);
		setSelection(Integer.MAX_VALUE / 2);
		setOnItemClickListener(new OnItemClickListener() {
			
			public void onItemClick(EcoGalleryAdapterView<?> parent, View v,
					int position, long id) {
				if (!switchFromPosition(checkPosition(position))) {
				}
				closeSwitcher();
			}
		});
	}

	/**
	 * Folds an adapter position into the image range, e.g. with two images 1073741823 % 2 = 1;
	 * smaller positions pass through unchanged.
	 */
	public int checkPosition(int position) {
		if (position >= imagesArray.length) {
			position = position % imagesArray.length;
		}
		return position;
	}

	public boolean switchFromPosition(int position) {
		if (getVisibility() == View.VISIBLE) {
			Log.d("Gallery", "selected " + position);
			mSwitcher = (NoPanoModuleSwitcher) mActivity.findViewById(R.id.camera_switcher);
			// Toggles only for index 1 with position 1, or index 0 with any other position. For
			// example, index 0 with position 0 toggles, while index 0 with position 1 returns
			// false. It also returns false whenever the gallery is not visible.
			if ((mSwitcher.getCurrentIndex() == 1 && position == 1)
					|| (mSwitcher.getCurrentIndex() == 0 && position != 1)) {
				mSwitcher.toggleModule();
				return true;
				
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public void switchModuleByView(View v, int position){
		if (position >= imagesArray.length) {
			position = checkPosition(position);
		}

		mSwitcher = (NoPanoModuleSwitcher) mActivity
				.findViewById(R.id.camera_switcher);
		// Only a selected view at folded position 1 picks module 0; any other case picks module 1.
		if(v.isSelected() && position == 1)
			mSwitcher.onModuleSelected(0);
		else
			mSwitcher.onModuleSelected(1);
		closeSwitcher();
	}

	public void closeSwitcher() {
		galleryLayout = (LinearLayout) mActivity
				.findViewById(R.id.gallerylayout);
		galleryLayout.setVisibility(View.INVISIBLE);
	}
	
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		  // True when the finger ended to the right of where it started.
		  return e2.getX() > e1.getX();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Without the starting down event there is no reference point, so the gesture is not
		// handled.
		if (e1 == null) {
			return false;
		}
		setAnimationDuration(600);
		// Halving the horizontal distance makes the strip move half as far as the finger.
		return super.onScroll(e1, e2, distanceX / 2, distanceY);
	}
	
	private void startHideTimer(){
		mHandler.removeCallbacks(hideAction);
		// Removing first keeps at most one pending hide, so each new fling restarts the full 1500
		// ms delay.
		mHandler.postDelayed(hideAction, 1500);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if (e1 == null) {
			return false;
		}
		// A fling moves the selection exactly one item by sending the matching D-pad key, instead
		// of scrolling by momentum. Returning true consumes the fling.
		presskey(isScrollingLeft(e1, e2));
		startHideTimer();
		return true;
	}
	
	
	public void presskey(boolean isLeft) {
		int keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		if (isLeft) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		}
		onKeyDown(keyCode, null);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// The finger is down again, so a hide scheduled by an earlier gesture must not fire
		// mid-interaction.
		mHandler.removeCallbacks(hideAction);
		return super.onDown(e);
	}

	@Override
	void onUp() {
		super.onUp();
		startHideTimer();
	}


	private View firstView;
	private class SelectListener implements OnItemSelectedListener {
		/**
		 * Remembers the last enlarged view so the next selection can shrink it back to 0.6.
		 */
		View lastView = null;
		
		@SuppressLint("NewApi")
		@TargetApi(12)
		public void onItemSelected(EcoGalleryAdapterView<?> parent, View v,
				int position, long id) {
			final View view = v;

			if(lastView != null){
				ViewPropertyAnimator anim = lastView.animate();
				anim.scaleX(0.6f).scaleY(0.6f);
			}
			
			Runnable endAction = new Runnable() {

				@Override
				public void run() {
					// The view is marked pressed only after its scale-up animation ends.
					view.setPressed(true);
				}
			};
			
			v.animate().scaleX(1.0f).scaleY(1.0f).withEndAction(endAction);
			lastView = v;
		}

		public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
			// Falls back to the middle of the range, the same start point used in init.
			setSelection(Integer.MAX_VALUE / 2);
		}

	}

	private class ImageAdapter extends BaseAdapter {

		private Context context;

		ImageAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			// A count of Integer.MAX_VALUE, with item and id folded by modulo, makes the two icons
			// repeat without end.
			return Integer.MAX_VALUE;
		}

		public Object getItem(int position) {
			if (position >= imagesArray.length) {
				position = position % imagesArray.length;
			}
			return position;
		}

		public long getItemId(int position) {

			if (position >= imagesArray.length) {
				position = position % imagesArray.length;
			}
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View imgView = convertView;
			if (imgView == null) {
				imgView = new ImageView(context);
			}

			if (position >= imagesArray.length) {
				position = position % imagesArray.length;
			}

			// Folded index 1 shows imagesArray[0] at full scale with id 1. Index 0 and any other
			// index show imagesArray[1] scaled to 0.6 with id 0.
			switch (position) {
			case 0:
				((ImageView) imgView).setImageResource(imagesArray[1]);
				imgView.animate().scaleX(0.6f).scaleY(0.6f);
				imgView.setId(0);
				break;
			case 1:
				((ImageView) imgView).setImageResource(imagesArray[0]);
					imgView.setId(1);
				// Keeps only the first view ever built for index 1; recycled views do not replace
				// it.
				if(firstView == null)
					firstView = imgView;
				break;
			default:
				((ImageView) imgView).setImageResource(imagesArray[1]);
				imgView.animate().scaleX(0.6f).scaleY(0.6f);
				imgView.setId(0);
				break;
			}

			return imgView;
		}

	}

	 Runnable hideAction = new Runnable() {
	        public void run() {
	        	// Applies whatever is selected when the timer expires, then hides the strip.
	        	switchFromPosition(checkPosition(getSelectedItemPosition()));
	        	closeSwitcher();
	        }
	    };
}
