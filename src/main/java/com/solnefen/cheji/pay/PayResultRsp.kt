/*
 * Carries eight string fields of a pay result; @JvmField makes four of them plain Java fields
 * without getters.
 */
package com.solnefen.cheji.pay

data class PayResultRsp(
    @JvmField val orderPeriod: String,
    val packageType: String,
    val partnerCode: String,
    @JvmField val payAmount: String,
    val payId: String,
    @JvmField val payResultDate: String,
    val payRst: String,
    @JvmField val servicePlanShowName: String
)
