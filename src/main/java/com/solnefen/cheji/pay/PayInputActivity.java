/*
 * Collects card details and confirms a Stripe payment, using the Mark extra to choose between a
 * one-time PaymentIntent and a SetupIntent for auto-pay. init reads the publishable key, client
 * secret, pay id and mark from the intent, and initData then initializes Stripe with that key, so
 * init must run first. Stripe returns the outcome through onActivityResult, which hands it to the
 * callback matching the same mark. After success the one-time flow queries the server for the
 * order result. The setup flow first sends the saved payment method to the server and queries only
 * if that succeeds. The result panel then replaces the input form and shows the amount, plan name,
 * order period and pay date.
 */
package com.solnefen.cheji.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.bradator.demo.http.ApiResult;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.CustomerSession;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.SetupIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.view.CardMultilineWidget;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.solnefen.cheji.R;
import com.solnefen.cheji.net.JsonCallback;
import com.solnefen.cheji.net.NetApi;
import com.solnefen.cheji.view.ProgressView;

import okhttp3.Call;

public class PayInputActivity extends XActivity {
    /**
     * Client secret of the intent being confirmed, used for both the payment and the setup params.
     */
    public String ClientSecret;
    public String payId;
    public String PublishableKey;
    /**
     * Chooses the flow in both the pay button and onActivityResult; only "StripePay" and
     * "StripeAutoPay" are acted on.
     */
    public String mark;
    @BindView(R.id.card_input_widget)
    CardMultilineWidget card_input_widget;
    @BindView(R.id.pay_btn)
    AppCompatButton pay_btn;
    @BindView(R.id.returnBtn)
    AppCompatButton returnBtn;
    @BindView(R.id.inputLinear)
    LinearLayout inputLinear;
    @BindView(R.id.resultConstraint)
    ConstraintLayout resultConstraint;
    @BindView(R.id.payAmountValue)
    TextView payAmountValue;
    @BindView(R.id.servicePlanValue)
    TextView servicePlanValue;
    @BindView(R.id.timeValue)
    TextView timeValue;
    @BindView(R.id.payTimeValue)
    TextView payTimeValue;

    private ProgressView progressView;


