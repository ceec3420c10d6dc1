/*
 * Retrofit suspend calls for home, plan, verification, order query and auto-renewal record data.
 * Each posts its request object as the body and returns an ApiResult envelope, so callers should
 * read operateCode before using data. Being suspend functions, they have to run inside a
 * coroutine, such as the block given to BaseViewModel.launch.
 */
package com.bradator.demo.http.api

import com.bradator.demo.http.Api
import com.bradator.demo.http.ApiResult
import com.solnefen.cheji.pay.CancelReq
import com.solnefen.cheji.pay.HomeReq
import com.solnefen.cheji.pay.HomeRsp
import com.solnefen.cheji.pay.MultiPlanReq
import com.solnefen.cheji.pay.MultiVerifyReq
import com.solnefen.cheji.pay.MultiVerifyRsp
import com.solnefen.cheji.pay.PlanReq
import com.solnefen.cheji.pay.PlanRsp
import com.solnefen.cheji.pay.QueryRenewalRecordReq
import com.solnefen.cheji.pay.QueryRenewalRecordRsp
import com.solnefen.cheji.pay.SingleQueryOrderReq
import com.solnefen.cheji.pay.SingleQueryOrderRsp
import com.solnefen.cheji.pay.SingleVerifyReq
import com.solnefen.cheji.pay.SingleVerifyRsp
import retrofit2.http.Body
import retrofit2.http.POST

interface IDataApi {

    @POST(Api.HOME_PAGE)
    suspend fun homePage(@Body req: HomeReq): ApiResult<HomeRsp>

    /**
     * Reuses HomeReq, and its Unit data means only operateCode and message carry meaning.
     */
    @POST(Api.MULTIPLE)
    suspend fun multiple(@Body req: HomeReq): ApiResult<Unit>

    /**
     * Both plan-page calls return PlanRsp, and only the request type differs.
     */
    @POST(Api.MULTIPLE_PLAN)
    suspend fun multipleServicePlanPage(@Body req: MultiPlanReq): ApiResult<PlanRsp>

    @POST(Api.MULTIPLE_VERIFY)
    suspend fun multipleVerify(@Body req: MultiVerifyReq): ApiResult<MultiVerifyRsp>

    @POST(Api.SINGLE_VERIFY)
    suspend fun singleVerify(@Body req: SingleVerifyReq): ApiResult<SingleVerifyRsp>

    @POST(Api.SINGLE_QUERY_ORDER)
    suspend fun singleQueryOrder(@Body req: SingleQueryOrderReq): ApiResult<SingleQueryOrderRsp>

    @POST(Api.SERVICE_PLAN)
    suspend fun singleServicePlanPage(@Body req: PlanReq): ApiResult<PlanRsp>

    @POST(Api.CANCEL_AUTO_RENEWAL_RECORD)
    suspend fun cancelAutoRenewalRecord(@Body req: CancelReq): ApiResult<Unit>

    /**
     * The records arrive as a list in data, which may be empty.
     */
    @POST(Api.QUERY_AUTO_RENEWAL_RECORD)
    suspend fun queryAutoRenewalRecord(@Body req: QueryRenewalRecordReq): ApiResult<List<QueryRenewalRecordRsp>>

}
