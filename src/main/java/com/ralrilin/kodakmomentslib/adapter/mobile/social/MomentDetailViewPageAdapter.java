/*
 * Pages a ViewPager over moment detail fragments set through setViewLists, and reports zero pages
 * until a list is set.
 */
package com.ralrilin.kodakmomentslib.adapter.mobile.social;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.ralrilin.kodakmomentslib.fragment.mobile.social.MomentItemDetailBaseFragment;

import java.util.List;

public class MomentDetailViewPageAdapter extends FragmentPagerAdapter {
    private List<MomentItemDetailBaseFragment> viewLists;

    public MomentDetailViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return viewLists.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed, so notifyDataSetChanged rebuilds them all.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // The identity hash ties each id to the fragment object, so replacing a fragment at a
        // position gives it a new id.
        return System.identityHashCode(viewLists.get(position));
    }

    @Override
    public int getCount() {
        if (viewLists != null) {
            return viewLists.size();
        } else {
            return 0;
        }
    }

    /**
     * Stores the list without notifying; call notifyDataSetChanged afterwards so the pager sees
     * it.
     */
    public void setViewLists(List<MomentItemDetailBaseFragment> viewLists) {
        this.viewLists = viewLists;
    }
}
