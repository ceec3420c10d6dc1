package com.solnefen.cheji.pay;

// Order of one plan price for one card
public class SingleOrderRequestModel
{
    public String autoRenewal;
    public String deviceCode;
    public String orderPeriod;
    public String packageCode;
    public String payAmount;
    public String payCurrency;
    public String servicePlanCode;
    public String servicePlanShowName;
    public String sign = null;
}
