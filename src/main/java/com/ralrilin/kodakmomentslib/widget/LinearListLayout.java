/*
 * A LinearLayout that renders every item of a LinearListLayoutBaseAdapter as a direct child, like
 * a list that does not scroll. setAdapter rebuilds the children at once through bindView, and each
 * child gets a click handler that reports its position and the adapter's item id.
 */
package com.ralrilin.kodakmomentslib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrilin.kodakmomentslib.adapter.LinearListLayoutBaseAdapter;

public class LinearListLayout extends LinearLayout {
    private LinearListLayoutBaseAdapter mAdapter;

    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener {
        public void onItemClick(LinearListLayout parent, View view, int position, long id);
    }

    public LinearListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LinearListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinearListLayout(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
    }

    public void setAdapter(LinearListLayoutBaseAdapter adapter) {
        mAdapter = adapter;
        bindView();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Removes all children first, so each call fully rebuilds; an absent or empty adapter leaves
     * the layout empty. Click handlers are attached only at bind time, so set the listener before
     * setAdapter or call bindView again.
     */
    public void bindView() {
        removeAllViews();
        if (null == mAdapter || mAdapter.isEmpty()) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Copied into a final local so each click handler keeps its own index.
            final int position = i;
            View v = mAdapter.getView(position);

            if (null != mOnItemClickListener) {
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(LinearListLayout.this, v, position,
                                mAdapter.getItemId(position));
                    }
                });
            }

            addView(v);
        }
    }

}
