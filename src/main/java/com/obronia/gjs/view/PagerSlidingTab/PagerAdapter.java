/*
 * Serves a fixed set of fragments to a view pager, pairing each position with a title from TITLES
 * and a fragment from the parallel array; the page count follows TITLES alone.
 */
package com.obronia.gjs.view.PagerSlidingTab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class PagerAdapter extends FragmentPagerAdapter implements
        PagerSlidingTabStrip.BadgeTabProvider {
    private String[] TITLES;
    private Fragment[] fragment;

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public PagerAdapter(FragmentManager fm, String[] TILES, Fragment[] fragment) {
        super(fm);
        this.TITLES = TILES;
        this.fragment = fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null != TITLES ? TITLES[position] : "";
    }

    @Override
    public int getCount() {
        // With no titles (the first constructor) the pager shows zero pages; otherwise the
        // fragment array must hold at least TITLES.length entries.
        return null != TITLES ? TITLES.length : 0;
    }

    @Override
    public Fragment getItem(int position) {

        return fragment[position];
    }
    @Override

    public int getPageCount(int position) {
        // Every tab reports 0.
        return 0;
    }
}
