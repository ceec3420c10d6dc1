/*
 * Wraps ViewPager with a flag that makes both touch hooks return false while set, so the pager
 * neither takes gestures from its children nor reacts to drags.
 */
package com.solnefen.cheji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The main screen's pager. With noScroll set, swipes do not change the page; setCurrentItem still
 * does.
 */
public class MainCustomVP extends ViewPager {
    private boolean noScroll = false;

    public MainCustomVP(Context context) {
        super(context);
    }

    public MainCustomVP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips ViewPager's own handling entirely while the flag is set.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
