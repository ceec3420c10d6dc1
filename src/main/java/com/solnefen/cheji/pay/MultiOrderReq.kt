/*
 * Holds one order payment request as string fields, with defaults for partner code, currency, pay
 * id, trade type and version.
 */
package com.solnefen.cheji.pay

/**
 * Default payId and tradeTime are computed again for each new instance, and sign starts null so it
 * can be set after construction.
 */
data class MultiOrderReq(
    val autoRenewal: String,
    val languageCode: String,
    val mark: String = "0",
    val orderList: String,
    val orderPeriod: String,
    val packageCode: String,
    val partnerCode: String = Constants.PARTNER_CODE,
    val payAmount: String,
    val payCurrency: String = "USD",
    val payId: String = generatePayId(),
    val requestOrderId: String,
    val servicePlanCode: String,
    val servicePlanShowName: String,
    var sign: String? = null,
    val terminal: String = "0",
    val tradeTime: String = System.currentTimeMillis().toString(),
    val tradeType: String = "singleOrder",
    val version: String = "1.0"
)
