package com.solnefen.cheji;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.solnefen.cheji.model.DeviceListModel;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    private static App instance;
    private List<DeviceListModel> deviceList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public void setDeviceList(List<DeviceListModel> list) {
        deviceList = list;
    }

    /** The device of the list whose id is the selected one (prefs "DeviceID"), or null. */
    public DeviceListModel getCurrentDevice() {
        int id = getSharedPreferences("globalvariable", MODE_PRIVATE).getInt("DeviceID", -1);
        for (DeviceListModel device : deviceList) {
            if (device.id == id) {
                return device;
            }
        }
        return null;
    }

    /** Push registration: a plain stand-in, as no push service can be had here. */
    public void setPush() {
        Log.i("App", "push service stand-in: on");
    }

    public void stopJPush() {
        Log.i("App", "push service stand-in: off");
    }
}
