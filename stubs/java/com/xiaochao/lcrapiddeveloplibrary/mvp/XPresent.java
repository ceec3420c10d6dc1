// Stand-in for the LCRapidDevelop/XDroidMvp-style library the app uses: a presenter holding its view.
package com.xiaochao.lcrapiddeveloplibrary.mvp;

public class XPresent<V> implements IPresent<V> {
    private V v;

    @Override
    public void attachV(V v) {
        this.v = v;
    }

    @Override
    public void detachV() {
        v = null;
    }

    protected V getV() {
        return v;
    }
}
