/*
 * Keeps the current adapter page as its only child, rebuilds it on each data change or selection,
 * and measures it to fill the view. In the library the page follows the dragging finger, but here
 * a page turns only when the finger lifts after passing the paging slop.
 */
package com.aphidmobile.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Stand-in for the aphid FlipView library's FlipViewController (served by no registry): shows one
 * adapter page at a time, filling the view; a swipe along the flip orientation turns to the next
 * or previous page (without the library's 3D fold).
 */
public class FlipViewController extends AdapterView<Adapter> {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int mOrientation;
    private Adapter mAdapter;
    private int mIndex;
    private View mPage;
    private float mDownX, mDownY;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshPage(mIndex);
        }
    };

    public FlipViewController(Context context) {
        this(context, VERTICAL);
    }

    public FlipViewController(Context context, int flipOrientation) {
        super(context);
        mOrientation = flipOrientation;
    }

    public FlipViewController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipViewController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Ignores the XML attributes and always flips vertically, whereas the library reads the
        // flip orientation from them.
        mOrientation = VERTICAL;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mIndex = 0;
        refreshPage(0);
    }

    @Override
    public View getSelectedView() {
        return mPage;
    }

    @Override
    public void setSelection(int position) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0) {
            return;
        }
        mIndex = Math.max(0, Math.min(count - 1, position));
        refreshPage(mIndex);
    }

    public int getFlipControllerPageIndex() {
        return mIndex;
    }

    /** Asks the adapter again for the page at position when it is the one shown. */
    public void refreshPage(int position) {
        if (position != mIndex) {
            return;
        }
        removeAllViewsInLayout();
        mPage = null;
        if (mAdapter != null && mIndex < mAdapter.getCount()) {
            mPage = mAdapter.getView(mIndex, null, this);
            addViewInLayout(mPage, 0, generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mPage != null) {
            mPage.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mPage != null) {
            mPage.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float d = mOrientation == HORIZONTAL ? ev.getX() - mDownX : ev.getY() - mDownY;
            if (Math.abs(d) > ViewConfiguration.get(getContext()).getScaledPagingTouchSlop()) {
                setSelection(mIndex + (d < 0 ? 1 : -1));
                return true;
            }
        }
        return handled || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
