/*
 * Binds a list of layout styles to rows of item_collage_layout_title and puts each style's name
 * into the row's text view. The list is read live, so changing it and notifying the adapter
 * redraws the rows.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.bean.content.LayoutStyle;

import java.util.List;

/**
 * The names of a collage's layout styles in a strip (R.id.layoutstyle holds the name); the screen
 * colours the selected one.
 */
public class GalleryLayoutTtileAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<LayoutStyle> mStyles;

    public GalleryLayoutTtileAdapter(Context context, List<LayoutStyle> styles) {
        mContext = context;
        mStyles = styles;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the strip shows no rows instead of failing.
        return mStyles == null ? 0 : mStyles.size();
    }

    @Override
    public Object getItem(int position) {
        return mStyles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they match an item only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row the list view offers for recycling is reused, and only its text is replaced, so no
        // row keeps an old name.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_collage_layout_title, parent, false);
        ((TextView) view.findViewById(R.id.layoutstyle)).setText(mStyles.get(position).name);
        return view;
    }
}
