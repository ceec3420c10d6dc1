package com.solnefen.cheji.data.entity;

/**
 * A device to bind: its IMEI, name, phone number, icon id and group id.
 */
public class Device {
    public String Imei;
    public String DeviceName;
    public String Phone;
    public int Icon;
    public int GroupID;
}
