package com.solnefen.cheji.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The main screen's fixed pages, one fragment per tab, kept for the life of the screen.
 */
public class MainTabAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> pages;

    public MainTabAdapter(FragmentManager fm, ArrayList<Fragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
