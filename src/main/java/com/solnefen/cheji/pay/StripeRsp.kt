/*
 * Immutable response of three required strings; clientSecret and publishableKey are exposed as
 * plain Java fields.
 */
package com.solnefen.cheji.pay

data class StripeRsp(
        @JvmField val clientSecret: String,
        @JvmField val publishableKey: String,
        val customer_id:String
)
