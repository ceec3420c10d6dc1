package com.solnefen.cheji.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * The device list pages. Callers refill the list with new fragments and set the adapter again, so
 * pages are not cached by position: each set builds them from the list as it is then.
 */
public class DevicelistAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Fragment> pages;

    public DevicelistAdapter(FragmentManager fm, ArrayList<Fragment> pages) {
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
