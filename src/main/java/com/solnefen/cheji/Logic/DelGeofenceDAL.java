/*
 * Deletes one geofence of a device with a platform call and returns the raw reply or NetworkError.
 */
package com.solnefen.cheji.Logic;

public class DelGeofenceDAL extends BaseDAL {
    public String returnDelGeofence(int geofenceId, int deviceId) {
        return request("DelGeofence", "GeofenceID", geofenceId, "DeviceID", deviceId);
    }
}
