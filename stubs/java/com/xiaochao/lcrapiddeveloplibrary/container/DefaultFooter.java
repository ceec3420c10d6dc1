// Stand-in for the LCRapidDevelop/XDroidMvp-style library the app uses: the pull-up handle of SpringView.
package com.xiaochao.lcrapiddeveloplibrary.container;

import android.content.Context;

import com.xiaochao.lcrapiddeveloplibrary.widget.SpringView;

public class DefaultFooter implements SpringView.DragHander {

    public DefaultFooter(Context context) {
    }
}
