/*
 * Gives the recordings screen the command-platform send, so it receives the platform's raw JSON
 * reply string rather than an integer status.
 */
package com.solnefen.cheji.present;

import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.ui.activity.SoundFilesListActivity;

import rx.Observable;

public class SoundFilesListPresent extends BasePresent<SoundFilesListActivity> {
    /** Recording orders (9015, 9019, 9030, 9031, 9032) go through the command platform. */
    public Observable<String> sendVoiceCommandToDevicesForCmd(DeviceListModel device, String commandId, String value) {
        return sendCommandToCmdPlatform(device, commandId, value);
    }
}
