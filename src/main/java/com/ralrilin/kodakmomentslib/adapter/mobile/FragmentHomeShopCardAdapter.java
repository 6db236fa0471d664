package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Tabs of the shop menus of the home page.
 */
public class FragmentHomeShopCardAdapter extends FragmentTabAdapter {

    public FragmentHomeShopCardAdapter(FragmentActivity activity, FragmentManager fm) {
        super(activity, fm);
    }
}
