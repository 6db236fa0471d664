/*
 * Shows each drawable id as an ImageView, reusing the recycled view only when it already is one.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Text alignment or justification choices, one icon (drawable id) each.
 */
public class FontImageAdapter extends BaseAdapter {
    private final Context mContext;
    private final int[] mImages;

    public FontImageAdapter(Context context, int[] images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.length;
    }

    @Override
    public Object getItem(int position) {
        // The id comes back boxed as an Integer.
        return mImages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any other recycled view type is ignored and a new ImageView is made.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        image.setImageResource(mImages[position]);
        return image;
    }
}
