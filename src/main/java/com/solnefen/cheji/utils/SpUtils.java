/*
 * Reads and writes string and boolean settings through one shared instance, fetching the prefs
 * from the App context on each call. Any string read returns an empty string when its key was
 * never set. Every write uses apply(), which saves in the background.
 */
package com.solnefen.cheji.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnefen.cheji.App;

/**
 * The selected device and the last command settings sent, kept in prefs "globalvariable".
 */
public class SpUtils {
    private static final SpUtils instance = new SpUtils();

    public static SpUtils getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return App.getContext().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return sp().getString(key, "");
    }

    private void set(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public int getDeviceId() {
        // This class has no setter for DeviceID; -1 is returned while the key is absent.
        return sp().getInt("DeviceID", -1);
    }

    public String getWorkMode() {
        return get("WorkMode");
    }

    public void setWorkMode(String value) {
        set("WorkMode", value);
    }

    public String getSaveMode() {
        return get("SaveMode");
    }

    public void setSaveMode(String value) {
        set("SaveMode", value);
    }

    public String getDeepSleep() {
        return get("DeepSleep");
    }

    public void setDeepSleep(String value) {
        set("DeepSleep", value);
    }

    public String getSMS() {
        return get("SMS");
    }

    public void setSMS(String value) {
        set("SMS", value);
    }

    public String getRemoteListen() {
        return get("RemoteListen");
    }

    public void setRemoteListen(String value) {
        set("RemoteListen", value);
    }

    /**
     * This is a boolean key, unlike the string settings above, and reads false until it is set.
     */
    public boolean getLowBattery() {
        return sp().getBoolean("LowBattery", false);
    }

    public void setLowBattery(boolean value) {
        sp().edit().putBoolean("LowBattery", value).apply();
    }
}
