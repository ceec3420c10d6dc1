/*
 * Saves a device's editable details (name, plate, contact, SIM, group, icon) in one platform call.
 */
package com.solnefen.cheji.Logic;

public class GetUpdateDeviceDetailMoreDAL extends BaseDAL {
    public String returnGetUpdateDeviceDetailMore(int deviceId, String deviceName, String carNo, String contact,
                                                  String contactPhone, String sim, int groupId, int iconId) {
        // groupId and iconId go as decimal text, and a null string is sent as null rather than
        // "null".
        return request("GetUpdateDeviceDetailMore", "DeviceID", deviceId, "DeviceName", deviceName, "CarNo", carNo,
                "Contact", contact, "ContactPhone", contactPhone, "SIM", sim, "GroupID", groupId, "IconID", iconId);
    }
}
