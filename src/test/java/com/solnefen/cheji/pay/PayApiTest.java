/*
 * Runs the app's pay calls end to end against a local PayServer that listens on a free port, whose
 * base URL is put into the cheji.pay.url system property before any test runs. Each helper fills a
 * request model, signs it with Hash.md5 once every field is set, sends it through NetApi with a
 * Reply callback, and blocks in await until the Robolectric main looper has delivered a value or
 * an error. The tests chain the helpers: plan rows feed order, the order's payId feeds stripe, the
 * result query and the order list, and renewal records feed cancel. One server serves the whole
 * class, so orders placed by one test remain when later tests run.
 */
package com.solnefen.cheji.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.bradator.demo.http.ApiResult;
import com.google.gson.Gson;
import com.solnefen.cheji.net.JsonCallback;
import com.solnefen.cheji.net.NetApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.PayServer;

/** The plan/payment calls of the pay screens (NetApi) and of OrderViewModel against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayApiTest {
    /**
     * SIM and SIM2 are ICCIDs that the server knows, and UNKNOWN is refused with a message that
     * names it. Only the renewal test uses SIM2, so it can expect exactly one renewal record.
     */
    static final String SIM = "89860000000000000011", SIM2 = "89860000000000000012", UNKNOWN = "89860000000000000031";
    private static HttpServer server;

    @BeforeClass
    public static void startPay() {
        // Port 0 lets the system pick a free port. The port actually bound is read back from the
        // server address, and the overlapping-requests test builds its URL from the property set
        // here.
        server = PayServer.start(0);
        System.setProperty("cheji.pay.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
    }

    @AfterClass
    public static void stopPay() {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** Keeps the reply that NetApi hands over on the main looper. */
    abstract static class Reply<T> extends JsonCallback<T> {
        T value;
        Exception error;

        @Override
        public void onFail(Call call, Exception e, int id) {
            error = e;
        }

        @Override
        public void onResponse(T response, int id) {
            value = response;
        }

        /**
         * Polls up to 500 times at 10 ms, about 5 s in all, idling the main looper each round so
         * that callbacks posted there can run. An error fails the test with that error as the
         * cause, and a timeout fails on assertNotNull. A reply whose value is null keeps the loop
         * running until the time runs out.
         */
        T await() throws InterruptedException {
            for (int i = 0; i < 500 && value == null && error == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (error != null) throw new AssertionError(error);
            assertNotNull(value);
            return value;
        }
    }

    /**
     * Observing forever makes the LiveData active, so one that only computes while observed still
     * gets a value. The observer is never removed. The polling and the 5 s limit are the same as
     * in Reply.await.
     */
    static <T> T await(LiveData<T> live) throws InterruptedException {
        live.observeForever(value -> { });
        for (int i = 0; i < 500 && live.getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(live.getValue());
        return live.getValue();
    }

    static SingleVerifyResponseModel verify(String iccid) throws InterruptedException {
        SingleVerifyReq model = new SingleVerifyReq();
        model.deviceCode = iccid;
        // The sign must be computed last. Hash.md5(model) hashes the model's JSON, so changing any
        // field afterwards breaks the sign, as the sign test shows.
        model.sign = Hash.md5(model);
        Reply<SingleVerifyResponseModel> reply = new Reply<SingleVerifyResponseModel>() { };
        NetApi.SingleVerify(model, reply);
        return reply.await();
    }

    /** The plan rows of a SIM, one per price, as PayListFragment flattens them. */
    static List<SingleServicePlanPageReturnModel.ItemsBean> rows(String iccid) throws InterruptedException {
        PlanReq model = new PlanReq();
        model.deviceCode = iccid;
        model.sign = Hash.md5(model);
        Reply<SingleVerifyResponseModel> reply = new Reply<SingleVerifyResponseModel>() { };
        NetApi.SingleServicePlanPage(model, reply);
        List<SingleServicePlanPageReturnModel.ItemsBean> rows = new ArrayList<>();
        // The order request needs the plan-level codes on each row, so each price row is given its
        // plan's codes. For example, a plan with two prices yields two rows that share
        // packageCode, servicePlanCode and servicePlanShowName.
        for (SingleServicePlanPageReturnModel.PlanBean plan : reply.await().data.planList) {
            for (SingleServicePlanPageReturnModel.ItemsBean row : plan.specAndPriceList) {
                row.packageCode = plan.packageCode;
                row.servicePlanCode = plan.servicePlanCode;
                row.servicePlanShowName = plan.servicePlanShowName;
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The amount is passed in separately so that a test can send a wrong one. The first order test
     * sends 0.01 for a row and expects it to be refused.
     */
    static ApiResult<OrderRsp> order(String iccid, SingleServicePlanPageReturnModel.ItemsBean row, String amount) throws InterruptedException {
        SingleOrderRequestModel model = new SingleOrderRequestModel();
        model.deviceCode = iccid;
        model.autoRenewal = row.autoRenewal;
        model.orderPeriod = row.orderPeriod;
        model.packageCode = row.packageCode;
        model.payAmount = amount;
        model.payCurrency = row.currency;
        model.servicePlanCode = row.servicePlanCode;
        model.servicePlanShowName = row.servicePlanShowName;
        model.sign = Hash.md5(model);
        Reply<ApiResult<OrderRsp>> reply = new Reply<ApiResult<OrderRsp>>() { };
        NetApi.SingleOrder(model, reply);
        return reply.await();
    }

    static ApiResult<StripeRsp> stripe(String payId, SingleServicePlanPageReturnModel.ItemsBean row, boolean auto) throws InterruptedException {
        StripeReq model = new StripeReq();
        model.payAmount = row.discountPriceUSD;
        model.payCurrency = row.currency;
        model.payId = payId;
        // tradeType selects one-time or auto pay. It is set before signing because it is part of
        // the signed JSON.
        model.tradeType = auto ? "/stripeAutoPay" : "/stripePay";
        model.sign = Hash.md5(model);
        Reply<ApiResult<StripeRsp>> reply = new Reply<ApiResult<StripeRsp>>() { };
        if (auto) NetApi.StripeAutoPay(model, reply);
        else NetApi.StripePay(model, reply);
        return reply.await();
    }

    static List<QueryAutoRenewalRecordReturnModel.ItemsBean> renewals(String iccid) throws InterruptedException {
        SingleQueryOrderReq model = new SingleQueryOrderReq();
        model.deviceCode = iccid;
        model.tradeType = "/queryAutoRenewalRecord";
        model.sign = Hash.md5(model);
        Reply<QueryAutoRenewalRecordReturnModel> reply = new Reply<QueryAutoRenewalRecordReturnModel>() { };
        NetApi.QueryAutoRenewalRecord(model, reply);
        // Success is checked before the data is returned, so a failed query does not come back as
        // an empty list.
        assertEquals("S", reply.await().operateCode);
        return reply.value.data;
    }

    static ApiResult<OrderRsp> cancel(String iccid, String orderNo, String payId) throws InterruptedException {
        CancelAutoRenewalRecordRequestModel model = new CancelAutoRenewalRecordRequestModel();
        model.deviceCode = iccid;
        model.orderNo = orderNo;
        model.payId = payId;
        model.sign = Hash.md5(model);
        Reply<ApiResult<OrderRsp>> reply = new Reply<ApiResult<OrderRsp>>() { };
        NetApi.CancelAutoRenewalRecord(model, reply);
        return reply.await();
    }

    @Test
    public void knownSimIsVerifiedAndUnknownGetsTheServersMessage() throws Exception {
        assertEquals("S", verify(SIM).operateCode);
        SingleVerifyResponseModel unknown = verify(UNKNOWN);
        assertEquals("F", unknown.operateCode);
        assertTrue(unknown.message, unknown.message.contains(UNKNOWN));
    }

    @Test
    public void oneTimePlanIsOrderedGetsStripeKeysAndStaysUnpaid() throws Exception {
        List<SingleServicePlanPageReturnModel.ItemsBean> rows = rows(SIM);
        // SIM's plans hold five price rows in all, once they are flattened.
        assertEquals(5, rows.size());
        SingleServicePlanPageReturnModel.ItemsBean row = rows.get(0);
        assertEquals("Basic tracking", row.servicePlanShowName);
        // Both a wrong amount and an empty row with a null amount must be refused before the valid
        // order is placed.
        assertEquals("F", order(SIM, row, "0.01").operateCode);
        assertEquals("F", order(SIM, new SingleServicePlanPageReturnModel.ItemsBean(), null).operateCode);

        ApiResult<OrderRsp> order = order(SIM, row, row.discountPriceUSD);
        assertEquals(order.message, "S", order.operateCode);
        String payId = order.data.payId;
        ApiResult<StripeRsp> keys = stripe(payId, row, false);
        assertEquals("S", keys.operateCode);
        assertEquals("pk_test_standin", keys.data.publishableKey);
        // The client secret returned for a one-time payment embeds the payId of the order.
        assertTrue(keys.data.clientSecret.startsWith("pi_" + payId + "_secret_"));
        // A one-time row must not be accepted for auto pay.
        assertEquals("F", stripe(payId, row, true).operateCode);

        ResultQueryRequestModel query = new ResultQueryRequestModel();
        query.payId = payId;
        query.sign = Hash.md5(query);
        Reply<ApiResult<PayResultRsp>> result = new Reply<ApiResult<PayResultRsp>>() { };
        NetApi.ResultQuery(query, result);
        assertEquals("S", result.await().operateCode);
        // No card was ever confirmed, so the result stays "0" and has an empty payment date.
        assertEquals("0", result.value.data.getPayRst());
        assertEquals("", result.value.data.payResultDate);

        SingleQueryOrderReq records = new SingleQueryOrderReq();
        records.deviceCode = SIM;
        records.sign = Hash.md5(records);
        Reply<ApiResult<SingleQueryOrderRsp>> list = new Reply<ApiResult<SingleQueryOrderRsp>>() { };
        NetApi.SingleQueryOrder(records, list);
        // The newest order is expected at the end of the list and is still in status "0". Its time
        // field echoes the row's orderPeriod.
        Order last = list.await().data.orderList.get(list.value.data.orderList.size() - 1);
        assertEquals("0", last.orderStatus);
        assertEquals("Basic tracking", last.servicePlanShowName);
        assertEquals(row.orderPeriod, last.time);
    }

    @Test
    public void autoRenewalIsListedAfterSubscribingAndGoneAfterCancel() throws Exception {
        SingleServicePlanPageReturnModel.ItemsBean row = rows(SIM2).get(2);
        // Row 2 of SIM2 is an auto-renewal row, and the asserts that follow depend on that.
        assertEquals("1", row.autoRenewal);
        ApiResult<OrderRsp> order = order(SIM2, row, row.discountPriceUSD);
        String payId = order.data.payId;
        // Auto pay returns a setup-intent secret ("seti_") instead of a payment-intent secret.
        assertTrue(stripe(payId, row, true).data.clientSecret.startsWith("seti_"));

        StripeSubDirectlyRequestModel sub = new StripeSubDirectlyRequestModel();
        sub.payId = payId;
        // pm_card_visa is Stripe's well-known test payment method.
        sub.pm_id = "pm_card_visa";
        sub.sign = Hash.md5(sub);
        Reply<ApiResult<PayResultRsp>> subscribed = new Reply<ApiResult<PayResultRsp>>() { };
        NetApi.StripeSubDirectly(sub, subscribed);
        assertEquals("S", subscribed.await().operateCode);

        List<QueryAutoRenewalRecordReturnModel.ItemsBean> records = renewals(SIM2);
        assertEquals(1, records.size());
        assertEquals(payId, records.get(0).payId);
        assertEquals("S", cancel(SIM2, records.get(0).orderNo, payId).operateCode);
        assertTrue(renewals(SIM2).isEmpty());
        // A second cancel of a record that is already gone must fail.
        assertEquals("F", cancel(SIM2, records.get(0).orderNo, payId).operateCode);
    }

    @Test
    public void signIsTheMd5OfTheJsonWithoutSignAndAChangedRequestIsRefused() throws Exception {
        // Checks Hash.md5 against the standard MD5 digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Hash.INSTANCE.md5("abc"));
        SingleVerifyReq model = new SingleVerifyReq();
        model.deviceCode = SIM;
        // The sign is still null at this point. Gson leaves null fields out of its JSON by
        // default, so the sign field never enters its own hash.
        assertEquals(Hash.INSTANCE.md5(new Gson().toJson(model)), Hash.md5(model));
        model.sign = Hash.md5(model);
        // The SIM is changed after signing, so the server must answer with its sign-check refusal.
        model.deviceCode = SIM2;
        Reply<SingleVerifyResponseModel> reply = new Reply<SingleVerifyResponseModel>() { };
        NetApi.SingleVerify(model, reply);
        assertEquals("Sign check failed", reply.await().message);
    }

    /** A second request runs while the first waits for its reply; the first is still logged whole. */
    @Test
    public void overlappingRequestsEachKeepTheirOwnLogText() throws Exception {
        String url = System.getProperty("cheji.pay.url") + "vshop_uat/singleVerify";
        MediaType json = MediaType.parse("application/json;charset=utf-8");
        // The 500 'a' characters push this body over the 100-byte limit below, which triggers the
        // nested request. The nested body "{}" stays short, so it does not trigger another one.
        String first = "{\"deviceCode\":\"" + SIM + "\",\"url\":\"https://example.com/" + "a".repeat(500) + "\"}";
        OkHttpClient[] client = new OkHttpClient[1];
        // HeadInterceptor is added first, so it is already handling the long request when the
        // nested call runs. The array lets the lambda reach the client that it is part of.
        client[0] = new OkHttpClient.Builder().addInterceptor(new RetrofitHelper.HeadInterceptor()).addInterceptor(chain -> {
            if (chain.request().body().contentLength() > 100) {
                // The nested call runs synchronously and completes before the outer request
                // proceeds, so the two requests overlap inside the chain.
                client[0].newCall(new Request.Builder().url(url).post(RequestBody.create(json, "{}")).build()).execute().close();
            }
            return chain.proceed(chain.request());
        }).build();
        client[0].newCall(new Request.Builder().url(url).post(RequestBody.create(json, first)).build()).execute().close();
        // Neither body carries a sign, so the server's refusal text is expected in the accumulated
        // content together with the whole first body.
        String text = RetrofitHelper.INSTANCE.getContent().toString();
        assertTrue(text, text.contains(first) && text.contains("Sign check failed"));
    }

    @Test
    public void orderViewModelOrdersAndQueriesThroughRetrofit() throws Exception {
        SingleServicePlanPageReturnModel.ItemsBean row = rows(SIM).get(1);
        OrderReq req = new OrderReq(row.autoRenewal, SIM, "1", "0", UtilsKt.generateOrderNo(), row.orderPeriod, row.packageCode,
                "P000270", row.discountPriceUSD, "USD", UtilsKt.generatePayId(), "1", row.servicePlanCode, row.servicePlanShowName,
                null, "0", String.valueOf(System.currentTimeMillis()), "singleOrder", "1.0");
        // The sign is set after construction because it hashes every other field of the request.
        req.setSign(Hash.md5(req));
        OrderViewModel vm = new OrderViewModel();
        ApiResult<OrderRsp> order = await(vm.singleOrder(req));
        assertEquals(order.message, "S", order.operateCode);
        // The payId is generated on the client and must come back unchanged in the server's order
        // reply.
        assertEquals(req.getPayId(), order.data.payId);

        StripeReq stripe = new StripeReq();
        stripe.payAmount = row.discountPriceUSD;
        stripe.payId = req.getPayId();
        stripe.sign = Hash.md5(stripe);
        assertEquals("pk_test_standin", await(vm.stripePay(stripe)).data.publishableKey);

        PayResultReq query = new PayResultReq("P000270", req.getPayId(), null, "0", "resultQuery", "1.0");
        query.setSign(Hash.md5(query));
        ApiResult<PayResultRsp> result = await(vm.resultQuery(query));
        assertEquals("S", result.operateCode);
        // No payment was made, so the query succeeds but the result stays "0".
        assertEquals("0", result.data.getPayRst());
    }
}
