/*
 * Lists a device's geofences for a map type, then reads the stored reply's arr into GeoFenceModel
 * items.
 */
package com.solnefen.cheji.Logic;

import com.solnefen.cheji.model.GeoFenceModel;

import java.util.ArrayList;

public class GetGeofenceListDAL extends BaseDAL {
    public String returnGetGeofence(int deviceId, String mapType) {
        return request("GetGeofenceList", "DeviceID", deviceId, "MapType", mapType);
    }

    /**
     * Gives an empty list when the reply has no arr.
     */
    public ArrayList<GeoFenceModel> returnGeoFenceList() {
        return returnArr(GeoFenceModel.class);
    }
}
