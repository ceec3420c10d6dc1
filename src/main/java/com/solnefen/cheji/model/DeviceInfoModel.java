/*
 * Filled from the platform reply. The ints default to -1, so a missing deviceID, groupid or iconid
 * reads as -1 rather than as a real id of 0.
 */
package com.solnefen.cheji.model;

/**
 * Detail of one device and its owner; strings are never null.
 */
public class DeviceInfoModel {
    public int deviceID = -1;
    public String deviceName = "";
    public String userName = "";
    public String email = "";
    public String address = "";
    public String deviceCarNo = "";
    public String deviceSIM = "";
    public String deviceContact = "";
    public String cellPhone = "";
    public String deviceImei = "";
    public String deviceExpireDate = "";
    public String deviceModel = "";
    public int groupid = -1;
    public String groupname = "";
    public String iccid = "";
    public int iconid = -1;
    public String icon = "";
    public String iconurl = "";
    /**
     * parsLbs is false when the reply leaves it out.
     */
    public boolean parsLbs;
}
