// Stand-in for the LCRapidDevelop/XDroidMvp-style library the app uses: the presenter contract.
package com.xiaochao.lcrapiddeveloplibrary.mvp;

public interface IPresent<V> {
    void attachV(V v);

    void detachV();
}
