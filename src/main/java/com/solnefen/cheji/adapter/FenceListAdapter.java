/*
 * Binds each GeoFenceModel to a list row showing its fenceName and its radius, followed by a
 * localized fence-type label. Each row also has a delete icon. A click on it passes the row's
 * current position to FenceListActivity.deleteItem.
 */
package com.solnefen.cheji.adapter;

import android.view.View;

import com.xiaochao.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.xiaochao.lcrapiddeveloplibrary.BaseViewHolder;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.GeoFenceModel;
import com.solnefen.cheji.ui.activity.FenceListActivity;

import java.util.List;

public class FenceListAdapter extends BaseQuickAdapter<GeoFenceModel> {

    FenceListActivity fenceListActivity;

    public FenceListAdapter(int layoutResId, List<GeoFenceModel> data, FenceListActivity fenceListActivity) {
        super(layoutResId, data);
        this.fenceListActivity = fenceListActivity;
    }

    @Override
    protected void convert(final BaseViewHolder helper, GeoFenceModel item) {
        helper.setText(R.id.GeoFenceName, item.fenceName);
        // A fenceType other than 1, 2 or 3 matches no case and leaves this empty. The text then
        // ends right after "M/".
        String fenceTypeStr = "";
        switch (item.fenceType) {
            case 1:
                fenceTypeStr = mContext.getString(R.string.Geofence_GeofenceType_In);
                break;
            case 2:
                fenceTypeStr = mContext.getString(R.string.Geofence_GeofenceType_Out);
                break;
            case 3:
                fenceTypeStr = mContext.getString(R.string.Geofence_GeofenceType_InOut);
                break;
        }
        // The int cast drops the fraction of radius. A radius of 500.7 with fenceType 2 shows as
        // "500M/" followed by the out-type string.
        helper.setText(R.id.GeoFenceRadius, (int) item.radius + "M/" + fenceTypeStr);
        helper.setOnClickListener(R.id.deleteImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time. After earlier rows have been deleted, it
                // still points at this row's current index.
                fenceListActivity.deleteItem(helper.getAdapterPosition());
            }
        });
    }
}
