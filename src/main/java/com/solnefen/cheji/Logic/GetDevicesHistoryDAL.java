/*
 * Fetches a device's track points between two times, then turns the stored reply's arr into
 * DeviceHistoryModel points in reply order.
 */
package com.solnefen.cheji.Logic;

import com.solnefen.cheji.model.DeviceHistoryModel;

import java.util.ArrayList;

public class GetDevicesHistoryDAL extends BaseDAL {
    /** type: 0 GPS only, 1 with LBS, 2 with WIFI, 3 with both. Times "yyyy-MM-dd HH:mm[:ss]". */
    public String returnGetDevicesHistory(String timeZone, int deviceId, String startTime, String endTime, int type, String mapType) {
        // Each value is sent as text through String.valueOf, so type 3 goes as "3" and deviceId as
        // its decimal digits.
        return request("GetDevicesHistory", "TimeZone", timeZone, "DeviceID", deviceId, "StartTime", startTime,
                "EndTime", endTime, "Type", type, "MapType", mapType);
    }

    public ArrayList<DeviceHistoryModel> returnDeviceHistoryList() {
        return returnArr(DeviceHistoryModel.class);
    }
}
