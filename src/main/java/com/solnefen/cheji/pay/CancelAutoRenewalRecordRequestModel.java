/*
 * Request fields for cancelling an auto-renewal record, with payId, orderNo and sign left for the
 * caller to fill.
 */
package com.solnefen.cheji.pay;

public class CancelAutoRenewalRecordRequestModel {
    public String deviceCode = "";
    public String languageCode = "1";
    public String mark = "0";
    public String partnerCode = "P000327";
    public String sign = null;
    public String terminal = "0";
    /**
     * Whole seconds, fixed at construction.
     */
    public String tradeTime = (System.currentTimeMillis() / 1000)+"";
    public String tradeType = "/cancelAutoRenewalRecord";
    public String version = "3.0";
    public String payId;
    public String orderNo;
}
