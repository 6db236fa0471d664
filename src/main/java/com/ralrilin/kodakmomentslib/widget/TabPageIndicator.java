/*
 * Shows one title per page of a ViewPager in a horizontally scrolling row, marks the current title
 * as selected, scrolls it to the centre and draws a bar under it. The view registers its own
 * listener on the pager, which updates the titles on each page selection and forwards every
 * callback to the listener given to setOnPageChangeListener. A tap on a title only moves the
 * pager, and the pager's selection callback then moves the bar.
 */
package com.ralrilin.kodakmomentslib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable titles of a ViewPager's pages (the adapter's page titles) with a line under the
 * current one. A tap on a title shows that page; the page listener hears the pager's changes.
 */
public class TabPageIndicator extends HorizontalScrollView {
    /**
     * Holds the titles; it sizes to its content, so it can be wider than this view and scroll.
     */
    private final LinearLayout vTabLayout;
    private final Paint mIndicatorPaint = new Paint();
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelected;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mListener != null) {
                mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The titles are updated before the outside listener hears about the selection.
            setCurrentItem(position);
            if (mListener != null) {
                mListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mListener != null) {
                mListener.onPageScrollStateChanged(state);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Needed so that onDraw, which draws the bar, is called for this scroll view.
        setWillNotDraw(false);
        vTabLayout = new LinearLayout(context);
        addView(vTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(0xFFE2231A);
    }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, viewPager.getCurrentItem());
    }

    public void setViewPager(ViewPager viewPager, int initialPosition) {
        // The listener is moved only when the pager changes, so a second call with the same pager
        // does not register it twice.
        if (mViewPager != viewPager) {
            if (mViewPager != null) {
                mViewPager.removeOnPageChangeListener(mPageListener);
            }
            mViewPager = viewPager;
            viewPager.addOnPageChangeListener(mPageListener);
        }
        notifyDataSetChanged();
        mViewPager.setCurrentItem(initialPosition);
        // Marks the tab directly instead of waiting for the pager's callback.
        setCurrentItem(initialPosition);
    }

    /** Rebuilds the titles from the pager's adapter. */
    public void notifyDataSetChanged() {
        // The titles are rebuilt from scratch; with no pager or no adapter the row is left empty.
        vTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null page title shows as an empty tab.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            vTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        setCurrentItem(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    private void setCurrentItem(int position) {
        mSelected = position;
        for (int i = 0; i < vTabLayout.getChildCount(); i++) {
            vTabLayout.getChildAt(i).setSelected(i == position);
        }
        // A position with no tab gives null here, so nothing scrolls and onDraw draws no bar.
        final View tab = vTabLayout.getChildAt(position);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Posted so it runs after layout, once the tab's place is known. It centres
                    // the tab: a tab at left 300 and 100 wide in a 400 px view scrolls to 150,
                    // placing it at 150..250.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /** colorRes is a colour resource id. */
    public void setIndicatorColor(int colorRes) {
        mIndicatorPaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    public void setTabLayoutBackground(int resId) {
        vTabLayout.setBackgroundResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = vTabLayout.getChildAt(mSelected);
        if (tab != null) {
            // The bar is 3 dp tall along the bottom edge and spans the selected tab from its left
            // edge to its right.
            float h = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
