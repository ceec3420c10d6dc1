/*
 * Immutable holder of five response values, including a list of PageDisplay entries.
 */
package com.solnefen.cheji.pay

data class MultiVerifyRsp(
    val deviceCode1: String,
    val deviceCode2: String,
    val matchCode: String,
    val pageDisplay: List<PageDisplay>,
    val partnerCode: String
)
