/*
 * Adds nothing to FragmentTabAdapter: tabs come from addFragmentTabs, each fragment built from its
 * class and arguments.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Tabs of the gift themes.
 */
public class FragmentGiftAdapter extends FragmentTabAdapter {

    public FragmentGiftAdapter(FragmentActivity activity, FragmentManager fm) {
        super(activity, fm);
    }
}
