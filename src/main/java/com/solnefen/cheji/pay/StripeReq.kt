/*
 * Request payload whose payId and tradeTime defaults are computed anew at each construction; sign
 * starts null and, like the @JvmField fields, can be reassigned later.
 */
package com.solnefen.cheji.pay

data class StripeReq(
    val email: String = "billing@merchant.example",
    val partnerCode: String = Constants.PARTNER_CODE,
    @JvmField var payAmount: String = "1",
    @JvmField var payCurrency: String = "USD",
    @JvmField var payId: String = generatePayId(),
    @JvmField var sign: String? = null,
    val tradeTime: String = System.currentTimeMillis().toString(),
    @JvmField var tradeType: String = "stripePay",
    val version: String = "1.0"
)
