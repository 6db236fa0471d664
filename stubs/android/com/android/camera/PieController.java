// Stand-in for the AOSP camera application's PieController (com.android.camera): builds the pie
// menu's items from the camera settings and passes setting changes on to the module.
package com.android.camera;

import com.android.camera.ui.PieItem;
import com.android.camera.ui.PieRenderer;

import java.util.HashMap;
import java.util.Map;

public class PieController {
    protected CameraActivity mActivity;
    protected PreferenceGroup mPreferenceGroup;
    protected CameraPreference.OnPreferenceChangedListener mListener;
    protected PieRenderer mRenderer;
    protected Map<IconListPreference, PieItem> mPreferenceMap = new HashMap<IconListPreference, PieItem>();

    public PieController(CameraActivity activity, PieRenderer pie) {
        mActivity = activity;
        mRenderer = pie;
    }

    public void setListener(CameraPreference.OnPreferenceChangedListener listener) {
        mListener = listener;
    }

    public void setPreferenceGroup(PreferenceGroup group) {
        mPreferenceGroup = group;
    }

    protected PieItem makeItem(int resId) {
        PieItem item = new PieItem(null, 0);
        item.setImageResource(mActivity, resId);
        return item;
    }

    /** Shows the setting's current icon on its pie item. */
    public void updateItem(PieItem item, String prefKey) {
        IconListPreference pref = (IconListPreference) mPreferenceGroup.findPreference(prefKey);
        if (pref != null && pref.getIconIds() != null) {
            item.setImageResource(mActivity, pref.getIconIds()[pref.getCurrentIndex()]);
        }
    }

    public void reloadPreferences() {
        mPreferenceGroup.reloadValue();
        for (Map.Entry<IconListPreference, PieItem> e : mPreferenceMap.entrySet()) {
            updateItem(e.getValue(), e.getKey().getKey());
        }
    }

    public void onSettingChanged(ListPreference pref) {
        for (Map.Entry<IconListPreference, PieItem> e : mPreferenceMap.entrySet()) {
            if (e.getKey().getKey().equals(pref.getKey())) updateItem(e.getValue(), pref.getKey());
        }
        if (mListener != null) mListener.onSharedPreferenceChanged();
    }
}
