/*
 * Retrofit suspend calls that create single or multiple orders, run Stripe payments and
 * subscriptions, and query payment results. Each posts its request as the body and returns an
 * ApiResult envelope.
 */
package com.bradator.demo.http.api

import com.bradator.demo.http.Api
import com.bradator.demo.http.ApiResult
import com.solnefen.cheji.pay.MultiOrderReq
import com.solnefen.cheji.pay.OrderReq
import com.solnefen.cheji.pay.OrderRsp
import com.solnefen.cheji.pay.PayResultReq
import com.solnefen.cheji.pay.PayResultRsp
import com.solnefen.cheji.pay.StripeReq
import com.solnefen.cheji.pay.StripeRsp
import com.solnefen.cheji.pay.SubReq
import com.solnefen.cheji.pay.SubRsp
import retrofit2.http.Body
import retrofit2.http.POST

interface IOrderApi {

    @POST(Api.SUB_DIRECTLY)
    suspend fun stripeSubDirectly(@Body req: SubReq): ApiResult<SubRsp>

    @POST(Api.SINGLE_ORDER)
    suspend fun singleOrder(@Body req: OrderReq): ApiResult<OrderRsp>

    @POST(Api.STRIPE_PAY)
    suspend fun stripePay(@Body req: StripeReq): ApiResult<StripeRsp>

    /**
     * Same request and response types as stripePay, and only the path differs.
     */
    @POST(Api.STRIPE_AUTO_PAY)
    suspend fun stripeAutoPay(@Body req: StripeReq): ApiResult<StripeRsp>

    @POST(Api.RESULT_QUERY)
    suspend fun resultQuery(@Body req: PayResultReq): ApiResult<PayResultRsp>

    /**
     * Returns the same OrderRsp type as singleOrder.
     */
    @POST(Api.MULTI_ORDER)
    suspend fun multipleOrder(@Body req: MultiOrderReq): ApiResult<OrderRsp>

}
