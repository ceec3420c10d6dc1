/*
 * Response of singleQueryOrder: a device's orders along with its partner code.
 */
package com.solnefen.cheji.pay

data class SingleQueryOrderRsp(
    val deviceCode: String,
    @JvmField val orderList: List<Order>,
    val partnerCode: String
)
