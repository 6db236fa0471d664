// Stand-in for the AOSP camera application's MoreSettingPopup (com.android.camera.ui): the list
// of further settings. An on/off setting switches in place; another opens its own list.
package com.android.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.camera.ListPreference;
import com.android.camera.PreferenceGroup;
import com.ralrilin.kodakmomentslib.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MoreSettingPopup extends AbstractSettingPopup implements AdapterView.OnItemClickListener {
    public interface Listener {
        void onSettingChanged(ListPreference pref);

        void onPreferenceClicked(ListPreference pref);
    }

    private final List<ListPreference> mPrefs = new ArrayList<ListPreference>();
    private final Set<String> mDisabled = new HashSet<String>();
    private Listener mListener;
    private BaseAdapter mAdapter;

    public MoreSettingPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSettingChangedListener(Listener listener) {
        mListener = listener;
    }

    public void initialize(PreferenceGroup group, String[] keys) {
        for (String key : keys) {
            ListPreference pref = group.findPreference(key);
            if (pref != null) mPrefs.add(pref);
        }
        mAdapter = new BaseAdapter() {
            public int getCount() { return mPrefs.size(); }
            public Object getItem(int position) { return mPrefs.get(position); }
            public long getItemId(int position) { return position; }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are plain white TextViews reading "title: label"; the AOSP popup inflates a
                // setting-row view for each preference instead.
                TextView row = convertView != null ? (TextView) convertView : new TextView(getContext());
                ListPreference pref = mPrefs.get(position);
                row.setText(pref.getTitle() + ": " + pref.getLabel());
                row.setTextColor(0xFFFFFFFF);
                row.setEnabled(!mDisabled.contains(pref.getKey()));
                return row;
            }
        };
        ListView list = (ListView) findViewById(R.id.settingList);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
    }

    public void setPreferenceEnabled(String key, boolean enable) {
        if (enable) {
            mDisabled.remove(key);
        } else {
            mDisabled.add(key);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void reloadPreference() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListPreference pref = mPrefs.get(position);
        if (mDisabled.contains(pref.getKey()) || mListener == null) return;
        // Any two-value preference flips in place here, from index 0 to 1 or back; in the AOSP
        // popup a tap on a row goes to onPreferenceClicked, and on/off rows switch through their
        // own check box.
        if (pref.getEntryValues().length == 2) {
            pref.setValueIndex(1 - pref.getCurrentIndex());
            reloadPreference();
            mListener.onSettingChanged(pref);
        } else {
            mListener.onPreferenceClicked(pref);
        }
    }
}
