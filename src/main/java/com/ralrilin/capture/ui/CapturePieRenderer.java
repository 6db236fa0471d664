/*
 * Draws the focus ring and a camera menu whose items form a straight row of rectangles beside the
 * menu button rather than a pie. show cross-fades the menu button's icon. layoutItems computes
 * each item's bounds from the positions of the menu button and preview thumbnail. onTouchEvent
 * uses those bounds through findItem to open, pick or dismiss items. onDraw draws the focus ring
 * when mState is not 8 and the menu items when it is.
 */
package com.ralrilin.capture.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.android.camera.ui.PieItem;
import com.android.camera.ui.PieMenuButton;
import com.android.camera.ui.PieRenderer;
import com.ralrilin.capture.CameraActivity;
import com.ralrilin.kodakmomentslib.R;

import java.util.List;

/**
 * A pie renderer that lays the menu items out in a straight line next to the
 * menu button, extending towards the preview thumbnail.
 */
public class CapturePieRenderer extends PieRenderer {
	private static final String TAG = "CapturePieRenderer";

	static final boolean DEBUG = true;

	private PieMenuButton mMenuButton;
	private CameraActivity mActivity;
	private View mThumb;
	private Paint mSelectedPaint;
	private Paint mFocusPaint;

	private TransitionDrawable trans;

	public CapturePieRenderer(Context context) {

		super(context);

		// The context must be a CameraActivity; the views found here may not be laid out yet, so
		// show and layoutItems look them up again.
		mActivity = (CameraActivity) context;
		mMenuButton = (PieMenuButton) mActivity.findViewById(R.id.menu);
		mThumb = mActivity.findViewById(R.id.preview_thumb);
		mSelectedPaint = new Paint();
		mSelectedPaint
				.setColor(context.getResources().getColor(R.color.capture_gray));
		mSelectedPaint.setAntiAlias(true);
		mFocusPaint = new Paint();
		mFocusPaint.setAntiAlias(true);
		mFocusPaint.setColor(context.getResources().getColor(
				R.color.kodak_yellow));
		mFocusPaint.setStyle(Paint.Style.STROKE);

		trans = (TransitionDrawable) context.getResources().getDrawable(
				R.drawable.transition);

	}

	@Override
	protected void show(boolean show) {
		mMenuButton = (PieMenuButton) mActivity.findViewById(R.id.menu);
		mMenuButton.setImageDrawable(trans);
		// Showing cross-fades the drawable's layers over 300 ms; hiding snaps it back to the first
		// layer.
		trans.setCrossFadeEnabled(true); // switch between holo icons
		if (show) {
			trans.startTransition(300);
		} else {
			trans.resetTransition();
		}

		super.show(show);
	}

