/*
 * Turns the low-battery switch into a device command and returns BasePresent's status stream
 * unchanged.
 */
package com.solnefen.cheji.present;

import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.ui.activity.LowBatteryActivity;

import rx.Observable;

/** Low-battery alert on or off: order 9005 with "1" or "0". */
public class LowBatteryPresent extends BasePresent<LowBatteryActivity> {
    public Observable<Integer> saveMode(DeviceListModel device, boolean enabled) {
        return sendBaseCommand(device, "9005", enabled ? "1" : "0");
    }
}
