/*
 * Order request whose defaults supply partner, currency, pay id, trade time and fixed flags, so
 * callers pass only order-specific values.
 */
package com.solnefen.cheji.pay

/**
 * Defaults are evaluated on each construction, so every new instance gets a fresh generatePayId()
 * result and current millisecond timestamp; sign is the only mutable field, null by default.
 */
data class OrderReq(
    val autoRenewal: String,
    val deviceCode: String,
    val languageCode: String,
    val mark: String = "0",
    val orderNo: String,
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
