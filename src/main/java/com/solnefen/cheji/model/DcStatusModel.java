package com.solnefen.cheji.model;

/**
 * One status entry of a tracking reply. Key "battery", "singal" and "satellite" have their own
 * views; every other entry is listed as "Title:ShowValue".
 */
public class DcStatusModel {
    public String Key = "";
    public String Title = "";
    public String ShowValue = "";
    public boolean Show;
}