    /**
     * Created in initStripe from initData; it confirms the intent and later parses the returned
     * result.
     */
    public Stripe stripe;



    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_input;
    }

    @Override
    protected String setToolbarTitle() {
        return "Payment";
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void init() {
        progressView = new ProgressView(context);

        PublishableKey = getIntent().getStringExtra("PublishableKey");
        ClientSecret = getIntent().getStringExtra("ClientSecret");
        payId = getIntent().getStringExtra("PayID");
        mark = getIntent().getStringExtra("Mark");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null while the card entry is not valid, in which case nothing is sent and no
                // progress is shown.
                if (card_input_widget.getPaymentMethodCreateParams() == null) return;
                // Stays up until a result callback succeeds, fails or hides it.
                progressView.show();


                if (mark.equals("StripePay")){
                    // One-time payment: confirms the PaymentIntent with the entered card and the
                    // client secret.
                    ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(card_input_widget.getPaymentMethodCreateParams(), ClientSecret);
                    stripe.confirmPayment(context,params);
                    return;
                }
                if (mark.equals("StripeAutoPay")){
                    // Auto-pay: confirms a SetupIntent, which saves the card as a payment method
                    // that stripeSubDirectly later sends to the server.
                    ConfirmSetupIntentParams params = ConfirmSetupIntentParams.create(card_input_widget.getPaymentMethodCreateParams(),ClientSecret);
                    stripe.confirmSetupIntent(context,params);
                    return;
                }


            }
        });

        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        initStripe(PublishableKey);
    }

    private void initStripe(String PublishableKey){
        // Must come before the getInstance call below, which reads this key back.
        PaymentConfiguration.init(context, PublishableKey);

        CustomerSession.initCustomerSession(context,new LinksEphemeralKeyProvider(),false);

        stripe = new Stripe(
                context,
                PaymentConfiguration.getInstance(context).getPublishableKey(),
                null, true
        );


    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Routes by mark because each Stripe result handler checks the request code itself.
        if (mark.equals("StripePay")){
            stripe.onPaymentResult(requestCode, intent, paymentIntentResultCallback);
            return;
        }
        if (mark.equals("StripeAutoPay")){
            stripe.onSetupResult(requestCode, intent, setupIntentResultCallback);
            return;
        }
    }


    ApiResultCallback paymentIntentResultCallback = new ApiResultCallback<PaymentIntentResult>() {
        @Override public void onSuccess(@NonNull PaymentIntentResult result) {
            // The payment is shown as successful here; the server is then queried for the result
            LogUtils.e("ApiResultCallback onSuccess");
            // The panel swap and the query wait for the success animation to end; progress is then
            // shown again with the query text until resultQuery hides it or marks it failed.
            progressView.success(R.string.Pay_Success).setOnAnimationEndListener(new ProgressView.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    inputLinear.setVisibility(View.GONE);
                    resultConstraint.setVisibility(View.VISIBLE);
                    progressView.show(getString(R.string.Pay_Query));
                    resultQuery();
                }
            });
        }

        @Override public void onError(@NonNull Exception e) {
            LogUtils.e("ApiResultCallback onError:");
            // Stays on the input form, so the user can edit the card and tap pay again.
            progressView.hide();
            ToastUtils.showShort(R.string.Pay_Failure);
        }
    };


    ApiResultCallback setupIntentResultCallback = new ApiResultCallback<SetupIntentResult>() {
        @Override public void onSuccess(SetupIntentResult setupIntentResult) {
            // handle success
            LogUtils.e("SetupIntentResult onSuccess");

            progressView.success(R.string.Pay_Success).setOnAnimationEndListener(new ProgressView.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    inputLinear.setVisibility(View.GONE);
                    resultConstraint.setVisibility(View.VISIBLE);
                    progressView.show(getString(R.string.Pay_Query));
                    // The confirmed SetupIntent carries the id of the saved payment method.
                    SetupIntent setupIntent = setupIntentResult.getIntent();
                    stripeSubDirectly(setupIntent.getPaymentMethodId());
                }
            });


        }

        @Override public void onError(Exception e) {
            // handle failure
            LogUtils.e("ApiResultCallback onError:");
            progressView.hide();
            ToastUtils.showShort(R.string.Pay_Failure);
        }
    };























    /**
     * Builds a request with payId and sets sign last from the filled model. On SUCCESS it fills
     * the four result labels and hides progress; any other code, or a network failure, leaves the
     * result panel shown with a failure message.
     */
    public void resultQuery(){
        ResultQueryRequestModel requestModel = new ResultQueryRequestModel();
        requestModel.payId = payId;
        requestModel.sign = Hash.md5(requestModel);
        NetApi.ResultQuery(requestModel, new JsonCallback<ApiResult<PayResultRsp>>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                progressView.failed(R.string.App_Tips_NetworkFailMessage);
            }

            @Override
            public void onResponse(ApiResult<PayResultRsp> response, int id) {
                if (response.operateCode.equals(ApiResult.SUCCESS)){
                    payAmountValue.setText(response.data.payAmount);
                    servicePlanValue.setText(response.data.servicePlanShowName);
                    timeValue.setText(response.data.orderPeriod);
                    payTimeValue.setText(response.data.payResultDate);
                    progressView.hide();
                    return;
                }
                progressView.failed(R.string.Pay_QueryFailure);
            }
        });


    }







    /**
     * Sends payId and the payment method id to the server; only a SUCCESS reply goes on to
     * resultQuery, so the setup flow fills the result labels only after the server accepts the
     * method.
     */
    public void stripeSubDirectly(String pm_id){
        StripeSubDirectlyRequestModel requestModel  = new StripeSubDirectlyRequestModel();
        requestModel.payId = payId;
        requestModel.pm_id = pm_id;
        // Sign is computed from the whole model after payId and pm_id are assigned.
        requestModel.sign = Hash.md5(requestModel);
        NetApi.StripeSubDirectly(requestModel, new JsonCallback<ApiResult<PayResultRsp>>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                progressView.failed(R.string.App_Tips_NetworkFailMessage);
            }

            @Override
            public void onResponse(ApiResult<PayResultRsp> response, int id) {
                if (response.operateCode.equals(ApiResult.SUCCESS)){
                    resultQuery();
                }
                else {
                    progressView.failed(R.string.Pay_QueryFailure);
                }
            }
        });
    }
}
