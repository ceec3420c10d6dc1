/*
 * Four-string response; only payId is exposed to Java as a public field.
 */
package com.solnefen.cheji.pay

data class OrderRsp(
    val deviceCode: String,
    val orderNo: String,
    val partnerCode: String,
    @JvmField val payId: String
)
