// Stand-in for the LCRapidDevelop/XDroidMvp-style library the app uses: the fragment base with presenter.
package com.xiaochao.lcrapiddeveloplibrary.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tbruyelle.rxpermissions.RxPermissions;

import butterknife.ButterKnife;

public abstract class XFragment<P> extends Fragment {
    protected Activity context;
    private P p;
    private View rootView;

    public abstract int getLayoutId();

    public abstract P newP();

    public abstract void initData(Bundle savedInstanceState);

    public void init() {
    }

    public void initView() {
    }

    public void initListener() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) this.context = (Activity) context;
    }

    // The view is made and set up once; a pager that drops and asks for it again gets the same view back.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
            return rootView;
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        init();
        initView();
        initListener();
        initData(savedInstanceState);
        return rootView;
    }

    @SuppressWarnings("unchecked")
    protected P getP() {
        if (p == null) {
            p = newP();
            if (p instanceof IPresent) ((IPresent<Object>) p).attachV(this);
        }
        return p;
    }

    public RxPermissions getRxPermissions() {
        return new RxPermissions(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (p instanceof IPresent) ((IPresent<?>) p).detachV();
        p = null;
    }
}
