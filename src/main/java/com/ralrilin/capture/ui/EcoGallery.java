/*
 * Lays out the adapter's items side by side at a fixed step, with the selected one at the strip's
 * middle shifted by mOffset, and rebuilds the children from the adapter on every layout, handing
 * each position's previous view back for reuse. Touch goes through a GestureDetector whose
 * callbacks change mOffset and mSelectedPosition and then request a new layout. A ValueAnimator
 * then runs mOffset back to zero. The selection listener is told only when that settling ends, or
 * after setSelection, through a posted check, so a drag across several items reports only where it
 * stops.
 */
package com.ralrilin.capture.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SpinnerAdapter;

/**
 * A horizontal strip of adapter items with the selected item in the middle, like the platform
 * gallery: dragging moves the strip, a fling or a D-pad key moves the selection by one item, a tap
 * on an item clicks it, and on release the strip settles with the nearest item in the middle.
 * Only the items that fit in the strip are made, so the adapter may be very long.
 */
public class EcoGallery extends EcoGalleryAdapterView<SpinnerAdapter> {

	/**
	 * Default for setAnimationDuration; settle reads it each time it starts, so a change applies
	 * from the next settle.
	 */
	private int mAnimationDuration = 400;
	private final GestureDetector mGestureDetector;
	/** Distance of the selected item's middle from the strip's middle. */
	private float mOffset;
	/**
	 * Step between item middles, taken from the selected child's measured width at each layout;
	 * every item sits this far from its neighbour, whatever its own width. It is zero before the
	 * first layout, and onScroll ignores drags until then.
	 */
	private int mItemWidth;
	/**
	 * Adapter position under the finger at the last down event, found among the laid-out children;
	 * a tap clicks this position.
	 */
	private int mDownTouchPosition = INVALID_POSITION;
	/**
	 * Children of the last layout, keyed by adapter position; onLayout replaces the whole map and
	 * uses the old one only as the source of views to reuse.
	 */
	private SparseArray<View> mViews = new SparseArray<View>();
	/**
	 * Running settle animation, or null; stopSettling clears it before cancelling, so the end
	 * listener sees a different animator and leaves the state alone.
	 */
	private ValueAnimator mSettle;
	private final Runnable mNotifySelection = new Runnable() {
		@Override
		public void run() {
			checkSelectionChanged();
		}
	};

	public EcoGallery(Context context) {
		this(context, null);
	}

