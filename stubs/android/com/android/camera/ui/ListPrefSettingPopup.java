// Stand-in for the AOSP camera application's ListPrefSettingPopup (com.android.camera.ui): the
// values of one setting to choose from.
package com.android.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.camera.ListPreference;
import com.ralrilin.kodakmomentslib.R;

/**
 * Rows here show only the entry texts in a single-choice list; the AOSP popup takes an icon list
 * preference and shows each entry's icon with its text.
 */
public class ListPrefSettingPopup extends AbstractSettingPopup implements AdapterView.OnItemClickListener {
    public interface Listener {
        void onListPrefChanged(ListPreference pref);
    }

    private ListPreference mPreference;
    private Listener mListener;
    private ListView mList;

    public ListPrefSettingPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(ListPreference preference) {
        mPreference = preference;
        ((TextView) findViewById(R.id.title)).setText(preference.getTitle());
        mList = (ListView) findViewById(R.id.settingList);
        mList.setAdapter(new ArrayAdapter<CharSequence>(getContext(),
                android.R.layout.simple_list_item_single_choice, preference.getEntries()));
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mList.setOnItemClickListener(this);
        reloadPreference();
    }

    public void setSettingChangedListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void reloadPreference() {
        // The current index is checked without a guard; the AOSP popup looks up the value's index
        // and only checks a row when the index is not -1.
        mList.setItemChecked(mPreference.getCurrentIndex(), true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPreference.setValueIndex(position);
        if (mListener != null) mListener.onListPrefChanged(mPreference);
    }
}
