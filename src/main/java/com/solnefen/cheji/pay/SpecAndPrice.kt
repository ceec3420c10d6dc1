/*
 * Describes one purchasable package with its CNY and USD prices held as strings, and can be passed
 * as a Serializable.
 */
package com.solnefen.cheji.pay

import java.io.Serializable

data class SpecAndPrice(
    val autoRenewal: String,
    val currency: String,
    val currencySymbol: String,
    val discountPriceCNY: String,
    val discountPriceUSD: String,
    val orderPeriod: String,
    val originalPriceCNY: String,
    val originalPriceUSD: String,
    val packageType: String,
    val saveCNY: String,
    val saveUSD: String,
    val specifications: String,
    var localChecked: Boolean = false
) : Serializable
