package com.solnefen.cheji.pay

/**
 * payId and tradeTime defaults are computed anew for each instance; sign stays null until
 * assigned.
 */
data class StripeReq(
    val email: String = "billing@merchant.example",
    val partnerCode: String = "PARTNER_CODE",
    val payAmount: String = "1",
    val payCurrency: String = "USD",
    val payId: String = generatePayId(),
    var sign: String? = null,
    val tradeTime: String = System.currentTimeMillis().toString(),
    var tradeType: String = "stripePay",
    val version: String = "1.0"
)
