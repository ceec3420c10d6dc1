/*
 * Response pairing a partner code with the list of offered plans.
 */
package com.solnefen.cheji.pay

data class PlanRsp(
    val partnerCode: String,
    val planList: List<Plan>
)
