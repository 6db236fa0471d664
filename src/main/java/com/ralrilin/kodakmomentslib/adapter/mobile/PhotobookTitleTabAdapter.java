/*
 * Supplies one styled TextView per title for a Gallery-style tab strip. The class is marked
 * deprecated. Each tab shows its title in upper case and keeps the original string as the view's
 * tag.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;

/**
 * This is no longer be used
 *
 */

@Deprecated
public class PhotobookTitleTabAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mTitiles;
    
    public PhotobookTitleTabAdapter(Context context, String[] titles) {
        this.mContext = context;
        mTitiles = titles;
    }

    @Override
    public int getCount() {
        return mTitiles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the title string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is created on every call; convertView is ignored.
        TextView textview = new TextView(mContext);
        textview.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textview.setTextAppearance(mContext, R.style.StyledIndicators);
        textview.setTag(mTitiles[position]);
        textview.setPadding(mContext.getResources()
                .getDimensionPixelSize(R.dimen.Greetingcard_edit_screen_title_padding_left_right),
                0,
                mContext.getResources()
                .getDimensionPixelSize(R.dimen.Greetingcard_edit_screen_title_padding_left_right),
                0);
        // These calls come after setTextAppearance, so the white colour, the 16 sp size (the unit
        // setTextSize(float) uses) and the fake bold override whatever the style sets.
        textview.setTextColor(android.graphics.Color.WHITE);
        textview.setGravity(Gravity.CENTER_VERTICAL);
        textview.setTextSize(16);
        textview.getPaint().setFakeBoldText(true);
        textview.setText(((String)mTitiles[position]).toUpperCase());
        return textview;
    }
}
