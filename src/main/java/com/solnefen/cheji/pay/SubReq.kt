/*
 * Subscription request: plan_id and pm_id have no defaults and must be passed, though pm_id may be
 * null; sign alone is mutable and starts null.
 */
package com.solnefen.cheji.pay

data class SubReq(
   val email: String ="billing@merchant.example",
   val partnerCode: String = Constants.PARTNER_CODE,
   val payAmount: String= "1",
   val payCurrency: String = "USD",
   val payId: String = generatePayId(),
   val plan_id: String,
   val pm_id: String?,
   var sign: String? =null,
   val tradeTime: String = System.currentTimeMillis().toString(),
   val tradeType: String = "stripeSubDirectly",
   val version: String = "1.0"
)
