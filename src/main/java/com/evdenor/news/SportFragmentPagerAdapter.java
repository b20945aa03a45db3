/*
 * Provides a fixed three-tab pager of StoryTableFragment pages, each told its 1-based page number
 * through ARG_PAGE. It overrides instantiateItem and destroyItem to keep a map from position to
 * the live fragment, so getRegisteredFragment returns the page currently attached, or null, rather
 * than a new instance.
 */
package com.evdenor.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * The three story tables of the news holder. Page 0 (ARG_PAGE 1) is the followed-players table;
 * pages 1 and 2 show the general feed. Pages are registered while they exist, so the holder can
 * hand them stories.
 */
public class SportFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"My Team", "News & Rumors", "Articles"};
    private final SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public SportFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
        // the position; otherwise super.instantiateItem reattaches the existing one, which is why
        // registration happens in instantiateItem and not here.
        StoryTableFragment fragment = new StoryTableFragment();
        Bundle args = new Bundle();
        args.putInt(StoryTableFragment.ARG_PAGE, position + 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the page is torn down, so getRegisteredFragment answers null for a
        // destroyed page.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
