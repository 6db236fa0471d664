/*
 * Hands the pager the tutorial fragments in list order. The list starts empty, so the pager has no
 * pages until setViewLists supplies one.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the learn-more tutorial, one fragment each.
 */
public class LearnMorePageAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments = new ArrayList<>();

    public LearnMorePageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Keeps the given list itself, not a copy, and asks the pager to refresh its page count.
     */
    public void setViewLists(List<Fragment> fragments) {
        mFragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
