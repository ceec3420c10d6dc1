package com.solnefen.cheji.pay;

//查询支付结果
public class ResultQueryRequestModel
{
	public String partnerCode = Constants.PARTNER_CODE; //string * 合作伙伴名称
	public String tradeType = "/resultQuery";    //string * 交易类型
	/**
	 * Each new instance gets a fresh payId.
	 */
	public String payId = UtilsKt.generatePayId();            //string * 支付ID
	public String version = "3.0";           //string * 版本号
	/**
	 * tradeTime is in whole seconds, e.g. 1700000000123 ms gives "1700000000".
	 */
	public String tradeTime = String.valueOf(System.currentTimeMillis()/1000); //string 交易时间
	public String sign = null;               //string 签名
}
