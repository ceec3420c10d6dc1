/*
 * Sends the plan and payment requests asynchronously. Each public method passes an Api path, its
 * request model and a typed JsonCallback to post. post turns the model into JSON with Gson and
 * POSTs it to Constant.payUrl() plus the path on one shared OkHttpClient. Every outcome goes back
 * through callback.deliver: a 2xx reply gives the body text with a null error, and a transport
 * failure, a non-2xx status or a failed body read gives a null body and an IOException. deliver is
 * called on an OkHttp background thread, not the main thread.
 */
package com.solnefen.cheji.net;

import com.bradator.demo.http.Api;
import com.bradator.demo.http.ApiResult;
import com.google.gson.Gson;
import com.solnefen.cheji.Constant;
import com.solnefen.cheji.pay.CancelAutoRenewalRecordRequestModel;
import com.solnefen.cheji.pay.OrderRsp;
import com.solnefen.cheji.pay.PayResultRsp;
import com.solnefen.cheji.pay.PlanReq;
import com.solnefen.cheji.pay.QueryAutoRenewalRecordReturnModel;
import com.solnefen.cheji.pay.ResultQueryRequestModel;
import com.solnefen.cheji.pay.SingleOrderRequestModel;
import com.solnefen.cheji.pay.SingleQueryOrderReq;
import com.solnefen.cheji.pay.SingleQueryOrderRsp;
import com.solnefen.cheji.pay.SingleVerifyReq;
import com.solnefen.cheji.pay.SingleVerifyResponseModel;
import com.solnefen.cheji.pay.StripeReq;
import com.solnefen.cheji.pay.StripeRsp;
import com.solnefen.cheji.pay.StripeSubDirectlyRequestModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The plan/payment API: each call POSTs its request model as JSON to its path of Api under
 * Constant.payUrl().
 */
public class NetApi {
    /**
     * Content-Type of every request body; the charset declares the Gson JSON as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    /**
     * One client is shared by all calls, so they reuse its connection pool and dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void SingleVerify(SingleVerifyReq model, JsonCallback<SingleVerifyResponseModel> callback) {
        post(Api.SINGLE_VERIFY, model, callback);
    }

    /**
     * Posts to the plan-page path but shares SingleVerify's reply type.
     */
    public static void SingleServicePlanPage(PlanReq model, JsonCallback<SingleVerifyResponseModel> callback) {
        post(Api.SERVICE_PLAN, model, callback);
    }

    public static void SingleOrder(SingleOrderRequestModel model, JsonCallback<ApiResult<OrderRsp>> callback) {
        post(Api.SINGLE_ORDER, model, callback);
    }

    public static void StripePay(StripeReq model, JsonCallback<ApiResult<StripeRsp>> callback) {
        post(Api.STRIPE_PAY, model, callback);
    }

    public static void StripeAutoPay(StripeReq model, JsonCallback<ApiResult<StripeRsp>> callback) {
        post(Api.STRIPE_AUTO_PAY, model, callback);
    }

    public static void StripeSubDirectly(StripeSubDirectlyRequestModel model, JsonCallback<ApiResult<PayResultRsp>> callback) {
        post(Api.SUB_DIRECTLY, model, callback);
    }

    public static void ResultQuery(ResultQueryRequestModel model, JsonCallback<ApiResult<PayResultRsp>> callback) {
        post(Api.RESULT_QUERY, model, callback);
    }

    public static void SingleQueryOrder(SingleQueryOrderReq model, JsonCallback<ApiResult<SingleQueryOrderRsp>> callback) {
        post(Api.SINGLE_QUERY_ORDER, model, callback);
    }

    /**
     * Takes the same request model as SingleQueryOrder, but its reply type is not wrapped in
     * ApiResult.
     */
    public static void QueryAutoRenewalRecord(SingleQueryOrderReq model, JsonCallback<QueryAutoRenewalRecordReturnModel> callback) {
        post(Api.QUERY_AUTO_RENEWAL_RECORD, model, callback);
    }

    public static void CancelAutoRenewalRecord(CancelAutoRenewalRecordRequestModel model, JsonCallback<ApiResult<OrderRsp>> callback) {
        post(Api.CANCEL_AUTO_RENEWAL_RECORD, model, callback);
    }

    /**
     * The callback's type argument is not used here, so a model and its reply type are matched
     * only by the public method signatures.
     */
    private static void post(String path, Object model, final JsonCallback<?> callback) {
        Request request = new Request.Builder()
                .url(Constant.payUrl() + path)
                .post(RequestBody.create(JSON, new Gson().toJson(model)))
                .build();
        // enqueue returns at once; later, either onFailure or onResponse runs on an OkHttp worker
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.deliver(call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, which frees the connection;
                // body.string() reads it fully before that happens.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        callback.deliver(call, body.string(), null);
                    } else {
                        // A non-2xx status becomes an IOException such as "HTTP 500", so callers
                        // get no body and handle it like a network error.
                        callback.deliver(call, null, new IOException("HTTP " + response.code()));
                    }
                } catch (IOException e) {
                    // Reached when reading the body text fails part way through; any partial text
                    // is dropped.
                    callback.deliver(call, null, e);
                }
            }
        });
    }
}
