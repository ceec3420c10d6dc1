/*
 * Payment-result query whose defaults give each instance a new payId and current millisecond
 * timestamp; sign starts null and stays settable.
 */
package com.solnefen.cheji.pay

data class PayResultReq (
    val partnerCode: String = Constants.PARTNER_CODE,
    val payId: String = generatePayId(),
    var sign: String?=null,
    val tradeTime: String = System.currentTimeMillis().toString(),
    val tradeType: String = "resultQuery",
    val version: String = "1.0",
)
