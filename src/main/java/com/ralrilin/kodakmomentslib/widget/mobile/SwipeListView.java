/*
 * Touches reach the list through onInterceptTouchEvent, which records the down point and the
 * touched row's front and claims a drag that is mostly horizontal; onTouchEvent then moves that
 * front and settles it when the finger lifts. mOpenFront is the state shared by these, close and
 * setCanSwipe, so that at most one front stays open.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.ralrilin.kodakmomentslib.R;

/**
 * A list whose rows hold a front view (R.id.id_front) over a back view (R.id.id_back). While
 * swiping is on, dragging a row to the left slides its front open as far as the back is wide;
 * released past half way it stays open, else it closes. Opening a row closes the one open before.
 */
public class SwipeListView extends ListView {
    private boolean mCanSwipe;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * Front view of the row under the last down; null when the down missed every row or the row
     * has no R.id.id_front.
     */
    private View mTouchFront;
    /**
     * The front left open; close clears it when it closes that same view.
     */
    private View mOpenFront;
    /**
     * Set once a horizontal drag is claimed; onTouchEvent handles the swipe only while it is set.
     */
    private boolean mSwiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanSwipe(boolean canSwipe) {
        mCanSwipe = canSwipe;
        if (!canSwipe) {
            close(mOpenFront);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCanSwipe && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // pointToPosition gives an adapter position, but getChildAt counts only visible rows,
            // so the first visible position is subtracted: position 12 with row 10 on top is child
            // 2.
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            mTouchFront = row == null ? null : row.findViewById(R.id.id_front);
            // A down on any other row, or on no row, closes the open front; a down on the open row
            // keeps it open so it can be dragged shut.
            if (mOpenFront != null && mOpenFront != mTouchFront) {
                close(mOpenFront);
            }
        } else if (mCanSwipe && ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTouchFront != null) {
            float dx = ev.getX() - mDownX;
            // With a touch slop of 8 px, dx 10 and dy 4 claims the swipe, while dx 10 and dy 12
            // leaves the gesture to list scrolling.
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                mSwiping = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwiping || mTouchFront == null) {
            return super.onTouchEvent(ev);
        }
        int width = backWidth(mTouchFront);
        // An open front starts from -width, so dragging right from there closes it.
        float start = mTouchFront == mOpenFront ? -width : 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped to [-width, 0]: with width 200 on an open row, a 50 px drag right gives
                // -150.
                mTouchFront.setTranslationX(Math.max(-width, Math.min(0, start + ev.getX() - mDownX)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSwiping = false;
                // With width 200, a front at -120 has moved 120, past 100, so it stays open.
                if (-mTouchFront.getTranslationX() > width / 2f) {
                    mTouchFront.animate().translationX(-width).setDuration(150).start();
                    mOpenFront = mTouchFront;
                } else {
                    close(mTouchFront);
                }
                return true;
            default:
                return true;
        }
    }

    private int backWidth(View front) {
        View back = ((View) front.getParent()).findViewById(R.id.id_back);
        // A missing back view, or one not laid out yet, gives a quarter of the front's width.
        return back != null && back.getWidth() > 0 ? back.getWidth() : front.getWidth() / 4;
    }

    private void close(View front) {
        if (front != null) {
            front.animate().translationX(0).setDuration(150).start();
        }
        // Closing a view that is not the recorded open front leaves mOpenFront as it was.
        if (front == mOpenFront) {
            mOpenFront = null;
        }
    }
}
