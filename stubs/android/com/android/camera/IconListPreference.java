// Stand-in for the AOSP camera application's IconListPreference (com.android.camera): a camera
// setting whose entries also have icons.
package com.android.camera;

import android.content.SharedPreferences;

import java.util.List;

/**
 * Built from values passed in, unlike the camera app's IconListPreference, which reads its entries
 * and icons from XML attributes.
 */
public class IconListPreference extends ListPreference {
    private int[] mIconIds;
    private int[] mLargeIconIds;

    public IconListPreference(SharedPreferences prefs, String key, String title, String defaultValue,
            CharSequence[] entries, CharSequence[] entryValues, int[] iconIds, int[] largeIconIds) {
        super(prefs, key, title, defaultValue, entries, entryValues);
        mIconIds = iconIds;
        mLargeIconIds = largeIconIds;
    }

    public int[] getIconIds() { return mIconIds; }
    public int[] getLargeIconIds() { return mLargeIconIds; }

    @Override
    protected void filter(List<Integer> keep) {
        mIconIds = pick(mIconIds, keep);
        mLargeIconIds = pick(mLargeIconIds, keep);
        super.filter(keep);
    }

    private static int[] pick(int[] ids, List<Integer> keep) {
        if (ids == null) return null;
        int[] r = new int[keep.size()];
        for (int i = 0; i < r.length; i++) r[i] = ids[keep.get(i)];
        return r;
    }
}
