package com.solnefen.cheji.Logic;

/** The reply is read again from the stored string by ResolveData.returnDeviceList. */
public class GetDeviceListDAL extends BaseDAL {
    public String returnGetDeviceList(int id, int loginType, String mapType) {
        return request("GetDeviceList", "ID", id, "LoginType", loginType, "MapType", mapType);
    }
}
