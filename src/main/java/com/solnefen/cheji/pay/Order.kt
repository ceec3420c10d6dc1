/*
 * Six-string order record; @JvmField exposes each as a plain public Java field without getters.
 */
package com.solnefen.cheji.pay

data class Order(
    @JvmField val expireDate: String,
    @JvmField val orderStatus: String,
    @JvmField val remainingDays: String,
    @JvmField val servicePlanShowName: String,
    @JvmField val time: String,
    @JvmField val unit: String
)
