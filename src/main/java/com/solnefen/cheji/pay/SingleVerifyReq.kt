/*
 * Holds a single-verify trade request whose fields all have defaults, with sign left null until it
 * is set.
 */
package com.solnefen.cheji.pay

data class SingleVerifyReq(
    @JvmField var deviceCode: String = "89852022018041800192",
    val languageCode: String = "1",
    val mark: String = "0",
    val partnerCode: String = Constants.PARTNER_CODE,
    @JvmField var sign: String? = null,
    val terminal: String = "0",
    val tradeTime: String = System.currentTimeMillis().toString(),
    val tradeType: String = "singleVerify",
    val url: String = "https://dist.bradator.net/login",
    val version: String = "1.0",
)
