package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Tabs of greeting card themes and sizes (and the delivery choices).
 */
public class FragmentGreetingCardAdapter extends FragmentTabAdapter {

    public FragmentGreetingCardAdapter(FragmentActivity activity, FragmentManager fm) {
        super(activity, fm);
    }
}
