package com.solnefen.cheji.present;

import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.ui.activity.FunctionCommandActivity;
import com.solnefen.cheji.utils.SpUtils;

import rx.Observable;

public class FunctionCommandPresent extends BasePresent<FunctionCommandActivity> {
    /** A deep-sleep schedule (9014) that was sent is kept, so the screen shows it next time. */
    public Observable<Integer> sendCommand(DeviceListModel device, String orderId, String content) {
        return sendBaseCommand(device, orderId, content).doOnNext(status -> {
            if (status > 10 && orderId.equals("9014")) SpUtils.getInstance().setDeepSleep(content);
        });
    }
}
