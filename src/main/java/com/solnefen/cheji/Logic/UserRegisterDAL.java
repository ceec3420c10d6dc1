package com.solnefen.cheji.Logic;

/** state 0 registered; 1005 name taken, 1007 unknown IMEI, 1008 device already bound, 1002 other failures. */
public class UserRegisterDAL extends BaseDAL {
    public String returnUserRegister(String sn, String userName, String password, String phone, String deviceName, Integer iconId) {
        return request("UserRegister", "SN", sn, "UserName", userName, "Password", password, "Phone", phone,
                "DeviceName", deviceName, "IconID", iconId);
    }
}
