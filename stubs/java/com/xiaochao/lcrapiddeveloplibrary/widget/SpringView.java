// Stand-in for the LCRapidDevelop/XDroidMvp-style library the app uses: pull-down refresh and pull-up load-more,
// on SwipeRefreshLayout. Its content child is the list that is pulled.
package com.xiaochao.lcrapiddeveloplibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SpringView extends SwipeRefreshLayout {
    private OnFreshListener listener;
    private DragHander footer;
    private float downY;

    public enum Type {FOLLOW}

    public interface DragHander {
    }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnabled(false);
    }

    // The spinner has one way of following the finger.
    public void setType(Type type) {
    }

    public void setHeader(DragHander header) {
        setEnabled(header != null);
    }

    public void setFooter(DragHander footer) {
        this.footer = footer;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void onFinishFreshAndLoad() {
        setRefreshing(false);
    }

    // A pull down that lets the spinner go refreshes; an upward drag of an eighth of the height, with the list
    // already at its end, loads more.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean wasRefreshing = isRefreshing();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && footer != null && listener != null && !wasRefreshing
                && downY - ev.getY() > getHeight() / 8f && !content().canScrollVertically(1)) {
            setRefreshing(true);
            listener.onLoadmore();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (!wasRefreshing && isRefreshing() && ev.getActionMasked() != MotionEvent.ACTION_MOVE && listener != null) {
            listener.onRefresh();
        }
        return handled;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof ImageView)) return getChildAt(i);
        }
        return this;
    }
}
