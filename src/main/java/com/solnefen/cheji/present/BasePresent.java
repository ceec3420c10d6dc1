package com.solnefen.cheji.present;

import com.solnefen.cheji.Logic.SendCommandToDevicesDAL;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.utils.WebServiceObject;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XPresent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends device commands; each Observable works on io and delivers on the main thread.
 */
public class BasePresent<V> extends XPresent<V> {

    /** Emits the send status: 0 abnormal, 2 failure, above 10 sent (the command's id). */
    public Observable<Integer> sendBaseCommand(DeviceListModel device, String commandCode, String value) {
        return Observable.fromCallable(() -> Integer.valueOf(new SendCommandToDevicesDAL()
                .returnSendCommandToDevices(device.id, device.model, commandCode, value)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Emits the command platform's JSON reply {state, message}. */
    public Observable<String> sendCommandToCmdPlatform(DeviceListModel device, String commandCode, String value) {
        return Observable.fromCallable(() -> new WebServiceObject.Builder("SendCommandToDevicesForCmd")
                .setInt("DeviceID", device.id)
                .setStr("CommandType", commandCode)
                .setStr("Paramter", value)
                .get()
                .call("SendCommandToDevicesForCmdResult"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
