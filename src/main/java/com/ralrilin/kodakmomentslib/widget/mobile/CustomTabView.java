package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;

import java.util.List;

/**
 * The bottom tab bar: one item per TabViewData (icon, title and a count badge). A tap selects the
 * tab and reports its tag; a tap on the tab that was already selected (Create stays selected while
 * the screen it opened runs) also reports its position to the same-tab listener. setSelectTab
 * only changes what is shown as selected.
 */
public class CustomTabView extends LinearLayout {

    /** One tab: icons for the normal and selected state, the title, the badge count and the tag. */
    public class TabViewData {
        private final int mIconRes;
        private final int mIconSelectedRes;
        private final int mTitleRes;
        private int mCount;
        private final int mTag;

        public TabViewData(int iconRes, int iconSelectedRes, int titleRes, int tag) {
            this(iconRes, iconSelectedRes, titleRes, 0, tag);
        }

        public TabViewData(int iconRes, int iconSelectedRes, int titleRes, int count, int tag) {
            mIconRes = iconRes;
            mIconSelectedRes = iconSelectedRes;
            mTitleRes = titleRes;
            mCount = count;
            mTag = tag;
        }
    }

    public interface OnTabClickListener {
        void onTabClick(View view, int index);
    }

    public interface OnTabSameTabViewClickListener {
        void onTabSomeViewClick(int index);
    }

    private List<TabViewData> mData;
    private int mSelected = -1;
    private OnTabClickListener mOnTabClickListener;
    private OnTabSameTabViewClickListener mOnSameTabClickListener;

    public CustomTabView(Context context) {
        this(context, null);
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    public void setOnSameTabViewClickListener(OnTabSameTabViewClickListener listener) {
        mOnSameTabClickListener = listener;
    }

    public List<TabViewData> getData() {
        return mData;
    }

    /** Rebuilds the items; the selected position is kept while it still exists. */
    public void setData(List<TabViewData> data) {
        mData = data;
        removeAllViews();
        if (data == null) {
            mSelected = -1;
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < data.size(); i++) {
            View item = inflater.inflate(R.layout.item_custom_tab_view, this, false);
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            addView(item, lp);
            ((TextView) item.findViewById(R.id.txt_tab_title)).setText(data.get(i).mTitleRes);
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(v, position);
                }
            });
        }
        if (mSelected >= data.size()) {
            mSelected = -1;
        }
        refreshItems();
    }

    private void onItemClicked(View item, int position) {
        boolean same = position == mSelected;
        setSelectTab(position);
        if (mOnTabClickListener != null) {
            mOnTabClickListener.onTabClick(item, mData.get(position).mTag);
        }
        if (same && mOnSameTabClickListener != null) {
            mOnSameTabClickListener.onTabSomeViewClick(position);
        }
    }

    public void setSelectTab(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return;
        }
        mSelected = position;
        refreshItems();
    }

    /** Sets the badge of the tab at position; a count of 0 or less hides it. */
    public void setTabCount(int position, int count) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return;
        }
        mData.get(position).mCount = count;
        refreshItems();
    }

    private void refreshItems() {
        for (int i = 0; i < getChildCount() && i < mData.size(); i++) {
            TabViewData d = mData.get(i);
            View item = getChildAt(i);
            boolean selected = i == mSelected;
            item.setSelected(selected);
            ((ImageView) item.findViewById(R.id.img_tab_icon)).setImageResource(selected ? d.mIconSelectedRes : d.mIconRes);
            ((TextView) item.findViewById(R.id.txt_tab_title)).setTextColor(
                    getResources().getColor(selected ? R.color.kodak_red : R.color.grey));
            TextView badge = (TextView) item.findViewById(R.id.txt_tab_count);
            badge.setVisibility(d.mCount > 0 ? VISIBLE : GONE);
            badge.setText(d.mCount > 99 ? "99+" : String.valueOf(d.mCount));
        }
    }
}
