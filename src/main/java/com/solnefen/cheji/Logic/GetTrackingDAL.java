/*
 * Requests a device's current tracking data for a time zone and map type, and returns the raw
 * reply.
 */
package com.solnefen.cheji.Logic;

/** The reply is parsed by ResolveData.returnTracking. */
public class GetTrackingDAL extends BaseDAL {
    public String returnGetTracking(int deviceId, String timeZone, String mapType) {
        return request("GetTracking", "DeviceID", deviceId, "TimeZone", timeZone, "MapType", mapType);
    }
}
