// Stand-in for the AOSP camera application's PreferenceGroup (com.android.camera): the camera
// settings a module offers for the open camera.
package com.android.camera;

import java.util.ArrayList;
import java.util.List;

public class PreferenceGroup {
    private final List<ListPreference> mChildren = new ArrayList<ListPreference>();

    public void addChild(ListPreference pref) {
        mChildren.add(pref);
    }

    public void removePreference(String key) {
        mChildren.remove(findPreference(key));
    }

    public ListPreference findPreference(String key) {
        for (ListPreference p : mChildren) {
            if (p.getKey().equals(key)) return p;
        }
        return null;
    }

    public void reloadValue() {
        for (ListPreference p : mChildren) p.reloadValue();
    }
}
