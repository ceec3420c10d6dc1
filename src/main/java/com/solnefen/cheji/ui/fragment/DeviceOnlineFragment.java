/*
 * Lists the devices from DeviceListActivity's OnlinedeviceList in a vertical RecyclerView and lets
 * the user pick one. init opens the "globalvariable" preferences and builds the adapter that fills
 * one deviceson row per DeviceListModel. initData copies the activity's list into
 * deviceListModelList, attaches that adapter and installs the click handler, so it needs init to
 * have run first. The stored DeviceID is shared state: rendering marks the row it names, and a
 * click overwrites it.
 */
package com.solnefen.cheji.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.xiaochao.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.xiaochao.lcrapiddeveloplibrary.BaseViewHolder;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XFragment;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.ui.activity.DeviceListActivity;

import java.util.ArrayList;

public class DeviceOnlineFragment extends XFragment {
    private BaseQuickAdapter mAdapter;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * The list handed to the adapter; the click handler reads it by position, so it must hold the
     * rows in displayed order.
     */
    private  ArrayList<DeviceListModel> deviceListModelList = new ArrayList<>();
    private SharedPreferences globalVariablesp;
    @Override
    public void init() {
        globalVariablesp = context.getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
        // convert runs for each bound row, and RecyclerView reuses row views, so every branch
        // below sets both states of each view it toggles.
        mAdapter = new BaseQuickAdapter<DeviceListModel>(R.layout.deviceson, deviceListModelList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, DeviceListModel item) {
                baseViewHolder.setText(R.id.devicename,item.name);
                if (TextUtils.isEmpty(item.car))
                    baseViewHolder.setText(R.id.deviceimeil,getString(R.string.App_NoName));
                else
                    baseViewHolder.setText(R.id.deviceimeil,item.car);
                // With nothing stored the default -1 is used, so no row is marked unless an id is
                // -1; a stored 15 marks only the row whose id is 15.
                if (item.id==globalVariablesp.getInt("DeviceID",-1))
                    baseViewHolder.setVisible(R.id.selectImage,true);
                else
                    baseViewHolder.setVisible(R.id.selectImage,false);
                // The plain status tip is set first; statuses 2 and 3 then replace it with the tip
                // followed by StopTime in parentheses, so a StopTime of 10 gives tip(10).
                baseViewHolder.setText(R.id.devicestatue,item.getStatusTip(getContext()));
                switch (item.status) {
                    case 0:
                    case 1:
                        baseViewHolder.setTextColor(R.id.devicestatue, Color.parseColor("#00CD00"));
                        break;
                    case 2:
                        baseViewHolder.setTextColor(R.id.devicestatue, Color.parseColor("#1E90FF"));
                        baseViewHolder.setText(R.id.devicestatue,item.getStatusTip(getContext())+"("+item.StopTime+")");
                        break;
                    case 3:
                        baseViewHolder.setTextColor(R.id.devicestatue, Color.parseColor("#999999"));
                        baseViewHolder.setText(R.id.devicestatue,item.getStatusTip(getContext())+"("+item.StopTime+")");
                        break;
                    // Status 4 keeps the plain tip and sets no colour.
                    case 4:
                        break;
                    // Any status outside 0 to 4, negatives included, gets the same #999999 colour
                    // as status 3.
                    default:
                        baseViewHolder.setTextColor(R.id.devicestatue, Color.parseColor("#999999"));
                        break;
                }
                // An iconid of 20 or more loads iconurl into circle_img and hides
                // circle_img_rotation; below 20, say 19, the roles swap. Both show
                // head_default_icon while loading and on error.
                if (item.iconid>=20){
                    baseViewHolder.setVisible(R.id.circle_img,true);
                    baseViewHolder.setVisible(R.id.circle_img_rotation,false);
                    Glide.with(mContext).load(item.iconurl).placeholder(R.mipmap.head_default_icon).error(R.mipmap.head_default_icon).into((ImageView) baseViewHolder.getView(R.id.circle_img));
                }else {
                    baseViewHolder.setVisible(R.id.circle_img,false);
                    baseViewHolder.setVisible(R.id.circle_img_rotation,true);
                    Glide.with(mContext).load(item.iconurl).placeholder(R.mipmap.head_default_icon).error(R.mipmap.head_default_icon).into((ImageView) baseViewHolder.getView(R.id.circle_img_rotation));
                }
            }
        };

    }

    @Override
    public void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.addItemDecoration(new DividerItemDecoration(context,DividerItemDecoration.VERTICAL));
    }

    @Override
    public void initData(Bundle bundle) {
        // The cast means the fragment must be hosted by DeviceListActivity, or this throws
        // ClassCastException.
        deviceListModelList.addAll(((DeviceListActivity)getActivity()).OnlinedeviceList);
        recyclerview.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // commit writes the preference synchronously, so the new DeviceID is stored before
                // clickFinish runs and rows rendered later mark this device.
                globalVariablesp.edit().putInt("DeviceID",deviceListModelList.get(position).id).commit();
                ((DeviceListActivity)getActivity()).clickFinish(deviceListModelList.get(position).id);
            }
        });
    }

    @Override
    public int getLayoutId() {
        // This layout must contain a view with id recyclerview, which the view binding requires.
        return R.layout.fragment_online;
    }

    @Override
    public Object newP() {
        return null;
    }
}
