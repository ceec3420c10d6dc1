/*
 * Holds the single-verify reply, and every field is required, so none has a default.
 */
package com.solnefen.cheji.pay

data class SingleVerifyRsp(
    val deviceCode: String,
    val linkURL: String,
    val matchCode: String,
    val pageDisplay: List<PageDisplay>,
    val partnerCode: String,
    val pcBgimg: String,
    val phBgimg: String,
    val planType: String,
)
