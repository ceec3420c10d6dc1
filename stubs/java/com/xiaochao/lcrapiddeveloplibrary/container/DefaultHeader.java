// Stand-in for the LCRapidDevelop/XDroidMvp-style library the app uses: the pull-down handle of SpringView.
package com.xiaochao.lcrapiddeveloplibrary.container;

import android.content.Context;

import com.xiaochao.lcrapiddeveloplibrary.widget.SpringView;

public class DefaultHeader implements SpringView.DragHander {

    public DefaultHeader(Context context) {
    }
}
