/*
 * Holds one device entry with location, icon and status fields, and turns its numeric status into
 * a localized label.
 */
package com.solnefen.cheji.model;

import android.content.Context;
import android.os.Parcel;

import com.solnefen.cheji.R;

import java.io.Serializable;

public class DeviceListModel implements Serializable {

    /**
     * Numeric fields start at -1 and strings start empty until a value is assigned.
     */
    public int id = -1;
    public String name = "";
    public String iccid = "";
    public String sn = "";
    public int groupID = -1;
    public String groupName = "";
    public String car = "";
    public int status = -1;//设备状态
    public int course = 0;//方向 图标角度
    public String coursedesc = "";//方向
    public String iconurl = "";//设备图标url
    public String icon = "";//设备图标
    public String olat = "";//原始位置
    public String olng = "";
    public String latitude = "";//纠偏后位置
    public String longitude = "";
    public String type = "";//协议
    public String model = "";//机型
    public String CmdSendUrl = "";
    public String CmdRecordUrl = "";
    public String StopTime = "";
    public String CellPhone = "";
    public String SignalType = "";
    public String IsRecharge = "";
    public String RechargeUrl = "";
    public int acc = -1;
    public int iconid = -1;

    public DeviceListModel() {
    }

    /**
     * Reads only a subset of the fields, in this fixed order, so any data written for it must
     * follow the same order; fields not read, such as sn or iccid, keep their initializer
     * defaults.
     */
    protected DeviceListModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        groupID = in.readInt();
        groupName = in.readString();
        car = in.readString();
        status = in.readInt();
        icon = in.readString();
        olat = in.readString();
        olng = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        type = in.readString();
        model = in.readString();
        acc = in.readInt();
    }

    public String getStatusTip(Context context) {
        // Maps status 0 to 4 onto the five status strings; any other value, including the default
        // -1, falls through to return null, so callers must handle a null label.
        switch (this.status) {
            case 0:
                return context.getString(R.string.Device_Status0_Inactive);
            case 1:
                return context.getString(R.string.Device_Status1_Move);
            case 2:
                return context.getString(R.string.Device_Status2_Static);
            case 3:
                return context.getString(R.string.Device_Status3_Offline);
            case 4:
                return context.getString(R.string.Device_Status4_Expire);
            default:

        }
        return null;
    }
}
