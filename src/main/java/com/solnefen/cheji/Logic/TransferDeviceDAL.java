package com.solnefen.cheji.Logic;

/** Moves a device to another account: reply {state, message}, state 0 when moved. */
public class TransferDeviceDAL extends BaseDAL {
    public String transferDevice(int deviceId, int userId) {
        return request("TransferDevice", "DeviceID", deviceId, "UserID", userId);
    }
}