	@Override
	protected void layoutItems(int level, List<PieItem> items) {
		mMenuButton = (PieMenuButton) mActivity.findViewById(R.id.menu);
		mThumb = mActivity.findViewById(R.id.preview_thumb);

		// the first item is placed farthest from the menu button
		int childcount = items.size();

		// Dp is a quarter of the span from the button's outer edge to the thumbnail's far edge,
		// minus five button widths. Vertical example: menu bottom 1000, thumb top 300 and width
		// 100 give Dp = (700 - 500) / 4 = 50, so three items get tops of menuY - 450, - 300 and -
		// 150.
		int menusize = 5 * mMenuButton.getWidth(); // compute size of pullout
													// menu
		for (PieItem item : items) {

			Path path = new Path();
			item.setPath(path);
			int width = mMenuButton.getWidth();
			int height = mMenuButton.getHeight();

			int left = 0;
			int top = 0;
			// Equal left edges put the thumbnail and button in one column, so the row runs
			// vertically; otherwise it runs horizontally toward the thumbnail.
			if (mThumb.getLeft() == mMenuButton.getLeft()) { // vertical menu
				if (mThumb.getTop() < mMenuButton.getTop()) { // vertical + out
																// up

					int Dp = ((mMenuButton.getBottom() - mThumb.getTop()) - menusize) / 4;

					left = (int) mMenuButton.getX();
					top = (int) mMenuButton.getY() - width * childcount
							- Dp * childcount;
				} else { // vertical + out down
					int Dp = ((mThumb.getBottom() - mMenuButton.getTop()) - menusize) / 4;
					left = (int) mMenuButton.getX();
					top = (int) mMenuButton.getY() + width * childcount + Dp
							* childcount;
				}
			} else { // horiz menu
				if (mThumb.getLeft() < mMenuButton.getLeft()) { // horiz +
																// out-left
					int Dp = ((mMenuButton.getRight() - mThumb.getLeft()) - menusize) / 4;

					left = (int) mMenuButton.getX() - width * childcount - Dp
							* childcount;
					top = (int) mMenuButton.getY();
				} else { // out-right
					int Dp = ((mThumb.getRight() - mMenuButton.getLeft()) - menusize) / 4;
					left = (int) mMenuButton.getX() + width * childcount + Dp
							* childcount;
					top = (int) mMenuButton.getY();
				}

			}
			int right = left + width;
			int bottom = top + height;

			item.setBounds(left, top, right, bottom);
			item.setLevel(level);
			if (item.hasItems()) {
				layoutItems(level + 1, item.getItems());
			}
			// childcount drops by one per item, so the first item gets the largest offset and the
			// last sits one step from the button.
			childcount--;

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		float x = evt.getX();
		float y = evt.getY();
		int action = evt.getActionMasked();
		if (MotionEvent.ACTION_DOWN == action) {
			mDown.x = (int) evt.getX();
			mDown.y = (int) evt.getY();
			mOpening = false;
			if (mTapMode) {
				PieItem item = findItem((int) evt.getX(), (int) evt.getY());
				if (item != null && mCurrentItem != item) {
					mState = 8;
					onEnter(item);
				}
			}
			return true;
		} else if (MotionEvent.ACTION_UP == action) {
			// Only a visible menu consumes the release; in tap mode the item under the finger
			// counts, and a release while mOpening is set only clears that flag.
			if (isVisible()) {
				PieItem item = mCurrentItem;

				if (mTapMode) {
					item = findItem((int) evt.getX(), (int) evt.getY());
					if (mOpening) {
						mOpening = false;
						return true;

					}
				}
				// Releasing off every item closes the menu, an item with sub-items keeps it open
				// in tap mode, and a leaf item starts the fade-out.
				if (item == null) {
					mTapMode = false;
					show(false);
					return true;
				}
				if (mOpening || item.hasItems()) {

					mTapMode = true;
					return true;
				}
				startFadeOut(item);
				mTapMode = false;

				return true;
			}
		} else if (MotionEvent.ACTION_CANCEL == action) {
			// Cancel hides the menu, clears the selection and drops pending handler messages with
			// what 2, then returns false.
			if (isVisible() || mTapMode) {
				show(false);
			}
			deselect();
			mHandler.removeMessages(2);
			return false;
		}

		return false;
	}

	/**
	 * Searches only the open item's children and returns the first whose bounds contain the point,
	 * or null; an open item must exist.
	 */
	private PieItem findItem(int x, int y) {

		List<PieItem> items = getOpenItem().getItems();
		for (PieItem item : items) {
			Rect r = item.getBounds();
			if (r.contains(x, y)) {
				return item;
			}
		}
		return null;
	}

	@Override
	protected void drawArc(Canvas canvas, int level, PieItem item) {

		return;
	}

	@Override
	protected void drawItem(int level, int count, int total, Canvas canvas,
			PieItem item, float alpha) {

		if (mState != 8 || item == null) {
			return;
		}
		// The selected item gets a gray rectangle behind it; during fade-out the shared paint's
		// alpha is scaled (alpha 0.5 gives 127) and then reset to 255 for later draws.
		if (item.isSelected()) {
			Paint paint = mSelectedPaint;
			int state = canvas.save();
			if (mFadeOut != null) {
				paint.setAlpha((int) (255.0f * alpha));
			}

			canvas.drawRect(item.getBounds(), paint);

			if (mFadeOut != null) {
				paint.setAlpha(255);
			}
			canvas.restoreToCount(state);
		}

		if (mFadeOut == null) {
			// Disabled items are dimmed to 30%, so alpha 1.0 gives 0.3; during fade-out the item's
			// alpha is left unchanged.
			item.setAlpha(alpha * (item.isEnabled() ? 1.0f : 0.3f));
		}

		item.draw(canvas);
	}

	@Override
	@SuppressLint("WrongCall")
	public void onDraw(Canvas canvas) {
		mProgressRenderer.onDraw(canvas, mFocusX, mFocusY);

		float alpha = 1.0f;
		if (mXFade != null) {
			alpha = (Float) mXFade.getAnimatedValue();
		} else if (mFadeIn != null) {
			alpha = (Float) mFadeIn.getAnimatedValue();
		} else if (mFadeOut != null) {
			alpha = (Float) mFadeOut.getAnimatedValue();
		}
		int state = canvas.save();

		// During fade-in the canvas is scaled vertically by alpha about the point (canvas width,
		// 1.5 × mRadiusInc), so the items grow into place.
		if (mFadeIn != null) {
			float s = mRadiusInc * 1.5f;
			canvas.scale(1.0f, alpha * 1.0f, canvas.getWidth(), s);
		}

		if (mState != 8)
			drawFocus(canvas);
		

		if (mState != 8) {
			canvas.restoreToCount(state);
		} else {
			// The base menu is drawn while no item is open or during a cross-fade; its level is
			// the open-stack size minus two, floored at 0.
			if (!hasOpenItem() || mXFade != null) {
				// draw base menu
				drawArc(canvas, getLevel(), getParent());
				List<PieItem> items = getParent().getItems();

				int count = items.size();
				int level = Math.max(0, mOpen.size() - 2);
				int i = 0;

				for (PieItem item : getParent().getItems()) {
					drawItem(level, i, count, canvas, item, alpha);
					i++;
				}
				mLabel.draw(canvas);

			}
			if (hasOpenItem()) {
				// fade in/out sub menu.
				int level = getLevel();
				drawArc(canvas, level, getOpenItem());
				List<PieItem> items = getOpenItem().getItems();

				int count = items.size();
				int i = 0;
				for (PieItem inner : items) {
					if (mFadeOut != null) {
						drawItem(level, i, count, canvas, inner, alpha);
					} else {
						// Outside fade-out, sub-items draw opaque, or at 1 - 0.5 × alpha during a
						// cross-fade, e.g. 0.5 at alpha 1.
						float xBaseline = 1.0f;
						if (mXFade != null) {
							xBaseline = 1.0f - 0.5f * alpha;
						}
						drawItem(level, i, count, canvas, inner, xBaseline);
					}
					i++;
				}
				mLabel.draw(canvas);
			}
			canvas.restoreToCount(state);
		}
	}

	@Override
	public void drawFocus(Canvas canvas) {
		// Draws the outer ring unless focus is blocked. Outside state 8 it adds an inner dial of
		// radius mDialAngle, or mCircleSize / 2 + mDialAngle when mState is 2 and mFocused is set.
		// It then restores the paint colour, since the outer ring reuses that paint.
		if (mBlockFocus)
			return;
		mFocusPaint.setStrokeWidth(mOuterStroke);
		canvas.drawCircle(mFocusX, mFocusY, mCircleSize, mFocusPaint);
		if (mState != 8) {
			int c = mFocusPaint.getColor();
			if (mState == 2) {
				mFocusPaint.setColor(mFocused ? mSuccessColor : mFailColor);
			}
			mFocusPaint.setStrokeWidth(mInnerStroke);
			canvas.save();
			canvas.rotate(mDialAngle, mFocusX, mFocusY);
			if (mState == 2) {
				mFocusPaint.setColor(mFocused ? getContext().getResources()
						.getColor(R.color.kodak_yellow) : mFailColor);
				if (!mFocused) {
					canvas.drawCircle(mFocusX, mFocusY, mDialAngle, mFocusPaint);
				} else {

					canvas.drawCircle(mFocusX, mFocusY, mCircleSize / 2
							+ mDialAngle, mFocusPaint);
				}
			} else {
				canvas.drawCircle(mFocusX, mFocusY, mDialAngle, mFocusPaint);
			}
			canvas.restore();
			mFocusPaint.setColor(c);
		}
	}
}
