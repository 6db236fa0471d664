/*
 * Inflates a print-review row with size and count labels and a delete button, and lets a
 * horizontal swipe slide the row's tagged view left to reveal the button or right to hide it.
 * onInterceptTouchEvent and onTouchEvent record the press point, classify the gesture, and call
 * showRight or hiddenRight. Those two post a message to MoveHandler, which scrolls the view in
 * timed steps. Each PrintItem's open or closed state lives in a map supplied through setViewIsShow
 * and shared with the caller; it is read for selectItem to restore the state when a gesture is not
 * a swipe. Before touches arrive, the map must be set and this layout's tag must be a View whose
 * own tag is a PrintItem.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;

import java.util.HashMap;

public class PrintReviewItemSizeLineLayout extends LinearLayout {
	private PrintItem selectItem;
	public View item_left;
	public View item_right;
	// 要显示和隐藏的按钮根布局
	public View swipeView;
	public TextView vTxtprintSize;
	public TextView vTxtprintNumber;
	public Button vBtnprintDelete;
	/**
	 * Shared open/closed state per item; it is null until setViewIsShow is called, and the touch
	 * methods read it without a null check, so it must be set first. A missing key counts as
	 * closed.
	 */
	private HashMap<PrintItem,Boolean> viewIsShow = null;

	public PrintReviewItemSizeLineLayout(Context context) {
		super(context);
		setLayout(context);
	}
	public PrintReviewItemSizeLineLayout(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    setLayout(context);
	}

	public PrintReviewItemSizeLineLayout(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    setLayout(context);
	}
	/** 从右侧划出的view的宽度 */
	private int mRightViewWidth = 300;
	/** 判断是否是水平方向滑动 */
	private Boolean mIsHorizontal;
	/** 移动速度 */
	private final int mDuration = 100;
	/**
	 * Together with mDuration this makes each tick move a tenth of the distance, every 10 ms, so a
	 * full slide takes about ten ticks.
	 */
	private final int mDurationStep = 10;
	/** 用于记录按下屏幕的坐标值 */
	private float mFirstX;
	private float mFirstY;
	/**
	 * The view that is actually scrolled comes from this layout's tag, not the layout itself.
	 */
	private View mCurrentItemView;
	private final MoveHandler mMoveHandler = new MoveHandler();

	/** 使用拦截事件的同时在 onTouchEvent()方法事件拦截不下来时来处理水平滑动事件 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// mRightViewWidth is refreshed from the button on every event so the thresholds scale with
		// it; with a 300 px button the quarter-width threshold is 75 px.
		mRightViewWidth = vBtnprintDelete.getWidth();
		boolean result = true;
		float lastX = ev.getX();
		float lastY = ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Null marks the direction as undecided; onTouchEvent settles it on the first MOVE
				// with a clear direction.
				mIsHorizontal = null;
				mFirstX = lastX;
				mFirstY = lastY;
				mCurrentItemView = (View) getTag();
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				float dx = lastX - mFirstX;
				float dy = lastY - mFirstY;

				// When both axes have moved at least a quarter of the button width, the event is
				// intercepted without calling super.
				if (Math.abs(dx) >= mRightViewWidth / 4 && Math.abs(dy) >= mRightViewWidth / 4) {
					return result;
				}
			}
			break;

			case MotionEvent.ACTION_UP: {
				// A release counts as a swipe when the finger moved more than 5 px horizontally
				// and over twice as far horizontally as vertically; for example, x going from 200
				// to 120 with 10 px vertical drift is a left swipe that opens the button.
				if (Math.abs(mFirstX - lastX) > 5
						&& Math.abs(mFirstX - lastX) > 2 * Math.abs(mFirstY - lastY)) {
					// scroll删除控件
					if (mFirstX > lastX) // 删除
						showRight(mCurrentItemView);
					else
						hiddenRight(mCurrentItemView);
					MotionEvent.obtain(ev).setAction(MotionEvent.ACTION_CANCEL);
					return result;
				}
				// Not a swipe: re-apply the stored state for selectItem so the row settles fully
				// open or closed.
				boolean mIsShownC = viewIsShow.get(selectItem) == null ? false : viewIsShow
						.get(selectItem);

				if (mIsShownC)
					showRight(mCurrentItemView);
				else
					hiddenRight(mCurrentItemView);
			}
			break;
			default:
				break;
		}
		result = super.onInterceptTouchEvent(ev);
		return result;
	}

	/** 跟随手势滑动删除控件 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float lastX = ev.getX();
		float lastY = ev.getY();
		View mCurrentItemView = (View) getTag();
		this.mCurrentItemView = mCurrentItemView;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Returning true on DOWN keeps the following MOVE events coming to this view.
				return true;
			}
			case MotionEvent.ACTION_MOVE: {
				boolean mIsShowC = viewIsShow.get(selectItem) == null ? false : viewIsShow
						.get(selectItem);
				float dx = lastX - mFirstX;
				float dy = lastY - mFirstY;

				if (mIsHorizontal == null) {
					// 只在初始状态下判断!
					if (!judgeScrollDirection(dx, dy))
						break;
				}

				/**在这里对两个事件进行处理!*/
				mIsShowC = viewIsShow.get(selectItem) == null ? false : viewIsShow.get(selectItem);
				// Past a quarter of the button width and mostly horizontal, the row follows the
				// direction: leftward opens and rightward closes. Otherwise the stored state is
				// re-applied.
				if (Math.abs(mFirstX - lastX) > mRightViewWidth / 4
						&& Math.abs(mFirstX - lastX) > 2 * Math.abs(mFirstY - lastY)) {
					// scroll删除控件
					if (mFirstX > lastX)
						showRight(mCurrentItemView);
					else
						hiddenRight(mCurrentItemView);

					MotionEvent.obtain(ev).setAction(MotionEvent.ACTION_CANCEL);
					return true;
				}

				if (mIsShowC)
					showRight(mCurrentItemView);
				else
					hiddenRight(mCurrentItemView);
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** 判断滑动方向 */
	private boolean judgeScrollDirection(float dx, float dy) {
		// The dominant axis needs more than 3 px; if neither axis qualifies, false sends the MOVE
		// to super.onTouchEvent and the check repeats on the next MOVE.
		boolean canJudge = true;
		// 只有两者的滑动距离有一点大的差距才能将滑动事件归类于水平或垂直方向
		if (Math.abs(dx) > 3.0f && Math.abs(dx) > Math.abs(dy))
			mIsHorizontal = true;
		else if (Math.abs(dy) > 3.0f && Math.abs(dy) > Math.abs(dx))
			mIsHorizontal = false;
		else
			canJudge = false;
		return canJudge;
	}

	/** 向左滑动，显示右侧视图 */
	private void showRight(View view) {
		// Animates from the current scroll to the button width. The map is marked open at once,
		// before the slide ends, and is keyed by the view's tag, which must be a PrintItem.
		Message msg = mMoveHandler.obtainMessage();
		msg.obj = view;
		msg.arg1 = view.getScrollX();
		msg.arg2 = mRightViewWidth;
		msg.sendToTarget();
		viewIsShow.put((PrintItem) view.getTag(), true);
	}

	/** 向右滑动，隐藏右侧视图 */
	private void hiddenRight(View view) {
		// Does nothing until an item view has been captured from the tag.
		if (mCurrentItemView != null) {
			Message msg = mMoveHandler.obtainMessage();
			msg.obj = view;
			msg.arg1 = view.getScrollX();
			msg.arg2 = 0;
			msg.sendToTarget();
			viewIsShow.put((PrintItem) view.getTag(), false);
		}
	}

	@SuppressLint("HandlerLeak")
	class MoveHandler extends Handler { // 动画效果

		/**
		 * fromX is the current scroll position and stepX the pixels per tick; a stepX of zero
		 * means no slide is set up.
		 */
		int fromX;
		int toX;
		int stepX = 0;

		View view;
		private boolean mIsInAnimation = false;

		private void animatioOver() {
			mIsInAnimation = false;
			stepX = 0;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A new request carrying a view is dropped while a slide runs; the follow-up ticks are
			// empty messages with a null obj, so they pass.
			if (msg.obj != null && mIsInAnimation) {
				return;
			}
			if (stepX == 0) {
				if (mIsInAnimation) {
					return;
				}
				mIsInAnimation = true;
				view = (View) msg.obj;
				fromX = msg.arg1;
				toX = msg.arg2;
				// The step is a tenth of the distance; a slide from 0 to 300 moves 30 px per tick.
				stepX = (int) (mDurationStep * (toX - fromX) * 1.0 / mDuration);
				if (stepX < 0 && stepX > -1) {
					stepX = -1;
				} else if (stepX > 0 && stepX < 1) {
					stepX = 1;
				}
				// Distances under 10 px would give a step of 0, so the view jumps straight to the
				// target.
				if (Math.abs(toX - fromX) < mDurationStep) {
					view.scrollTo(toX, 0);
					animatioOver();
					return;
				}
			}
			fromX += stepX;
			// Overshoot is clamped to toX; for example, 295 plus 30 toward 300 lands on 300 and
			// ends the slide.
			boolean isLastStep = (stepX > 0 && fromX > toX)
					|| (stepX < 0 && fromX < toX);
			if (isLastStep) {
				fromX = toX;
			}
			view.scrollTo(fromX, 0);

			if (!isLastStep) {
				// Each tick re-posts an empty message 10 ms later until the target is reached;
				// animatioOver clears stepX so the next request starts fresh.
				this.sendEmptyMessageDelayed(0, mDurationStep);
			} else {
				animatioOver();
			}
		}

	}

	/**
	 * Child views are kept in public fields for callers to fill. The delete button must be present
	 * because its width is read on every intercepted event.
	 */
	private void setLayout(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.item_prints_review_includeitem, this);
		vTxtprintSize = (TextView) root.findViewById(R.id.item_printSize_txt);
		vTxtprintNumber = (TextView) root.findViewById(R.id.item_printNumber_select_txt);
		vBtnprintDelete = (Button) root.findViewById(R.id.item_printDelete_btn);
		item_left = (View) root.findViewById(R.id.item_left);
		item_right = (View) root.findViewById(R.id.item_right);
		swipeView = (View)root.findViewById(R.id.swipeView);
	}

	public PrintItem getSelectItem() {
		return selectItem;
	}
	public void setSelectItem(PrintItem selectItem) {
		this.selectItem = selectItem;
	}
	public HashMap<PrintItem,Boolean> getViewIsShow() {
		return viewIsShow;
	}
	public void setViewIsShow(HashMap<PrintItem,Boolean> viewIsShow) {
		this.viewIsShow = viewIsShow;
	}

}
