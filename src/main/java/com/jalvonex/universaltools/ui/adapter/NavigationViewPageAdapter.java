/*
 * Supplies a ViewPager with a fixed list of fragments, where the list index is the page position.
 */
package com.jalvonex.universaltools.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a tabbed screen, one fragment each.
 */
public class NavigationViewPageAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list is stored as passed, so its order is the page order.
     */
    private List<Fragment> mFragmentList;

    public NavigationViewPageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only for positions that have no fragment in the
        // FragmentManager yet.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
