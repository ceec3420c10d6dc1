// Stand-in for the LCRapidDevelop/XDroidMvp-style library the app uses: the pager tab strip, on material TabLayout.
package com.xiaochao.lcrapiddeveloplibrary.SmartTab;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class SmartTabLayout extends TabLayout {

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }
}
