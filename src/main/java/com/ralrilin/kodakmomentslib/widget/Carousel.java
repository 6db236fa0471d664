/*
 * Hosts a ViewPager subclass and a dot indicator in one frame layout. The indicator stays in step
 * through a page listener and an observer on the adapter's data. Auto flip is a single Runnable
 * posted on this view, and scheduleFlip removes any pending copy before posting, so at most one
 * waits. Each page change while flipping posts it again, which is why a swiped-to page waits the
 * full interval. A caller's page listener receives every pager event after the carousel's own
 * handling.
 */
package com.ralrilin.kodakmomentslib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Pages side by side with a dot indicator. While auto flip runs it moves to the next page every
 * few seconds and from the last page back to the first; a page the user moves to waits the full
 * interval again. With scrolling turned off the pages ignore swipes.
 */
public class Carousel extends FrameLayout {
    /**
     * Milliseconds between automatic flips.
     */
    static final long AUTO_FLIP_INTERVAL = 4000;

    private final PagerView vPager;
    private final CarouselPageIndicator vIndicator;
    private PagerAdapter mAdapter;
    private boolean mAutoFlip;
    private boolean mScrollAble = true;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Runs when the adapter reports a change, so the dot count follows added or removed pages, and
     * the current dot is taken from the pager again.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            vIndicator.setCount(mAdapter.getCount());
            vIndicator.setCurrent(vPager.getCurrentItem());
        }
    };

    private final Runnable mFlip = new Runnable() {
        @Override
        public void run() {
            // A flip posted earlier does nothing once auto flip is off or there is no adapter, and
            // it is not posted again.
            if (!mAutoFlip || mAdapter == null) {
                return;
            }
            int count = mAdapter.getCount();
            if (count > 1) {
                // Wraps with modulo: with 3 pages, page 2 moves to (2+1)%3 = 0. With one page
                // nothing moves, but the timer keeps running. The resulting onPageSelected also
                // schedules, and the removal in scheduleFlip keeps that to one pending flip.
                vPager.setCurrentItem((vPager.getCurrentItem() + 1) % count, true);
            }
            scheduleFlip();
        }
    };

    public Carousel(Context context) {
        this(context, null);
    }

    public Carousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        vPager = new PagerView(context);
        // The pager needs an id to save and restore its current page with the view hierarchy's
        // state.
        vPager.setId(generateViewId());
        addView(vPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        vIndicator = new CarouselPageIndicator(context);
        // 8 dp of padding around the dots, converted to pixels by the screen density.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        vIndicator.setPadding(pad, pad, pad, pad);
        addView(vIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                vIndicator.setCurrent(position);
                if (mAutoFlip) {
                    scheduleFlip();
                }
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        setAdapter(adapter, true);
    }

    /** Shows the adapter's pages from the first; autoFlip starts flipping through them. */
    public void setAdapter(PagerAdapter adapter, boolean autoFlip) {
        // Drops any flip still posted for the old adapter before switching.
        stopAutoFlip();
        if (mAdapter != null) {
            // Stops the old adapter from resizing the indicator for pages that are no longer
            // shown.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        vPager.setAdapter(adapter);
        // No adapter shows zero dots.
        vIndicator.setCount(adapter == null ? 0 : adapter.getCount());
        vIndicator.setCurrent(0);
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            if (autoFlip) {
                startAutoFlip();
            }
        }
    }

    public void startAutoFlip() {
        mAutoFlip = true;
        scheduleFlip();
    }

    public void stopAutoFlip() {
        mAutoFlip = false;
        removeCallbacks(mFlip);
    }

    private void scheduleFlip() {
        removeCallbacks(mFlip);
        postDelayed(mFlip, AUTO_FLIP_INTERVAL);
    }

    public void setScrollAble(boolean scrollAble) {
        mScrollAble = scrollAble;
    }

    public void setPageIndicatorVisibility(int visibility) {
        vIndicator.setVisibility(visibility);
    }

    /** The listener hears at once of the page that shows, as a pager does of the page it opens on. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
        // Called at once only when there is a page to report. An empty or missing adapter gets no
        // callback.
        if (listener != null && mAdapter != null && mAdapter.getCount() > 0) {
            listener.onPageSelected(vPager.getCurrentItem());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels the pending flip but keeps mAutoFlip, so coming back to the window
        // resumes flipping from a fresh interval.
        if (mAutoFlip) {
            scheduleFlip();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFlip);
        super.onDetachedFromWindow();
    }

    private class PagerView extends ViewPager {
        PagerView(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // With scrolling off, the pager neither takes touches from its children nor handles
            // them itself, so swipes do nothing while the pages still get their own touches.
            return mScrollAble && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mScrollAble && super.onTouchEvent(ev);
        }
    }
}
