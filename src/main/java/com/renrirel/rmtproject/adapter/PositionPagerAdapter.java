/*
 * Supplies ViewPager pages from a fixed fragment list with tab titles from a parallel string
 * array. The constructor builds the list once, and the page count is the smaller of the declared
 * page count and the list size.
 */
package com.renrirel.rmtproject.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renrirel.rmtproject.fragment.RecommendPositionFragment;

import java.util.ArrayList;

public class PositionPagerAdapter extends FragmentPagerAdapter {

    /**
     * Upper bound for the page count; the actual count is min(2, fragments.size()).
     */
    final int PAGE_COUNT = 2;
    private ArrayList<Fragment> fragments;
    private String tabTitles[] = new String[]{"推荐", "雷达"};
    private Context context;

    public PositionPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        fragments = new ArrayList<>();
        // Only one fragment is added, so getCount returns min(2, 1) = 1.
        fragments.add(RecommendPositionFragment.newInstance("111", "222"));
    }

    @Override
    public Fragment getItem(int position) {

        // Safe only for positions below getCount, so with one fragment only position 0 is
        // requested.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // never report more pages than there are fragments
        return Math.min(PAGE_COUNT, fragments.size());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title uses the same index as the fragment, so with one page only the first title is
        // shown.
        return tabTitles[position];
    }
}
