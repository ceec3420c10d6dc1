/*
 * Response item for one auto-renewal record, returned as a list by queryAutoRenewalRecord.
 */
package com.solnefen.cheji.pay

data class QueryRenewalRecordRsp(
    val deviceCode: String,
    val orderNo: String,
    val orderPeriod: String,
    val packageType: String,
    val partnerCode: String,
    val payId: String,
    val servicePlanShowName: String
)
