/*
 * A ScrollView that lets every touch reach its children while tracking drags itself. Each move
 * event farther than 15 pixels from the press point raises a counter stored in ShoppingCartManager
 * and cancels any pending search. On release, if the map flag is set, it clears the flag and
 * schedules the listener's onDragMapSearch 1250 ms later. setDragListener must be called before
 * touches arrive, since it creates the handler and runnable.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;

public class MScrollView extends ScrollView {
	/**
	 * Delay in milliseconds between release and the map search.
	 */
	private final int DefaultSearchTime = 1250;

	private OnDragListener mOnDragListener;
	private Handler mHandler;
	private Runnable mRunnable;
	private float x_down, x_move, y_down, y_move;
	/**
	 * One-shot flag, consumed by the next ACTION_UP.
	 */
	private boolean isFromGooleMap;

	public interface OnDragListener {
		void onDragMapSearch();
	}

	public MScrollView(Context context) {
		super(context);
	}

	public MScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isFromGooleMap() {
		return isFromGooleMap;
	}

	public void setFromGooleMap(boolean isFromGooleMap) {
		this.isFromGooleMap = isFromGooleMap;
	}

	public void setDragListener(OnDragListener listener) {
		mOnDragListener = listener;
		mHandler = new Handler();
		mRunnable = new Runnable() {

			@Override
			public void run() {
				mOnDragListener.onDragMapSearch();
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercept, so child views always receive the touch events
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				x_down = ev.getX();
				y_down = ev.getY();
			}
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				int moveAccount = ShoppingCartManager.getInstance()
						.getDragMoveAccount();
				x_move = ev.getX();
				y_move = ev.getY();
				// Counted per move event: a press at (100,200) then a move to (110,220) differs by
				// 20 in y, so it adds one.
				if (Math.abs(x_move - x_down) > 15
						|| Math.abs(y_down - y_move) > 15) {
					moveAccount++;
				}
				ShoppingCartManager.getInstance().setDragMoveAccount(
						moveAccount);
				// A new drag cancels a search scheduled by an earlier release.
				mHandler.removeCallbacks(mRunnable);
			}
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (isFromGooleMap) {
					isFromGooleMap = false;
					mHandler.postDelayed(mRunnable, DefaultSearchTime);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tracking errors are caught above, so normal dispatch still runs.
		return super.dispatchTouchEvent(ev);
	}
}
