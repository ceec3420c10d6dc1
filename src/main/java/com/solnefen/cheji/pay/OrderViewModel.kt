/*
 * Exposes order and payment requests to the UI as LiveData: each public method hands one IOrderApi
 * call to the inherited emit helper and returns its ApiResult stream, and all of them share one
 * API instance.
 */
package com.solnefen.cheji.pay

import androidx.lifecycle.LiveData
import com.bradator.demo.http.ApiResult
import com.bradator.demo.http.api.IOrderApi

class OrderViewModel : BaseViewModel() {
    /**
     * Resolved from RetrofitHelper on first use, then the same instance serves every later
     * request.
     */
    private val orderApi: IOrderApi by lazy {
        RetrofitHelper.OrderApi
    }

    fun singleOrder(req: OrderReq): LiveData<ApiResult<OrderRsp>> {
        return emit {
            orderApi.singleOrder(req)
        }
    }

    fun multipleOrder(req: MultiOrderReq): LiveData<ApiResult<OrderRsp>> {
        return emit {
            orderApi.multipleOrder(req)
        }
    }

    fun stripePay(req: StripeReq): LiveData<ApiResult<StripeRsp>> {
        return emit {
            orderApi.stripePay(req)
        }
    }

    /**
     * Takes and returns the same types as stripePay; only the API method called differs.
     */
    fun stripeAutoPay(req: StripeReq): LiveData<ApiResult<StripeRsp>> {
        return emit {
            orderApi.stripeAutoPay(req)
        }
    }
    fun resultQuery(req: PayResultReq): LiveData<ApiResult<PayResultRsp>> {
        return emit {
            orderApi.resultQuery(req)
        }
    }

    fun stripeSubDirectly(req: SubReq): LiveData<ApiResult<SubRsp>> {
        return emit {
            orderApi.stripeSubDirectly(req)
        }
    }

}
