/*
 * Places one target view inside the padding, with the header directly above it and the footer
 * directly below, and shifts all three by mOffset. Interception starts a drag only when the finger
 * passes the touch slop toward an edge the target cannot scroll past. onTouchEvent then moves the
 * offset and, on release, either starts a refresh or load more or springs back. setRefreshing and
 * setLoadingMore serve both gestures and callers, and they hold the header or footer open at the
 * trigger distance until that state is ended.
 */
package com.ralrilin.kodakmomentslib.widget;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.interfaces.social.OnLoadMoreListener;
import com.ralrilin.kodakmomentslib.interfaces.social.OnRefreshListener;
import com.ralrilin.kodakmomentslib.interfaces.social.SwipeTrigger;

/**
 * Pull to refresh and load more around one scrolling child (R.id.swipe_target). Pulling the child
 * down from its top far enough refreshes, pushing it up from its bottom far enough loads more; an
 * optional header (R.id.swipe_refresh_header) and footer (R.id.swipe_load_more_footer) show above
 * and below it and hear the swipe when they are SwipeTriggers. setRefreshing(true) and
 * setLoadingMore(true) start the same as a gesture does and call the listener; false ends them.
 * Only one of the two runs at a time.
 */
public class SwipeToLoadLayout extends ViewGroup {
    /**
     * The content moves half as far as the finger, so a 40 px finger move shifts it 20 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private View vHeader;
    private View vTarget;
    private View vFooter;
    private final int mTouchSlop;
    private final int mTriggerOffset;
    /**
     * Vertical shift in px that onLayout applies; a positive value shows the header, a negative
     * one the footer, and 0 hides both.
     */
    private int mOffset;
    /**
     * mDownY is where the gesture began and is used for the slop test; mLastY is the last point a
     * drag step was measured from.
     */
    private float mDownY, mLastY;
    private boolean mDragging;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Distance that starts a refresh or load more and at which the header or footer is held
        // while it runs. It is 64 dp, 128 px at density 2, which a drag reaches after 256 px of
        // finger travel.
        mTriggerOffset = (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        vHeader = findViewById(R.id.swipe_refresh_header);
        vTarget = findViewById(R.id.swipe_target);
        vFooter = findViewById(R.id.swipe_load_more_footer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (vTarget != null) {
            // The target exactly fills the padded area, so at offset 0 the header and footer lie
            // outside it.
            vTarget.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        for (View v : new View[]{vHeader, vFooter}) {
            if (v != null) {
                measureChild(v, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header's bottom and the footer's top are pinned to the target's edges, so both
        // follow it into view as mOffset changes.
        int left = getPaddingLeft(), top = getPaddingTop() + mOffset;
        if (vTarget != null) {
            vTarget.layout(left, top, left + vTarget.getMeasuredWidth(), top + vTarget.getMeasuredHeight());
        }
        if (vHeader != null) {
            vHeader.layout(left, top - vHeader.getMeasuredHeight(), left + vHeader.getMeasuredWidth(), top);
        }
        if (vFooter != null) {
            int bottom = top + (vTarget == null ? 0 : vTarget.getMeasuredHeight());
            vFooter.layout(left, bottom, left + vFooter.getMeasuredWidth(), bottom + vFooter.getMeasuredHeight());
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void setRefreshing(final boolean refreshing) {
        // On any other thread the call reposts itself and returns, so state changes and the
        // listener call happen on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    setRefreshing(refreshing);
                }
            });
            return;
        }
        // Repeating the current state does nothing, and a start is refused while refresh is
        // disabled or a load more is running; this way the listener fires once per start.
        if (refreshing == mRefreshing || (refreshing && (!mRefreshEnabled || mLoadingMore))) {
            return;
        }
        mRefreshing = refreshing;
        move(vHeader, refreshing, refreshing ? mTriggerOffset : 0);
        // Only a start calls the listener; an end just closes the header.
        if (refreshing && mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    public void setLoadingMore(final boolean loadingMore) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    setLoadingMore(loadingMore);
                }
            });
            return;
        }
        // Same rules as setRefreshing, mirrored: the footer is held at minus the trigger distance.
        if (loadingMore == mLoadingMore || (loadingMore && (!mLoadMoreEnabled || mRefreshing))) {
            return;
        }
        mLoadingMore = loadingMore;
        move(vFooter, loadingMore, loadingMore ? -mTriggerOffset : 0);
        if (loadingMore && mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Shows or hides the header or footer. Lists end their loads from the worker thread that ran
     * them, so the views are moved on the main thread.
     */
    private void move(final View edge, final boolean start, final int offset) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                trigger(edge, start);
                setOffset(offset);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }

    /**
     * A start calls onRelease, and an end calls complete and then onReset; views that are not
     * SwipeTriggers are only moved.
     */
    private void trigger(View v, boolean start) {
        if (v instanceof SwipeTrigger) {
            if (start) {
                ((SwipeTrigger) v).onRelease();
            } else {
                ((SwipeTrigger) v).complete();
                ((SwipeTrigger) v).onReset();
            }
        }
    }

    private void setOffset(int offset) {
        // The new offset takes effect in onLayout, through the requested layout.
        mOffset = offset;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No drag starts without a target or while a refresh or load more runs, so touches go on
        // to the target.
        if (vTarget == null || mRefreshing || mLoadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down is never intercepted, so the target still gets taps and its own scrolling.
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // A pull down counts only past the slop with the target at its top, and a push up
                // only past the slop with the target at its bottom.
                boolean pullDown = dy > mTouchSlop && mRefreshEnabled && !vTarget.canScrollVertically(-1);
                boolean pushUp = dy < -mTouchSlop && mLoadMoreEnabled && !vTarget.canScrollVertically(1);
                if (pullDown || pushUp) {
                    mDragging = true;
                    // The drag is measured from this point, so the slop distance is not added to
                    // the offset.
                    mLastY = ev.getY();
                    View edge = pullDown ? vHeader : vFooter;
                    // Once this returns true the rest of the gesture goes to onTouchEvent, so
                    // onPrepare is called once per drag.
                    if (edge instanceof SwipeTrigger) {
                        ((SwipeTrigger) edge).onPrepare();
                    }
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Adds half the finger move since the last event: an offset of 100 and a 30 px
                // move down give 115.
                int offset = (int) (mOffset + (ev.getY() - mLastY) * DRAG_RATE);
                mLastY = ev.getY();
                setOffset(offset);
                // The sign of the offset picks the edge, and at 0 the footer gets the call. The
                // flag tells it whether the trigger distance is reached.
                View edge = offset > 0 ? vHeader : vFooter;
                if (edge instanceof SwipeTrigger) {
                    ((SwipeTrigger) edge).onSwipe(offset, Math.abs(offset) >= mTriggerOffset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A release past the trigger downward refreshes and one past it upward loads more;
                // either snaps the offset to exactly the trigger distance. Short of it, the offset
                // returns to 0 at once.
                if (mOffset >= mTriggerOffset && mRefreshEnabled) {
                    setRefreshing(true);
                } else if (-mOffset >= mTriggerOffset && mLoadMoreEnabled) {
                    setLoadingMore(true);
                } else {
                    setOffset(0);
                }
                return true;
            default:
                return true;
        }
    }
}
