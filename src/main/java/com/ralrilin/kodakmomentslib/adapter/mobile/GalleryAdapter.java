/*
 * Lists ColorEffect items for an adapter view. Each cell is a TextView inflated from the filter
 * layout, or a recycled one, with its text set to the effect's name. A null list gives zero items.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.bean.imageedit.ColorEffect;

import java.util.List;

/** The colour effects strip of the photo editors: one tile per effect, named. */
public class GalleryAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ColorEffect> mEffects;

    public GalleryAdapter(Context context, List<ColorEffect> effects) {
        mContext = context;
        mEffects = effects;
    }

    @Override
    public int getCount() {
        return mEffects == null ? 0 : mEffects.size();
    }

    @Override
    public ColorEffect getItem(int position) {
        // Returns the typed effect so getView needs no cast; an index outside the list throws.
        return mEffects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves with the item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the layout's root to be a TextView; a recycled view skips inflation.
        TextView tile = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_photo_edit_filter, parent, false));
        tile.setText(getItem(position).name);
        return tile;
    }
}
