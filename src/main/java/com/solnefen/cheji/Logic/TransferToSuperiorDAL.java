package com.solnefen.cheji.Logic;

/** Hands the device over to the account above the user. */
public class TransferToSuperiorDAL extends BaseDAL {
    public String transferToSuperior(int deviceId, int userId) {
        return request("TransferToSuperior", "DeviceID", deviceId, "UserID", userId);
    }
}
