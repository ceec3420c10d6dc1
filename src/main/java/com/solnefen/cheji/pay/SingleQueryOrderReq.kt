/*
 * Request body for singleQueryOrder; only deviceCode can be reassigned after construction.
 */
package com.solnefen.cheji.pay

data class SingleQueryOrderReq(
    @JvmField var deviceCode: String = "89852022018041800192",
    val languageCode: String = "1",
    val mark: String = "0"
) : BaseReq()
