/*
 * Fetches a device's command set in the given language, then reads the stored reply's arr into
 * OrderSetModel items.
 */
package com.solnefen.cheji.Logic;

import com.solnefen.cheji.model.OrderSetModel;

import java.util.List;

public class GetCommandSetByDeviceIDDAL extends BaseDAL {
    public String getGetCommandSetByDeviceID(int deviceId, String language) {
        return request("GetCommandSetByDeviceID", "DeviceID", deviceId, "Language", language);
    }

    /**
     * An empty stored reply, as before any fetch, gives an empty list.
     */
    public List<OrderSetModel> returnCommandSetList() {
        return returnArr(OrderSetModel.class);
    }
}
