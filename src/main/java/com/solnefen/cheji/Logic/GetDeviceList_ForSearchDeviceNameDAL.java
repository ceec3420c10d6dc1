/*
 * Searches a user's devices by keyword and keeps the reply, so returnDeviceList can turn its arr
 * into DeviceListModel items.
 */
package com.solnefen.cheji.Logic;

import com.solnefen.cheji.model.DeviceListModel;

import java.util.ArrayList;

public class GetDeviceList_ForSearchDeviceNameDAL extends BaseDAL {
    public String returnGetDeviceList_ForSearchDeviceName(int userId, String keyword) {
        return request("GetDeviceList_ForSearchDeviceName", "UserID", userId, "Keyword", keyword);
    }

    /**
     * Gives an empty list when the stored reply has no arr or is empty.
     */
    public ArrayList<DeviceListModel> returnDeviceList() {
        return returnArr(DeviceListModel.class);
    }
}
