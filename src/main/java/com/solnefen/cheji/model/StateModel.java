/*
 * State reply that can also carry alarm settings, command status, code and value, and payment
 * parameters.
 */
package com.solnefen.cheji.model;

import java.util.ArrayList;

public class StateModel {
    public int state;
    public String message;
    public ArrayList<AlarmSettingsModel> AlarmSetting;// 设备开启关闭什么通知
    public int CmdStatus;
    public String CmdValue;
    public String CmdCode;
    public PayItemBean items;

    /**
     * Creating the list and PayItemBean up front means AlarmSetting and items are non-null on a
     * new instance, even before any reply fills them.
     */
    public StateModel() {
        AlarmSetting = new ArrayList<>();
        items = new PayItemBean();
    }

    public static class PayItemBean {
        public String appId;
        public String mchId;
        public String prepayId;
        public String orderId;
        public String paySign;
        public String appSign;
        public String nonceStr;
        public String timeStamp;

        /**
         * Every payment field starts empty rather than null.
         */
        public PayItemBean() {
            appId = "";
            mchId = "";
            prepayId = "";
            orderId = "";
            paySign = "";
            appSign = "";
            nonceStr = "";
            timeStamp = "";
        }
    }
}
