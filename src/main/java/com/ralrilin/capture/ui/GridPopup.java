/*
 * Fills the popup's grid from the icon preference; the adapter reads the entry values, icons and
 * labels by index on every call, so cells follow the preference's order. initialize needs the
 * popup's title and grid views to exist already, and reloadPreference depends on the grid that
 * initialize sets. A click first writes the chosen index into the preference and then hands the
 * same preference object to the listener.
 */
package com.ralrilin.capture.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.camera.IconListPreference;
import com.android.camera.ui.AbstractSettingPopup;
import com.ralrilin.kodakmomentslib.R;

/**
 * A popup that offers the values of an icon preference (the lens presets) as a grid of icons
 * with their labels; choosing one sets the preference and tells the listener.
 */
public class GridPopup extends AbstractSettingPopup implements AdapterView.OnItemClickListener {

	/**
	 * Called after the preference already holds the new value.
	 */
	public interface Listener {
		void onSettingChanged(IconListPreference pref);
	}

	private IconListPreference mPreference;
	private Listener mListener;
	private GridView mGrid;

	public GridPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(IconListPreference preference) {
		mPreference = preference;
		((TextView) findViewById(R.id.title)).setText(preference.getTitle());
		mGrid = (GridView) findViewById(R.id.grid);
		mGrid.setAdapter(new BaseAdapter() {
			public int getCount() {
				// One cell per entry value; the icon and label arrays are read at the same index,
				// so they must be at least as long.
				return mPreference.getEntryValues().length;
			}

			public Object getItem(int position) {
				return mPreference.getEntryValues()[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is always a TextView made here, so the cast holds.
				TextView cell = convertView != null ? (TextView) convertView : new TextView(getContext());
				// Large icons when the preference has them, otherwise the normal ones; the icon is
				// drawn above the label.
				int[] icons = mPreference.getLargeIconIds() != null ? mPreference.getLargeIconIds()
						: mPreference.getIconIds();
				cell.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
				cell.setText(mPreference.getEntries()[position]);
				cell.setTextColor(getResources().getColor(R.color.white));
				return cell;
			}
		});
		mGrid.setOnItemClickListener(this);
		reloadPreference();
	}

	public void setSettingChangedListener(Listener listener) {
		mListener = listener;
	}

	@Override
	public void reloadPreference() {
		// Single choice mode, so the current value shows as the one checked cell.
		mGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		mGrid.setItemChecked(mPreference.getCurrentIndex(), true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mPreference.setValueIndex(position);
		if (mListener != null) {
			mListener.onSettingChanged(mPreference);
		}
	}
}
