package com.solnefen.cheji.pay

/***
 * 公共请求
 */
open class BaseReq(
    val partnerCode: String = Constants.PARTNER_CODE,
    @JvmField var sign: String? = null,
    val terminal: String = "0",
    val tradeTime: String = System.currentTimeMillis().toString(),
    @JvmField var tradeType: String = "",
    val version: String = "1.0"
)
