/*
 * Holds the home-page response fields, including a list of PageDisplay entries; every field is
 * declared non-null.
 */
package com.solnefen.cheji.pay

data class HomeRsp(
    val linkURL: String,
    val matchCode: String,
    val pageDisplay: List<PageDisplay>,
    val partnerCode: String,
    val pcBgimg: String,
    val phBgimg: String,
    val planType: String
)
