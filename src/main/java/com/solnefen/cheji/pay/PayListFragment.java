/*
 * Shows the service plans that can be bought for the card ID taken from the hosting PayActivity,
 * and starts a Stripe payment for the one the user picks. Loading first verifies the card, then
 * fetches the plan page and flattens each plan's price options into one list that backs the
 * adapter. Tapping a row marks it selected, shows its price and keeps it in orderModel. The pay
 * button places an order built from orderModel, and the returned pay ID goes to stripePay, which
 * gets Stripe keys from the one-off or auto-renew endpoint and opens PayInputActivity with them.
 * One ProgressView shows waiting, failure and completion for all of these requests.
 */
package com.solnefen.cheji.pay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.bradator.demo.http.ApiResult;
import com.xiaochao.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XFragment;
import com.solnefen.cheji.R;
import com.solnefen.cheji.net.JsonCallback;
import com.solnefen.cheji.net.NetApi;
import com.solnefen.cheji.view.ProgressView;

import java.util.ArrayList;

import okhttp3.Call;

public class PayListFragment extends XFragment
{
    /**
     * Opened in init from the "globalvariable" preferences; nothing else in this class reads it.
     */
    private SharedPreferences globalVariablesp;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.amountText)
    TextView amountText;

    @BindView(R.id.payText)
    TextView payText;

    public String iccid;          //卡号(ccid)

    private PayListAdapter mAdapter;
    private ProgressView progressView;

    /**
     * Backs mAdapter; getData clears and refills this same list and then calls
     * notifyDataSetChanged, so the adapter is never given a new list.
     */
    private ArrayList<SingleServicePlanPageReturnModel.ItemsBean> payList = new ArrayList<>();

    /**
     * Price option the pay button orders; it starts as a blank bean and is replaced by the tapped
     * row in the item click listener.
     */
    private SingleServicePlanPageReturnModel.ItemsBean orderModel = new SingleServicePlanPageReturnModel.ItemsBean();

    /**
     * Pay ID from the last order, kept so the Stripe callbacks can put it in the intent for
     * PayInputActivity.
     */
    public String payID;

    /**
     * mAdapter is created here and initListener attaches listeners to it, so init has to run
     * before initListener.
     */
    @Override
    public void init() {
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

        progressView = new ProgressView(context);

        mAdapter = new PayListAdapter(R.layout.item_pay_list, payList);
        recyclerView.setAdapter(mAdapter);

        // The card ID is read from the hosting activity, so the cast throws if this fragment is
        // placed in any activity other than PayActivity.
        iccid =  ((PayActivity)getActivity()).iccid;
    }

    @Override
    public void initView() {
        // A vertical linear layout shows one price option per row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initListener() {
        // Pull-to-refresh reruns the whole verify-then-load chain, and the callbacks in getData
        // turn the refresh indicator off again.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                getData();
            }
        });

        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {

                // Only one row can be selected: the tapped position gets isSelect true and its
                // currency symbol and discounted price shown, and every other row is cleared. For
                // example, tapping position 2 in a list of 4 sets item 2 and clears items 0, 1 and
                // 3.
                for (int j=0; j<payList.size(); j++)
                {
                    if (j == i)
                    {
                        payList.get(j).isSelect = true;
                        amountText.setText(payList.get(j).currencySymbol + payList.get(j).discountPriceUSD);
                    }
                    else
                    {
                        payList.get(j).isSelect = false;
                    }
                }
                // The tapped option is kept for the pay button, then all rows are redrawn so the
                // old selection mark goes away.
                orderModel = payList.get(i);
                mAdapter.notifyDataSetChanged();
            }
        });

        payText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order request copies the selected option's fields, with the card ID as
                // deviceCode and the discounted price as payAmount.
                progressView.show();
                SingleOrderRequestModel model = new SingleOrderRequestModel();
                model.deviceCode = iccid;
                model.autoRenewal = orderModel.autoRenewal;
                model.orderPeriod = orderModel.orderPeriod;
                model.packageCode = orderModel.packageCode;
                model.payAmount = orderModel.discountPriceUSD;
                model.payCurrency = orderModel.currency;
                model.servicePlanCode = orderModel.servicePlanCode;
                model.servicePlanShowName = orderModel.servicePlanShowName;
                // sign is set last, from the request after all its other fields are filled in.
                model.sign = Hash.md5(model);

                NetApi.SingleOrder(model,  new JsonCallback<ApiResult<OrderRsp>>(){
                    @Override
                    public void onFail(Call call, Exception e, int id) {
                        progressView.failed(R.string.App_Tips_NetworkFailMessage);
                    }

                    @Override
                    public void onResponse(ApiResult<OrderRsp> model, int id) {
                        // Only a success code moves on to Stripe, and the progress view stays open
                        // until the callbacks in stripePay close it.
                        if (model.operateCode.equals(ApiResult.SUCCESS)) {
                            stripePay(model.data.payId);
                        } else {
                            progressView.failed(model.message);
                        }
                    }
                });
            }
        });
    }

    /**
     * This is the second step of paying: it asks for Stripe client keys for the order just
     * created. Amount and currency are read again from orderModel, so they come from the same
     * option that was ordered only if the selection has not changed in between.
     */
    public void stripePay(String payId)
    {
        StripeReq model = new StripeReq();
        model.payAmount = orderModel.discountPriceUSD;
        model.payCurrency = orderModel.currency;
        model.payId = payId;

        // An autoRenewal of "0" picks tradeType "/stripePay"; any other value picks
        // "/stripeAutoPay".
        if (orderModel.autoRenewal.equals("0"))
        {
            model.tradeType = "/stripePay";
        }
        else
        {
            model.tradeType = "/stripeAutoPay";
        }

        // Stored in the field because the callbacks below put payID, not the parameter, into the
        // intent.
        payID = payId;
        model.sign = Hash.md5(model);

        // The same autoRenewal test picks the endpoint. The two branches differ only in the NetApi
        // call and the Mark extra ("StripePay" or "StripeAutoPay").
        if (orderModel.autoRenewal.equals("0"))
        {
            NetApi.StripePay(model,  new JsonCallback<ApiResult<StripeRsp>>(){
                @Override
                public void onFail(Call call, Exception e, int id) {
                    progressView.failed(R.string.App_Tips_NetworkFailMessage);
                }

                @Override
                public void onResponse(ApiResult<StripeRsp> model, int id) {
                    if (model.operateCode.equals(ApiResult.SUCCESS)) {
                        progressView.hide();
                        Intent intent = new Intent(context, PayInputActivity.class);
                        // PublishableKey and ClientSecret from the response, plus the pay ID and
                        // Mark, are everything PayInputActivity is given.
                        intent.putExtra("PublishableKey",model.data.publishableKey);
                        intent.putExtra("ClientSecret",model.data.clientSecret);
                        intent.putExtra("PayID",payID);
                        intent.putExtra("Mark","StripePay");
                        startActivity(intent);
                    } else {
                        progressView.failed(model.message);
                    }
                }
            });
        }
        else
        {
            NetApi.StripeAutoPay(model,  new JsonCallback<ApiResult<StripeRsp>>(){
                @Override
                public void onFail(Call call, Exception e, int id) {
                    progressView.failed(R.string.App_Tips_NetworkFailMessage);
                }

                @Override
                public void onResponse(ApiResult<StripeRsp> model, int id) {
                    if (model.operateCode.equals(ApiResult.SUCCESS)) {
                        progressView.hide();
                        Intent intent = new Intent(context, PayInputActivity.class);
                        intent.putExtra("PublishableKey",model.data.publishableKey);
                        intent.putExtra("ClientSecret",model.data.clientSecret);
                        intent.putExtra("PayID",payID);
                        intent.putExtra("Mark","StripeAutoPay");
                        startActivity(intent);
                    } else {
                        progressView.failed(model.message);
                    }
                }
            });
        }
    }

    /**
     * The list is loaded once when the data is first set up; later loads come from
     * pull-to-refresh.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        getData();
    }

    /**
     * Makes two chained requests: SingleVerify for the card, then SingleServicePlanPage only if
     * verification returns the success code.
     */
    public void getData()
    {
        // Nothing is requested while the fragment is not attached to an activity, and the refresh
        // indicator is then left as it is.
        if (isAdded() == true)
        {
            progressView.show();
            SingleVerifyReq model = new SingleVerifyReq();
            model.deviceCode = iccid;
            model.sign = Hash.md5(model);

            NetApi.SingleVerify(model,  new JsonCallback<SingleVerifyResponseModel>(){
                @Override
                public void onFail(Call call, Exception e, int id) {
                    progressView.failed(R.string.App_Tips_NetworkFailMessage);
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onResponse(SingleVerifyResponseModel model, int id) {

                    if (model.operateCode.equals(ApiResult.SUCCESS)) {
                        PlanReq planReq = new PlanReq();
                        planReq.deviceCode = iccid;
                        planReq.sign = Hash.md5(planReq);

                        // The plan page reply is parsed as SingleVerifyResponseModel, whose data
                        // carries planList.
                        NetApi.SingleServicePlanPage(planReq,  new JsonCallback<SingleVerifyResponseModel>(){
                            @Override
                            public void onFail(Call call, Exception e, int id) {
                                progressView.failed(R.string.App_Tips_NetworkFailMessage);
                                refreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onResponse(SingleVerifyResponseModel model, int id) {
                                // The refresh indicator stops for both success and error codes.
                                refreshLayout.setRefreshing(false);
                                if (model.operateCode.equals(ApiResult.SUCCESS)) {
                                    progressView.hide();

                                    // The list is cleared only after a successful reply, so a
                                    // failed refresh keeps the old rows.
                                    payList.clear();

                                    // Plans are flattened into price rows. Each specAndPriceList
                                    // entry gets its plan's packageCode, servicePlanCode, show
                                    // name and details copied in, because the order request reads
                                    // these from the single selected row. For example, 2 plans
                                    // with 3 and 2 options give 5 rows, in plan order.
                                    for (int i=0; i<model.data.planList.size(); i++)
                                    {
                                        for (int j=0; j<model.data.planList.get(i).specAndPriceList.size(); j++)
                                        {
                                            model.data.planList.get(i).specAndPriceList.get(j).packageCode = model.data.planList.get(i).packageCode;
                                            model.data.planList.get(i).specAndPriceList.get(j).servicePlanCode = model.data.planList.get(i).servicePlanCode;
                                            model.data.planList.get(i).specAndPriceList.get(j).servicePlanShowName = model.data.planList.get(i).servicePlanShowName;
                                            model.data.planList.get(i).specAndPriceList.get(j).servicePlanDetailsDesc = model.data.planList.get(i).servicePlanDetailsDesc;
                                            payList.add(model.data.planList.get(i).specAndPriceList.get(j));
                                        }
                                    }

                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    progressView.failed(model.message);
                                }
                            }
                        });

                    } else {
                        // If verification fails, the plan request is never sent and the refresh
                        // indicator and progress view are closed here.
                        refreshLayout.setRefreshing(false);
                        progressView.failed(model.message);
                    }
                }
            });
        }
    }

    /**
     * No presenter is created; every request is made from the fragment itself.
     */
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        // The layout must contain recyclerView, refreshLayout, amountText and payText, which the
        // view binding looks up as required views.
        return R.layout.fragment_paylist;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
