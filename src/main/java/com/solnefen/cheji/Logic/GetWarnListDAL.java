/*
 * Pages through the alarm list of a user or a device, then parses the stored reply's arr into
 * WarmListModel items.
 */
package com.solnefen.cheji.Logic;

import com.solnefen.cheji.model.WarmListModel;

import java.util.ArrayList;

public class GetWarnListDAL extends BaseDAL {
    /** typeId 0: id is a user, 1: id is a device. */
    public String returnGetWarnList(int id, int pageNo, int pageCount, int typeId, String timeZone, String language) {
        // The pairs go in this order. With typeId 1, id 42 is sent as ID "42" for a device.
        return request("GetWarnList", "ID", id, "PageNo", pageNo, "PageCount", pageCount, "TypeID", typeId,
                "TimeZone", timeZone, "Language", language);
    }

    public ArrayList<WarmListModel> returnWarmList() {
        return returnArr(WarmListModel.class);
    }
}
