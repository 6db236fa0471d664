package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adpter.WheelViewAdapter;

/**
 * Stand-in for the android-wheel library's WheelView (served by no registry): a column showing
 * the current item in the middle with the neighbours above and below; dragging moves the current
 * item one step per item height, cyclic wheels wrap around at the ends.
 */
public class WheelView extends LinearLayout {
    private WheelViewAdapter mAdapter;
    private int mVisibleItems = 5;
    private boolean mCyclic;
    private int mCurrent;
    private float mLastY;
    private boolean mScrolling;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        rebuild();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // A non-cyclic wheel clamps an out-of-range index to the nearest end (9 with 5 items gives
        // 4), where the library ignores such an index and keeps the current item.
        index = mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        if (index == mCurrent) {
            return;
        }
        int old = mCurrent;
        mCurrent = index;
        rebuild();
        for (OnWheelChangedListener l : mChangingListeners) {
            l.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    /**
     * Items are child views rebuilt on each change, where the library's WheelView is a plain View
     * that draws its items itself.
     */
    private void rebuild() {
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        int half = mVisibleItems / 2;
        for (int i = mCurrent - half; i <= mCurrent + half; i++) {
            int index = mCyclic ? ((i % count) + count) % count : i;
            View item = index >= 0 && index < count ? mAdapter.getItem(index, null, this) : mAdapter.getEmptyItem(null, this);
            if (item != null) {
                addView(item);
            }
        }
    }

    private int itemHeight() {
        return getChildCount() > 0 && getChildAt(0).getHeight() > 0 ? getChildAt(0).getHeight()
                : (int) (36 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * The current item jumps one whole step each time a drag covers an item's height, with no
     * smooth scrolling, fling or settling animation as the library's wheel has.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                if (Math.abs(dy) >= itemHeight()) {
                    if (!mScrolling) {
                        mScrolling = true;
                        for (OnWheelScrollListener l : mScrollingListeners) {
                            l.onScrollingStarted(this);
                        }
                    }
                    setCurrentItem(mCurrent - (int) (dy / itemHeight()));
                    mLastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener l : mScrollingListeners) {
                        l.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
