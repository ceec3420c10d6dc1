/*
 * Immutable response with five required non-null string fields and no defaults.
 */
package com.solnefen.cheji.pay

data class SubRsp(
    val customer_id:String,
    val pay_method:String,
    val product_id: String,
    val status: String,
    val sub_id: String
)
