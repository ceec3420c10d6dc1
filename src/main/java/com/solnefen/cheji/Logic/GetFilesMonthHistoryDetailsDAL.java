package com.solnefen.cheji.Logic;

/** The reply is parsed by the caller into MonthHistoryDetailsModel. */
public class GetFilesMonthHistoryDetailsDAL extends BaseDAL {
    public String getFilesMonthHistoryDetails(int deviceId, String yearMonth) {
        return request("GetFilesMonthHistoryDetails", "DeviceID", deviceId, "Month", yearMonth);
    }
}
