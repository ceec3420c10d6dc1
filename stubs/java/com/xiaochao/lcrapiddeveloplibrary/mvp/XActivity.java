// Stand-in for the LCRapidDevelop/XDroidMvp-style library the app uses: the screen base with presenter and toolbar.
package com.xiaochao.lcrapiddeveloplibrary.mvp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import com.tbruyelle.rxpermissions.RxPermissions;

import butterknife.ButterKnife;

public abstract class XActivity<P> extends AppCompatActivity {
    protected Activity context;
    private P p;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    public abstract int getLayoutId();

    public abstract P newP();

    public abstract void initData(Bundle savedInstanceState);

    protected void init() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected boolean useToolbar() {
        return true;
    }

    protected String setToolbarTitle() {
        return "";
    }

    public boolean useEventBus() {
        return false;
    }

    protected void onRight1ItemClick() {
    }

    protected void onRight2ItemClick() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (useToolbar()) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            toolbar = new Toolbar(new ContextThemeWrapper(this, androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark_ActionBar));
            TypedValue primary = new TypedValue();
            getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
            toolbar.setBackgroundColor(primary.data);
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            toolbarTitle = new TextView(this);
            toolbarTitle.setTextColor(Color.WHITE);
            toolbarTitle.setTextSize(18);
            toolbar.addView(toolbarTitle, new Toolbar.LayoutParams(Gravity.CENTER));
            root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(getLayoutInflater().inflate(getLayoutId(), root, false),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(root);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        } else {
            setContentView(getLayoutId());
        }
        ButterKnife.bind(this);
        if (toolbarTitle != null) toolbarTitle.setText(setToolbarTitle());
        init();
        initView();
        initListener();
        initData(savedInstanceState);
    }

    // Items 0..2 of the toolbar menu; an item shows once a screen gives it an icon in onPrepareOptionsMenu.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < 3; i++) menu.add(Menu.NONE, i, i, "").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) menu.getItem(i).setVisible(menu.getItem(i).getIcon() != null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) onRight1ItemClick();
        else if (item.getItemId() == 2) onRight2ItemClick();
        else return super.onOptionsItemSelected(item);
        return true;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getToolbarTitle() {
        return toolbarTitle;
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
        return new RxPermissions(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (p instanceof IPresent) ((IPresent<?>) p).detachV();
        p = null;
    }
}
