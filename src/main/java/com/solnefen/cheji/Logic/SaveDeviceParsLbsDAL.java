/*
 * Switches a device's ParsLbs flag on the platform. The boolean is sent as "true" or "false".
 */
package com.solnefen.cheji.Logic;

public class SaveDeviceParsLbsDAL extends BaseDAL {
    public String SaveDeviceParsLbs(int deviceId, boolean parsLbs) {
        return request("SaveDeviceParsLbs", "DeviceID", deviceId, "ParsLbs", parsLbs);
    }
}
