/*
 * A verification request that names two device codes and takes tradeTime from the clock at
 * construction.
 */
package com.solnefen.cheji.pay

/**
 * sign is mutable and starts null, so it can be filled after the other fields exist.
 */
data class MultiVerifyReq(
    val deviceCode1: String = "89852022018041800192",
    val deviceCode2: String = "",
    val languageCode: String = "1",
    val mark: String = "0",
    val partnerCode: String = Constants.PARTNER_CODE,
    var sign: String? = null,
    val terminal: String = "0",
    val tradeTime: String = System.currentTimeMillis().toString(),
    val tradeType: String = "multipleVerify",
    val version: String = "1.0"
)
