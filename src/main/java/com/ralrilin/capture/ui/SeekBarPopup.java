/*
 * Edits a ListPreference with a seek bar that has ten progress units per entry. Entry 0 is
 * labelled with the "off" string, and the other entries are parsed as integers and formatted for
 * the current locale. initialize must run before the popup is shown, because it sets mPref and
 * wires the listener. Each progress change writes the entry index back to the preference and
 * notifies the optional Listener. Becoming visible checks that the stored value is one of the
 * entries.
 */
package com.ralrilin.capture.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.android.camera.ListPreference;
import com.android.camera.ui.AbstractSettingPopup;
import com.ralrilin.kodakmomentslib.R;

import java.util.Locale;

/**
 * A popup that picks a list preference value with a seek bar.
 */
public class SeekBarPopup extends AbstractSettingPopup {

	private static final String TAG = "SeekbarPopup";
	private String[] mDurations;
	private ListPreference mPref;
	private Listener mListener;
	private SeekBar mSeekBar;
	
	/**
	 * A listener who should be notified when the {@link ListPreference} has
	 * been changed.
	 */
	public interface Listener {
		public void onListPrefChanged(ListPreference pref);
	}
	

	public void setSettingChangedListener(Listener listener) {
		mListener = listener;
	}
	
	public SeekBarPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void reloadPreference() {
		// do nothing
	}

	public void initialize(ListPreference pref) {
		mPref = pref;
        	mPref.print();	
		CharSequence[] entries = mPref.getEntryValues();
		// Needs at least one entry for label 0; every later entry value must parse as an integer,
		// or parseInt throws NumberFormatException.
		mDurations = new String[entries.length];
		
        Locale loc = getResources().getConfiguration().locale;
        mDurations[0] =  getResources().getString(R.string.setting_off);
		for (int i = 1; i < entries.length; i++){

			int v = Integer.parseInt(entries[i].toString());
			mDurations[i] = String.format(loc, "%d", v);
		}
		
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);	
        int maxIdx = entries.length - 1;
        // With 4 entries the maximum is 30, and entry i sits at progress 10 * i.
        mSeekBar.setMax(maxIdx * 10);
        
        // set current value
        mSeekBar.setProgress(mPref.findIndexOfValue(mPref.getValue()) * 10);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Integer division truncates while dragging, e.g. progress 27 gives index 2.
				int idx = Math.round(progress / 10);
				Log.d(TAG, "Value of : " + idx);
				mPref.setValueIndex(idx);
				updateInputState(idx);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// snap to the nearest step
				seekBar.setProgress(Math.round((seekBar.getProgress() + 5) / 10) * 10);
			}});
				
	}
	
	private void restoreSetting() {
		int idx = mPref.findIndexOfValue(mPref.getValue());
		// findIndexOfValue returns -1 when the stored value matches no entry, and showing the
		// popup then throws.
		if (idx == -1) {
			Log.e(TAG, "Invalid preference value.");
			mPref.print();
			throw new IllegalArgumentException();
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			// The check runs only on the change from hidden to visible, not on repeated VISIBLE
			// calls.
			if (getVisibility() != View.VISIBLE) {
				restoreSetting();
			}
		}
		super.setVisibility(visibility);
	}
	
	private void updateInputState(int progress) {
		mPref.setValueIndex(progress);
		// The listener is optional; without one, only the preference is updated.
		if (mListener != null) {
			mListener.onListPrefChanged(mPref);
		}
	}

}
