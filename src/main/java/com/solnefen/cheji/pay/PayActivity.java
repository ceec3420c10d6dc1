/*
 * Shows a toolbar titled by the Title extra above a two-tab pager that holds the package list and
 * the order record list. init stores the ICCID extra in the public iccid field. initView adds the
 * tab strip layout into the bound tab container and links it to the view pager. The tab and
 * viewpager fields must be bound before initView runs, since it dereferences both.
 */
package com.solnefen.cheji.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.xiaochao.lcrapiddeveloplibrary.SmartTab.SmartTabLayout;
import com.xiaochao.lcrapiddeveloplibrary.SmartTab.UtilsV4.v4.FragmentPagerItem;
import com.xiaochao.lcrapiddeveloplibrary.SmartTab.UtilsV4.v4.FragmentPagerItemAdapter;
import com.xiaochao.lcrapiddeveloplibrary.SmartTab.UtilsV4.v4.FragmentPagerItems;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.solnefen.cheji.R;

public class PayActivity extends XActivity  {
    @BindView(R.id.tab) ViewGroup tab;
    @BindView(R.id.viewpager) ViewPager viewpager;
    public String iccid = "";
    private FragmentPagerItems pages;

    @Override
    protected String setToolbarTitle() {
        return getIntent().getStringExtra("Title");
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void init() {
        if (TextUtils.isEmpty("")){
            iccid = getIntent().getStringExtra("ICCID");
        } else {
            iccid = "";
        }
    }



    @Override
    protected void initView() {
        super.initView();
        tab.addView(LayoutInflater.from(this).inflate(R.layout.tab_top_layout,tab,false));
        SmartTabLayout viewPagerTab = findViewById(R.id.viewpagertab);

        // Page order fixes tab order: index 0 is the package list and index 1 is the order record.
        pages =  new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of(getString(R.string.Pay_PackageList), PayListFragment.class));
        pages.add(FragmentPagerItem.of(getString(R.string.Pay_OrderRecord), PayOrderListFragment.class));
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), pages);
        // The adapter is set first because setViewPager builds its tabs from the pager's adapter.
        viewpager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewpager);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

}
