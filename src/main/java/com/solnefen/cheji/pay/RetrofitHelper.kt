/*
 * Builds one shared Retrofit client for the pay endpoints and exposes two API objects whose
 * suspend methods forward to Retrofit-generated proxies. Every call passes through
 * HeadInterceptor, which forces JSON and keep-alive headers, logs the request and response bodies,
 * and assembles them into a SpannableStringBuilder with coloured labels. That text is published in
 * content once the response arrives. The object initialises in declaration order on first access:
 * base URL, interceptor, OkHttp client, then Retrofit, and each API object creates its delegate
 * only when that object is first touched.
 */
package com.solnefen.cheji.pay

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import androidx.core.content.ContextCompat
import com.bradator.demo.http.ApiResult
import com.bradator.demo.http.api.IDataApi
import com.bradator.demo.http.api.IOrderApi
import com.solnefen.cheji.App
import com.solnefen.cheji.R
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

object RetrofitHelper {
    private const val TAG = "Retrofit"

    /**
     * Read once when RetrofitHelper initialises. Retrofit's baseUrl rejects a URL whose path does
     * not end in "/", so the value must keep that form.
     */
    private val BASE_URL = com.solnefen.cheji.Constant.payUrl()

    /**
     * Set by HeadInterceptor after every call, so it holds only the most recent exchange and
     * stays null until the first response.
     */
    var content: SpannableStringBuilder? = null

    /**
     * Seconds, applied separately to connect, read and write in okHttpClient.
     */
    private const val TIME_OUT = 60L

    private val httpLoggingInterceptor = HttpLoggingInterceptor { message -> Log.d(TAG, message) }
        .apply { level = HttpLoggingInterceptor.Level.BODY }

    // Sets JSON headers and records the request/response text into content with highlighted labels
    class HeadInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // The original request supplies the URL and body for logging, while newRequest is what
            // is actually sent. header() replaces any existing value with the same name.
            val request = chain.request()
            val newRequest = request.newBuilder()
                .header("Content-Type", "application/json;charset=utf-8")
                .header("connection", "keep-alive")
                .build()

