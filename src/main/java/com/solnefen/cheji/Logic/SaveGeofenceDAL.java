/*
 * Sends a whole GeoFenceModel with the user, device and map type in one SaveGeofence call.
 */
package com.solnefen.cheji.Logic;

import com.solnefen.cheji.model.GeoFenceModel;

/** Adds the fence when its geofenceID is 0, else changes it. */
public class SaveGeofenceDAL extends BaseDAL {
    public String returnDelGeofence(GeoFenceModel model, int userId, int deviceId, String mapType, boolean isLbs) {
        // radius is a double, so the default 500 goes as "500.0". isLbs goes as "true" or "false",
        // and latitude and longitude go unchanged.
        return request("SaveGeofence", "GeofenceID", model.geofenceID, "FenceName", model.fenceName,
                "FenceType", model.fenceType, "Radius", model.radius, "Latitude", model.latitude,
                "Longitude", model.longitude, "UserID", userId, "DeviceID", deviceId, "MapType", mapType, "IsLBS", isLbs);
    }
}
