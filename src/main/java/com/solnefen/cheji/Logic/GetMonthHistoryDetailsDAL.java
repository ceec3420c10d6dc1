package com.solnefen.cheji.Logic;

/** The reply is parsed by the caller into MonthHistoryDetailsModel. */
public class GetMonthHistoryDetailsDAL extends BaseDAL {
    public String getMonthHistoryDetails(int deviceId, String yearMonth) {
        return request("GetMonthHistoryDetails", "DeviceID", deviceId, "Month", yearMonth);
    }
}
