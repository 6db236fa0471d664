package com.ralrilin.kodakmomentslib.adapter.mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager tabs made of fragments: each added tab names its fragment class, title and arguments, and
 * the fragment is made when its page is first shown. Without a fragment manager the activity's is
 * used.
 */
public class FragmentTabAdapter extends FragmentStatePagerAdapter {
    private final FragmentActivity mActivity;
    private final List<Class<? extends Fragment>> mClasses = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private final List<Bundle> mArgs = new ArrayList<>();

    public FragmentTabAdapter(FragmentActivity activity, FragmentManager fm) {
        super(fm != null ? fm : activity.getSupportFragmentManager());
        mActivity = activity;
    }

    public void addFragmentTabs(Class<? extends Fragment> fragmentClass, String title, Bundle args) {
        mClasses.add(fragmentClass);
        mTitles.add(title);
        mArgs.add(args);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(mActivity, mClasses.get(position).getName(), mArgs.get(position));
    }

    @Override
    public int getCount() {
        return mClasses.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
