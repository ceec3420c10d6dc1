/*
 * Loads one device's detail. Once returnGetDeviceDetail has stored the reply,
 * returnDeviceInfoModel maps it onto DeviceInfoModel.
 */
package com.solnefen.cheji.Logic;

import com.solnefen.cheji.model.DeviceInfoModel;

public class GetDeviceDetailDAL extends BaseDAL {
    public String returnGetDeviceDetail(int deviceId) {
        return request("GetDeviceDetail", "DeviceID", deviceId);
    }

    public DeviceInfoModel returnDeviceInfoModel() {
        return gson.fromJson(result, DeviceInfoModel.class);
    }
}
