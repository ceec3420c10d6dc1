/*
 * A plan request whose fields all have defaults; it extends BaseReq.
 */
package com.solnefen.cheji.pay

data class MultiPlanReq(
    val deviceCode: String = "89852022018041800192",
    val languageCode: String = "1",
    val mark: String = "0"
) : BaseReq()
