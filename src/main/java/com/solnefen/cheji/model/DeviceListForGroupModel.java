package com.solnefen.cheji.model;

/**
 * Search request of the device list: the user and the name or SN filter.
 */
public class DeviceListForGroupModel {
    public int UserId = -1;
    public String Keyword = "";
    public String Token = "";
}
