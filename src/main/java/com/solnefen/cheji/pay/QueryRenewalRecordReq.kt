/*
 * Request whose fields all have defaults; unlike PlanReq, every field here is read-only.
 */
package com.solnefen.cheji.pay

data class QueryRenewalRecordReq(
    val deviceCode: String = "89852022018041800192",
    val languageCode: String = "1",
    val mark: String = "0"
) : BaseReq()