            // A fresh builder per request, so concurrent requests never write into one text.
            val content = SpannableStringBuilder()
            // Offset where the next label starts, so its colour span can be placed after the text
            // already appended.
            var endNum: Int
            val url = request.url().url()
            content.append("url: ").append(url.toString()).append("\n").append("\n")
                .apply { endNum = this.length }
            Log.d(TAG, "request url: $url")
            // Range 0..4 colours "url:" but not the following space.
            var span = ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), R.color.color_title))
            content.setSpan(
                span,
                0,
                4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            val requestBody = request.body()
            val requestBuffer = Buffer()
            // writeTo copies the body into a separate buffer, so reading it here does not affect
            // what is sent.
            requestBody?.writeTo(requestBuffer)
            val mediaType = requestBody?.contentType()
            // OkHttp's charset(default) falls back to UTF-8 when the media type has no charset, so
            // this is null only when there is no body or no content type. In that case the request
            // section is skipped and endNum stays unchanged.
            val charset = mediaType?.charset(Charset.forName("UTF-8"))
            if (charset != null) {
                val requestString = requestBuffer.readString(charset)
                Log.d(TAG, "request: $requestString")
                content.append("request: ").append(requestString).append("\n").append("\n")
                span = ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), R.color.color_title))
                content.setSpan(
                    span,
                    endNum,
                    endNum + 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Moves endNum past the request section, or leaves it at the end of the url section if
            // that section was skipped.
            content.apply { endNum = this.length }

            // If proceed throws, the exception propagates and content keeps the previous exchange.
            val response = chain.proceed(newRequest)
            val responseBody = response.body()
            val source = responseBody?.source()
            // Buffers the whole response body in memory so the text below is complete.
            source?.request(Long.MAX_VALUE)
            val contentType = responseBody?.contentType()
            val responseCharset = contentType?.charset(Charset.forName("UTF-8"))
            if (responseCharset != null) {
                // Reading a clone leaves the original buffer intact for the Gson converter to
                // parse.
                val result = source?.buffer?.clone()?.readString(responseCharset)
                Log.d(TAG, "response: $result")
                content.append("response: ").append(result).append("\n")
                span = ForegroundColorSpan(ContextCompat.getColor(App.getInstance(), R.color.color_title))
                // "response:" is 9 characters, starting where the request section ended.
                content.setSpan(
                    span,
                    endNum,
                    endNum + 9,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // Each completed call overwrites the shared field, so with overlapping calls the last
            // one to finish wins.
            RetrofitHelper.content = content
            return response
        }
    }

    private val headInterceptor = HeadInterceptor()

    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(headInterceptor)
        .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
        .readTimeout(TIME_OUT, TimeUnit.SECONDS)
        .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
        .build()

    /**
     * Gson converts request bodies and decodes responses into the ApiResult types declared below.
     */
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * Each method forwards to delegate, the Retrofit proxy for IOrderApi, so calls go through
     * okHttpClient and HeadInterceptor.
     */
    object OrderApi : IOrderApi { private val delegate = retrofit.create(IOrderApi::class.java)

        // region Stripe
        @POST("payment_uat/stripePay")
        override suspend fun stripePay(@Body req: StripeReq): ApiResult<StripeRsp> =
            delegate.stripePay(req)

        @POST("payment_uat/stripeAutoPay")
        override suspend fun stripeAutoPay(@Body req: StripeReq): ApiResult<StripeRsp> =
            delegate.stripeAutoPay(req)
        // endregion

        // region 订购
        @POST("vshop_uat/singleOrder")
        override suspend fun singleOrder(@Body req: OrderReq): ApiResult<OrderRsp> =
            delegate.singleOrder(req)


        @POST("vshop_uat/multipleOrder")
        override suspend fun multipleOrder(@Body req: MultiOrderReq): ApiResult<OrderRsp> =
            delegate.multipleOrder(req)
        // endregion

        // region 查询
        // 支付结果查询
        @POST("payment_uat/resultQuery")
        override suspend fun resultQuery(@Body req: PayResultReq): ApiResult<PayResultRsp> =
            delegate.resultQuery(req)
        // endregion

        @POST("payment_uat/stripeSubDirectly")
        override suspend fun stripeSubDirectly(@Body req: SubReq): ApiResult<SubRsp> =
            delegate.stripeSubDirectly(req)
    }

    /**
     * Forwards every call to a Retrofit proxy for IDataApi in the same way as OrderApi.
     */
    object DataApi : IDataApi { private val delegate = retrofit.create(IDataApi::class.java)
        @POST("vshop_uat/singleServicePlanPage")
        override suspend fun singleServicePlanPage(@Body req: PlanReq): ApiResult<PlanRsp> =
            delegate.singleServicePlanPage(req)

        @POST("vshop_uat/multipleServicePlanPage")
        override suspend fun multipleServicePlanPage(@Body req: MultiPlanReq): ApiResult<PlanRsp> =
            delegate.multipleServicePlanPage(req)

        @POST("vshop_uat/singleQueryOrder")
        override suspend fun singleQueryOrder(@Body req: SingleQueryOrderReq): ApiResult<SingleQueryOrderRsp> =
            delegate.singleQueryOrder(req)

        /**
         * The result is a list, which may hold several renewal records for one request.
         */
        @POST("vshop_uat/queryAutoRenewalRecord")
        override suspend fun queryAutoRenewalRecord(@Body req: QueryRenewalRecordReq): ApiResult<List<QueryRenewalRecordRsp>> =
            delegate.queryAutoRenewalRecord(req)

        @POST("vshop_uat/cancelAutoRenewalRecord")
        override suspend fun cancelAutoRenewalRecord(@Body req: CancelReq): ApiResult<Unit> =
            delegate.cancelAutoRenewalRecord(req)

        @POST("vshop_uat/singleVerify")
        override suspend fun singleVerify(@Body req: SingleVerifyReq): ApiResult<SingleVerifyRsp> =
            delegate.singleVerify(req)

        /**
         * Takes the same request type as homePage but returns no decoded payload.
         */
        @POST("vshop_uat/multiple")
        override suspend fun multiple(@Body req: HomeReq): ApiResult<Unit> =
            delegate.multiple(req)

        @POST("vshop_uat/multipleVerify")
        override suspend fun multipleVerify(@Body req: MultiVerifyReq): ApiResult<MultiVerifyRsp> =
            delegate.multipleVerify(req)

        @POST("vshop_uat/homePage")
        override suspend fun homePage(@Body req: HomeReq): ApiResult<HomeRsp> =
            delegate.homePage(req)
    }
}
