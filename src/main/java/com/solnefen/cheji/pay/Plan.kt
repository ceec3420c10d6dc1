/*
 * Describes one service plan and its list of specs and prices; being Serializable, its
 * SpecAndPrice entries must also be serializable for the plan to be written out.
 */
package com.solnefen.cheji.pay

import java.io.Serializable

data class Plan(
    val languageCode: String,
    val minOrderPeriod: String,
    val packageCode: String,
    val servicePlanCode: String,
    val servicePlanDetailsDesc: String,
    val servicePlanShortDesc: String,
    val servicePlanShowName: String,
    val specAndPriceList: List<SpecAndPrice>
): Serializable