	public EcoGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EcoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return EcoGallery.this.onDown(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				return EcoGallery.this.onScroll(e1, e2, dx, dy);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				return EcoGallery.this.onFling(e1, e2, vx, vy);
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return EcoGallery.this.onSingleTapUp(e);
			}
		});
		// With long-press detection off, a finger held still before dragging still gets scrolls
		// and a tap instead of a long press.
		mGestureDetector.setIsLongpressEnabled(false);
		// Focusable, so that onKeyDown receives the D-pad keys.
		setFocusable(true);
	}

	/** How long, in ms, the strip takes to settle or to move to another item. */
	public void setAnimationDuration(int animationDurationMillis) {
		mAnimationDuration = animationDurationMillis;
	}

	@Override
	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Cancels any settle first so its end listener cannot reset mOffset later; the position is
		// clamped, e.g. 12 with 10 items gives 9 and -3 gives 0.
		stopSettling();
		mSelectedPosition = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		mOffset = 0;
		requestLayout();
		post(mNotifySelection);
	}

	@Override
	public View getSelectedView() {
		return mViews.get(mSelectedPosition);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Every layout starts with no children; the old map is kept aside so that makeChild can
		// give each position's previous view to the adapter as convertView.
		SparseArray<View> old = mViews;
		mViews = new SparseArray<View>();
		removeAllViewsInLayout();
		if (mAdapter == null || mSelectedPosition == INVALID_POSITION) {
			return;
		}
		int width = r - l;
		int height = b - t;
		View selected = makeChild(mSelectedPosition, old, height);
		// At least 1, so the fill loops below always advance even when the child has zero width.
		mItemWidth = Math.max(1, selected.getMeasuredWidth());
		// Middle of the selected item; e.g. a width of 1080 and an mOffset of -100 put it at 440.
		float middle = width / 2f + mOffset;
		place(selected, middle, height);
		float x = middle - mItemWidth;
		// Fills leftwards while a step-wide slot still ends right of the strip's left edge; e.g.
		// middle 540 and step 300 place items at 240 and -60, then stop at -360, whose slot ends
		// at -210.
		for (int p = mSelectedPosition - 1; p >= 0 && x + mItemWidth / 2f > 0; p--, x -= mItemWidth) {
			place(makeChild(p, old, height), x, height);
		}
		x = middle + mItemWidth;
		// Same to the right: a slot is filled while its left edge, half a step before x, lies left
		// of the strip's right edge.
		for (int p = mSelectedPosition + 1; p < mAdapter.getCount() && x - mItemWidth / 2f < width; p++, x += mItemWidth) {
			place(makeChild(p, old, height), x, height);
		}
		invalidate();
	}

	private View makeChild(int position, SparseArray<View> old, int height) {
		View child = mAdapter.getView(position, old.get(position), this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
		}
		// The true argument stops the addition from requesting another layout while this one runs.
		addViewInLayout(child, -1, lp, true);
		// The width is unconstrained, so the child takes its natural width, which for the selected
		// item becomes the step; the height is at most the strip's.
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		mViews.put(position, child);
		return child;
	}

	private void place(View child, float middle, int height) {
		int left = Math.round(middle - child.getMeasuredWidth() / 2f);
		// Centres the child vertically; a child taller than the strip gets a negative top.
		int top = (height - child.getMeasuredHeight()) / 2;
		child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = mGestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// Up and cancel are handled whatever the detector returns, so the strip settles after
		// every drag, even a cancelled one.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			onUp();
		}
		return handled;
	}

	public boolean onDown(MotionEvent e) {
		// A touch stops any settle, so the strip stays where the finger caught it; returning true
		// makes the detector deliver the rest of the gesture.
		stopSettling();
		mDownTouchPosition = positionAt((int) e.getX(), (int) e.getY());
		return true;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (mItemWidth == 0) {
			return false;
		}
		if (getParent() != null) {
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// distanceX is the old x minus the new x, so a drag to the right makes the offset
		// positive.
		mOffset -= distanceX;
		// Once the offset passes half a step, the neighbour is nearer the middle, so it becomes
		// selected and the offset is rebased onto it, e.g. step 300 and offset 170 give the
		// previous item with offset -130. At either end the offset is not limited, so the strip
		// can be dragged past the first or last item and springs back on release.
		while (mOffset > mItemWidth / 2f && mSelectedPosition > 0) {
			mSelectedPosition--;
			mOffset -= mItemWidth;
		}
		while (mOffset < -mItemWidth / 2f && mAdapter != null && mSelectedPosition < mAdapter.getCount() - 1) {
			mSelectedPosition++;
			mOffset += mItemWidth;
		}
		requestLayout();
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling moves exactly one item against its direction, whatever its speed; a fling to the
		// right selects the item before.
		return moveBy(velocityX > 0 ? -1 : 1);
	}

	public boolean onSingleTapUp(MotionEvent e) {
		if (mDownTouchPosition == INVALID_POSITION) {
			return false;
		}
		int position = mDownTouchPosition;
		View child = mViews.get(position);
		// Brings the tapped item to the middle before reporting the click; tapping the selected
		// item moves nothing.
		moveBy(position - mSelectedPosition);
		return performItemClick(child, position, mAdapter.getItemId(position));
	}

	/** The finger left the strip: it settles with the nearest item in the middle. */
	void onUp() {
		// A settle that a fling, key or tap started during the gesture is left to run.
		if (mSettle == null) {
			settle();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			return moveBy(-1);
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			return moveBy(1);
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean moveBy(int items) {
		if (mAdapter == null || mSelectedPosition == INVALID_POSITION) {
			return false;
		}
		// The target is clamped to the adapter's range; at an end the result is false, so a D-pad
		// key passes on to super handling.
		int target = Math.max(0, Math.min(mSelectedPosition + items, mAdapter.getCount() - 1));
		if (target == mSelectedPosition) {
			return false;
		}
		stopSettling();
		// The offset takes up the jump so nothing moves at first, and the settle then slides the
		// new item to the middle; e.g. step 300, going from item 2 to item 3 at offset 0 gives
		// offset 300.
		mOffset += (target - mSelectedPosition) * mItemWidth;
		mSelectedPosition = target;
		settle();
		return true;
	}

	private void settle() {
		mSettle = ValueAnimator.ofFloat(mOffset, 0f);
		mSettle.setDuration(mAnimationDuration);
		mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue();
				requestLayout();
			}
		});
		mSettle.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Only the animator still held in mSettle finishes the settle; a cancelled one was
				// already cleared by stopSettling, and cancel also ends it.
				if (mSettle == animation) {
					mSettle = null;
					// Sets the exact end state, then asks the listener about the position the
					// strip stopped on.
					mOffset = 0;
					requestLayout();
					post(mNotifySelection);
				}
			}
		});
		mSettle.start();
	}

	private void stopSettling() {
		if (mSettle != null) {
			ValueAnimator s = mSettle;
			mSettle = null;
			s.cancel();
		}
	}

	private int positionAt(int x, int y) {
		// Hit test against the bounds from the last layout; it returns the adapter position, not
		// the child index.
		for (int i = 0; i < mViews.size(); i++) {
			View v = mViews.valueAt(i);
			if (x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom()) {
				return mViews.keyAt(i);
			}
		}
		return INVALID_POSITION;
	}
}
