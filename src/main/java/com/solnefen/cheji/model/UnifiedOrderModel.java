/*
 * Order request whose constructor sets every field to an empty string, so unset values stay empty
 * rather than null; UserId and DeviceId are strings here.
 */
package com.solnefen.cheji.model;

public class UnifiedOrderModel {
    public String serviceId;
    public String skuId;
    public String appId;
    public String userKey;
    public String phone;
    public String remark;
    public String Imei;
    public String UserId;
    public String DeviceId;


    public UnifiedOrderModel() {
        serviceId = "";
        skuId = "";
        appId = "";
        userKey = "";
        phone = "";
        remark = "";
        Imei = "";
        UserId= "";
        DeviceId= "";
    }

}
