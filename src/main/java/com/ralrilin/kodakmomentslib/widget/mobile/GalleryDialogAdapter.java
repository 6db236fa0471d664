/*
 * Feeds a list of dialog choices to a list view: each row is inflated from one layout, or a
 * recycled row is reused, and shows the title of the choice at its position, while the row id is
 * the choice's own id.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment.DialogAttr;

import java.util.List;

/**
 * The choices of the gallery's next-step dialog, one row with the choice's text each.
 */
public class GalleryDialogAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Used as passed, not copied, and read on every call, so a null list fails in getCount.
     */
    private final List<DialogAttr> mItems;

    public GalleryDialogAdapter(Context context, List<DialogAttr> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text is set again.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_gallery_dialog, parent, false);
        ((TextView) view.findViewById(R.id.txt_gallery_dialog_item)).setText(mItems.get(position).getTitle());
        return view;
    }
}
