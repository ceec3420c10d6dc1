package com.solnefen.cheji.pay

/**
 * remainingDays, time and unit are held as strings, not numbers.
 */
data class Order(
    val orderStatus: String,
    val remainingDays: String,
    val servicePlanShowName: String,
    val time: String,
    val unit: String
)
