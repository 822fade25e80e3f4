/*
 * Supplies the talent-agent ViewPager with the fragments it is given and labels the tabs from a
 * fixed array of three titles.
 */
package com.renrirel.rmtproject.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Tabs of the talent-agent screen, in the order of the fragments handed in.
 */
public class TalentAgentPagerAdapter extends FragmentPagerAdapter {

    private final String[] tabTitles = new String[]{"推荐明细", "佣金明细", "排行榜"};
    private final ArrayList<Fragment> fragments;

    public TalentAgentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are matched by index, so the fragment list must hold its pages in this order;
        // with more than three fragments, asking for a later title throws.
        return tabTitles[position];
    }
}
