/*
 * Holds a home-page request whose tradeType defaults to homePage. It has a mutable sign that
 * starts null, and tradeTime comes from the current epoch milliseconds at construction.
 */
package com.solnefen.cheji.pay

data class HomeReq(
    val languageCode: String = "1",
    val mark: String = "0",
    val partnerCode: String = Constants.PARTNER_CODE,
    var sign: String? = null,
    val terminal: String = "0",
    val tradeTime: String = System.currentTimeMillis().toString(),
    var tradeType: String = "homePage",
    val url: String = "https://test.portal.example/login",
    val version: String = "1.0"
)
