package com.solnefen.cheji.pay;

// Subscription paid with the payment method of a confirmed SetupIntent
public class StripeSubDirectlyRequestModel
{
    public String payId;
    public String pm_id;
    public String sign = null;
}
