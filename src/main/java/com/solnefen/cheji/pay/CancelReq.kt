/*
 * Holds a cancel request's fields with fixed default values. tradeTime is taken from the current
 * epoch milliseconds each time an instance is built.
 */
package com.solnefen.cheji.pay

/**
 * sign starts null and tradeType empty; both are var, so they can be reassigned after
 * construction.
 */
data class CancelReq(
    val deviceCode: String = "89852022018041800192",
    val languageCode: String = "1",
    val mark: String = "0",
    val orderNo: String = "NO2021051917022167621",
    val partnerCode: String = Constants.PARTNER_CODE,
    val payId: String = "P0002702021051917022121063",
    var sign: String? = null,
    val terminal: String = "0",
    val tradeTime: String = System.currentTimeMillis().toString(),
    var tradeType: String = "",
    val version: String = "1.0"
)
