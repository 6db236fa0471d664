/*
 * Shows a list of strings in a ListView inside a FrameLayout and reports the clicked row's
 * position and text. The theme given at construction selects the light or dark layout for both the
 * container and each row. It is read in init and in getView, and no setter changes it later.
 * setList installs a fresh adapter over the new list, and clicks go to the OnListItemClickListener
 * registered through setOnItemClickListener.
 */
package com.ralrilin.kodakmomentslib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;

import java.util.List;

public class DropDownsListMenuView extends FrameLayout {
    private Context mContext;

    private ListView vListView;
    private List<String> mList;
    /**
     * Defaults to LIGHT, which the one-argument constructor also passes.
     */
    private AppConstants.ActivityTheme mTheme = AppConstants.ActivityTheme.LIGHT;
    private OnListItemClickListener mOnListItemClickListener;

    public DropDownsListMenuView(Context context, AppConstants.ActivityTheme theme) {
        super(context);

        mTheme = theme;

        init(context);
    }

    public DropDownsListMenuView(Context context) {
        this(context, AppConstants.ActivityTheme.LIGHT);
    }

    private void init(Context context) {
        mContext = context;

        inflate(context, mTheme == AppConstants.ActivityTheme.LIGHT ? R.layout.view_drop_downs_list_menu_light : R.layout.view_drop_downs_list_menu_dark, this);
        vListView = (ListView) findViewById(R.id.listView);
    }

    public void setList(List<String> list) {
        mList = list;
        // Each call installs a new adapter; the adapter reads mList on every request, so the rows
        // show the list most recently passed here.
        vListView.setAdapter(new SimpleStringsAdapter());
    }

    public void setOnItemClickListener(final OnListItemClickListener onListItemClickListener) {
        mOnListItemClickListener = onListItemClickListener;
        vListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the clicked text in mList by position, the same way the adapter builds
                // its rows.
                mOnListItemClickListener.onItemClick(DropDownsListMenuView.this, position, mList.get(position));
            }
        });
    }

    private class SimpleStringsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list yields zero rows, so the view can be shown before setList is called.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public String getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View cv, ViewGroup parent) {
            TextView txtItem;
            // Recycled rows keep their TextView in the tag, so only new rows are inflated and
            // searched with findViewById.
            if (cv == null) {
                cv = LayoutInflater.from(mContext).inflate(mTheme == AppConstants.ActivityTheme.LIGHT ? R.layout.view_drop_downs_list_menu_item_light : R.layout.view_drop_downs_list_menu_item_dark, null);
                txtItem = (TextView) cv.findViewById(R.id.txt_item);
                cv.setTag(txtItem);
            } else {
                txtItem = (TextView) cv.getTag();
            }
            txtItem.setText(mList.get(position));
            return cv;
        }
    }

    public interface OnListItemClickListener {
        void onItemClick(DropDownsListMenuView v, int position, String item);
    }
}
