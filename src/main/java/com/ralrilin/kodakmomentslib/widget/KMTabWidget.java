package com.ralrilin.kodakmomentslib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs given as the children in the layout. A tap on a tab that is not selected selects
 * it and tells the listener; setSelection only changes which tab shows as selected.
 */
public class KMTabWidget extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(KMTabWidget parent, int position);
    }

    private int mSelected;
    private OnItemSelectedListener mListener;

    public KMTabWidget(Context context) {
        this(context, null);
    }

    public KMTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mSelected) {
                        return;
                    }
                    setSelection(position);
                    if (mListener != null) {
                        mListener.onItemSelected(KMTabWidget.this, position);
                    }
                }
            });
        }
        setSelection(mSelected);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public int getSelectedItemPosition() {
        return mSelected;
    }

    public void setSelection(int position) {
        mSelected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
