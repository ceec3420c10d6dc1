package com.solnefen.cheji.pay

/**
 * The payload returned by DataApi.singleQueryOrder: orders for one device.
 */
data class SingleQueryOrderRsp(
    val deviceCode: String,
    val orderList: List<Order>,
    val partnerCode: String
)
