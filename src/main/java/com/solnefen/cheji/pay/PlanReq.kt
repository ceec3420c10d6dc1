/*
 * Request for plans where every field has a default, so PlanReq() alone builds a complete request.
 */
package com.solnefen.cheji.pay

data class PlanReq(
    var area: String? = "",
    @JvmField var deviceCode: String = "89852022018041800192",
    val languageCode: String = "1",
    val mark: String = "0"
) : BaseReq()
