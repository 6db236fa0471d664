/*
 * Pages a ViewPager over a list of fragments that the caller supplies. getItemId derives each
 * page's id from its fragment's hashCode, and getItemPosition returns POSITION_NONE. So after the
 * caller edits the list returned by getFrgments and calls notifyDataSetChanged, every page is
 * looked up again.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile.social;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.widget.mobile.CustomTabView;

import java.util.ArrayList;
import java.util.List;

public class MomentCreateLayoutViewPageAdapter extends FragmentPagerAdapter {

    @SuppressWarnings("unused")
    private ImageView momentImageView;
    @SuppressWarnings("unused")
    private TextView author;
    @SuppressWarnings("unused")
    private TextView date;
    @SuppressWarnings("unused")
    private TextView commonts;
    @SuppressWarnings("unused")
    private ScrollView scrollView;
    @SuppressWarnings("unused")
    private TextView likes;
    @SuppressWarnings("unused")
    private TextView location;
    @SuppressWarnings("unused")
    private View line1;
    @SuppressWarnings("unused")
    private TextView content_one;
    @SuppressWarnings("unused")
    private TextView content_two;
    @SuppressWarnings("unused")
    private CustomTabView customTabView;
    @SuppressWarnings("unused")
    private View line2;
    @SuppressWarnings("unused")
    private TextView content_three;
    private List<Fragment> frgments = new ArrayList<Fragment>();
    private int mChildCount = 0;
    private LayoutInflater inflater;
    @SuppressWarnings("unused")
    private Context context;

    /**
     * Keeps the given list itself, so changes made through getFrgments or through the caller's own
     * reference change the pages.
     */
    public MomentCreateLayoutViewPageAdapter(FragmentManager fm, Context context, List<Fragment> frgments) {
        super(fm);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.frgments = frgments;
    }

    @Override
    public Fragment getItem(int position) {
        return frgments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags and finds its fragments by this id, so a fragment with a
        // different hash at the same position is treated as a new page.
        return frgments.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return frgments.size();
    }

    public List<Fragment> getFrgments() {
        return frgments;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed so that notifyDataSetChanged rebuilds all of them instead of
        // keeping old fragments in place.
        return PagerAdapter.POSITION_NONE;
    }
}
