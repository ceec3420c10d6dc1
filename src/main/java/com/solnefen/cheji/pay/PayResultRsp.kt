package com.solnefen.cheji.pay

/**
 * Amount and date stay as strings; parse them before doing arithmetic or comparisons.
 */
data class PayResultRsp(
    val orderPeriod: String,
    val packageType: String,
    val partnerCode: String,
    val payAmount: String,
    val payId: String,
    val payResultDate: String,
    val payRst: String,
    val servicePlanShowName: String
)
