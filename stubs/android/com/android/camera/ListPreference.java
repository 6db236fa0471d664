// Stand-in for the AOSP camera application's ListPreference (com.android.camera, a host program
// no registry serves): one camera setting with its entries, kept in SharedPreferences.
package com.android.camera;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ListPreference {
    private static final String TAG = "ListPreference";
    private final SharedPreferences mPrefs;
    private final String mKey;
    private final String mTitle;
    private final String mDefault;
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    private CharSequence[] mLabels;
    private String mValue;

    public ListPreference(SharedPreferences prefs, String key, String title, String defaultValue,
            CharSequence[] entries, CharSequence[] entryValues) {
        mPrefs = prefs;
        mKey = key;
        mTitle = title;
        mDefault = defaultValue;
        setEntries(entries, entryValues);
    }

    /** Sets the entries; the labels are the entries unless set apart. */
    public void setEntries(CharSequence[] entries, CharSequence[] entryValues) {
        mEntries = entries;
        mLabels = entries;
        mEntryValues = entryValues;
    }

    public String getKey() { return mKey; }
    public String getTitle() { return mTitle; }
    public CharSequence[] getEntries() { return mEntries; }
    public CharSequence[] getEntryValues() { return mEntryValues; }
    public CharSequence[] getLabels() { return mLabels; }

    /** The stored value; a stored value that is no longer an entry falls back to the default. */
    public String getValue() {
        if (mValue == null) {
            mValue = mPrefs.getString(mKey, mDefault);
            if (findIndexOfValue(mValue) < 0 && mEntryValues.length > 0) {
                mValue = findIndexOfValue(mDefault) >= 0 ? mDefault : mEntryValues[0].toString();
            }
        }
        return mValue;
    }

    public void setValue(String value) {
        if (findIndexOfValue(value) < 0) throw new IllegalArgumentException(mKey + ": " + value);
        mValue = value;
        mPrefs.edit().putString(mKey, value).apply();
    }

    public void setValueIndex(int index) {
        setValue(mEntryValues[index].toString());
    }

    public int findIndexOfValue(String value) {
        for (int i = 0; i < mEntryValues.length; i++) {
            if (mEntryValues[i].toString().equals(value)) return i;
        }
        return -1;
    }

    public int getCurrentIndex() {
        return findIndexOfValue(getValue());
    }

    public String getLabel() {
        return mLabels[getCurrentIndex()].toString();
    }

    /** Reads the value again from storage (another preference object may have written it). */
    public void reloadValue() {
        mValue = null;
    }

    /** Keeps only the entries whose values are in supported; null keeps none. */
    public void filterUnsupported(List<String> supported) {
        List<Integer> keep = new ArrayList<Integer>();
        for (int i = 0; i < mEntryValues.length; i++) {
            if (supported != null && supported.contains(mEntryValues[i].toString())) keep.add(i);
        }
        filter(keep);
    }

    protected void filter(List<Integer> keep) {
        CharSequence[] e = new CharSequence[keep.size()], v = new CharSequence[keep.size()];
        for (int i = 0; i < keep.size(); i++) {
            e[i] = mEntries[keep.get(i)];
            v[i] = mEntryValues[keep.get(i)];
        }
        setEntries(e, v);
        mValue = null;
    }

    public void print() {
        Log.v(TAG, "Preference key=" + mKey + ". value=" + getValue());
        for (int i = 0; i < mEntryValues.length; i++) {
            Log.v(TAG, "entryValues[" + i + "]=" + mEntryValues[i]);
        }
    }
}
