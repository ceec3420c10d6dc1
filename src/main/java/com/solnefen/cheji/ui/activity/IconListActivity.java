/*
 * Lets the user pick a device icon from a list loaded through SoapData for the prefs UserId. The
 * load runs on an io thread and its result lands on the main thread in the icons list, which the
 * adapter reads directly. A tap reads the same list by position, puts the icon into the result
 * Intent in one of two shapes and closes the screen.
 */
package com.solnefen.cheji.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.xiaochao.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.xiaochao.lcrapiddeveloplibrary.BaseViewHolder;
import com.solnefen.cheji.R;
import com.solnefen.cheji.data.entity.Icon;
import com.solnefen.cheji.data.soap.SoapData;
import com.solnefen.cheji.present.BasePresent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The device icons to choose from. The tapped icon goes back as Parcelable "icon" when opened with
 * FromType "AddDevice", otherwise as "Icon_Url" and "Icon_ID".
 */
public class IconListActivity extends BaseActivity<BasePresent> {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Shared with the adapter, so loads clear and refill it in place instead of replacing it.
     */
    private final List<Icon> icons = new ArrayList<>();
    private BaseQuickAdapter<Icon> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_icon_list;
    }

    @Override
    public BasePresent newP() {
        // No presenter; the screen calls SoapData itself.
        return null;
    }

    @Override
    protected void initView() {
        // The platform row layout android.R.layout.activity_list_item gives the text1 and icon
        // views filled below.
        adapter = new BaseQuickAdapter<Icon>(android.R.layout.activity_list_item, icons) {
            @Override
            protected void convert(BaseViewHolder helper, Icon item) {
                helper.setText(android.R.id.text1, item.name);
                // The same mipmap is shown while loading and when the url fails or is null.
                Glide.with(context).load(item.url).placeholder(R.mipmap.item_27_0_xx).error(R.mipmap.item_27_0_xx)
                        .into((ImageView) helper.getView(android.R.id.icon));
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The adapter and this listener share the icons list, so position indexes the row that was
        // tapped.
        adapter.setOnRecyclerViewItemClickListener((view, position) -> {
            Icon icon = icons.get(position);
            Intent data = new Intent();
            // Comparing from the literal also covers a missing FromType, which takes the else
            // branch.
            if ("AddDevice".equals(getIntent().getStringExtra("FromType"))) {
                data.putExtra("icon", icon);
            } else {
                data.putExtra("Icon_Url", icon.url);
                data.putExtra("Icon_ID", icon.id);
            }
            setResult(RESULT_OK, data);
            finish();
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // With no stored UserId the call gets -1.
        SoapData.getInstance().getIcons(getSharedPreferences("globalvariable", Context.MODE_PRIVATE).getInt("UserId", -1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    icons.clear();
                    // A null result leaves the list empty, and the notify below still runs so old
                    // rows disappear.
                    if (list != null) icons.addAll(list);
                    adapter.notifyDataSetChanged();
                }, throwable -> {
                    // A failed call reaches here with its cause.
                    Toast.makeText(context, R.string.App_Tips_NetworkFailMessage, Toast.LENGTH_SHORT).show();
                });
    }
}
