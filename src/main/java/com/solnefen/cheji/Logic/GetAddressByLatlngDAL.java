package com.solnefen.cheji.Logic;

/** The reply is the address text itself. */
public class GetAddressByLatlngDAL extends BaseDAL {
    public String returnGetAddressByLatlng(String lat, String lng) {
        return request("GetAddressByLatlng", "Lat", lat, "Lng", lng);
    }
}
