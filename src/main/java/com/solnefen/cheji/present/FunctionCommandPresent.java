package com.solnefen.cheji.present;

import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.ui.activity.FunctionCommandActivity;

import rx.Observable;

public class FunctionCommandPresent extends BasePresent<FunctionCommandActivity> {
    public Observable<Integer> sendCommand(DeviceListModel device, String orderId, String content) {
        return sendBaseCommand(device, orderId, content);
    }
}
