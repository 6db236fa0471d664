/*
 * Supplies a swatch per colour string: a plain View, reused when recycled, sized once to 36dp
 * square and painted from the string at its position.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * The text colours to choose from, one square swatch per colour string ("#RRGGBB").
 */
public class FontColorAdapter extends BaseAdapter {
    private final Context mContext;
    private final String[] mColors;

    public FontColorAdapter(Context context, String[] colors) {
        mContext = context;
        mColors = colors;
    }

    @Override
    public int getCount() {
        return mColors.length;
    }

    @Override
    public Object getItem(int position) {
        return mColors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View swatch = convertView;
        if (swatch == null) {
            swatch = new View(mContext);
            // dp to pixels; at density 2.0 this gives 72, and the cast drops any fraction.
            int size = (int) (36 * mContext.getResources().getDisplayMetrics().density);
            swatch.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        swatch.setBackgroundColor(Color.parseColor(mColors[position]));
        return swatch;
    }
}
