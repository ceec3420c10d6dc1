package com.solnefen.cheji.model;

/**
 * One alarm type of a device and whether its notification is on.
 */
public class AlarmSettingsModel {
    public String ShowName = "";
    public boolean IsP;
}
