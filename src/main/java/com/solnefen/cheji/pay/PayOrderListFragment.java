/*
 * Lists the card's current plans and auto-renewal records and lets the user cancel a renewal.
 * getData verifies the card, then SingleQueryOrder and QueryAutoRenewalRecord run one after the
 * other. They fill one shared list with type 1 rows for current orders followed by type 2 rows for
 * renewal records, and only then is the adapter told to redraw. The adapter calls back into
 * cancelOrder, which asks for confirmation, sends the cancel request and, once the success
 * animation ends, reloads through getData.
 */
package com.solnefen.cheji.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.bradator.demo.http.ApiResult;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XFragment;
import com.solnefen.cheji.R;
import com.solnefen.cheji.net.JsonCallback;
import com.solnefen.cheji.net.NetApi;
import com.solnefen.cheji.view.ProgressView;

import java.util.ArrayList;

import okhttp3.Call;

public class PayOrderListFragment extends XFragment
{
    private SharedPreferences globalVariablesp;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    public String iccid;          //卡号(ccid)

    private PayOrderListAdapter mAdapter;
    private ProgressView progressView;

    /**
     * Shared with mAdapter and refilled in place by the two query callbacks, current plans first.
     */
    private ArrayList<PayOrderListModel> payOrderList = new ArrayList<>();

    @Override
    public void init() {
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

        progressView = new ProgressView(context);

        iccid =  ((PayActivity)getActivity()).iccid;

        // The adapter is given this fragment so its cancel button can call cancelOrder.
        mAdapter = new PayOrderListAdapter(R.layout.item_pay_order_list, payOrderList, this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initListener() {
        // Pull-to-refresh reruns the full three-request chain.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                getData();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getData();
    }

    public void getData()
    {
        // Nothing is requested while the fragment is not attached to an activity.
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
                    // Only a verified card moves on to the order query; on any other code the
                    // chain stops here.
                    if (model.operateCode.equals(ApiResult.SUCCESS)) {
                        SingleQueryOrder();
                    } else {
                        refreshLayout.setRefreshing(false);
                        progressView.failed(model.message);
                    }
                }
            });
        }
    }

    /**
     * This is the second request of the chain. Its reply neither hides the progress view nor stops
     * the refresh, and on any reply it calls QueryAutoRenewalRecord, which does both.
     */
    public void SingleQueryOrder()
    {
        SingleQueryOrderReq model = new SingleQueryOrderReq();
        model.deviceCode = iccid;
        model.sign = Hash.md5(model);

        NetApi.SingleQueryOrder(model,  new JsonCallback<ApiResult<SingleQueryOrderRsp>>(){
            @Override
            public void onFail(Call call, Exception e, int id) {
                progressView.failed(R.string.App_Tips_NetworkFailMessage);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(ApiResult<SingleQueryOrderRsp> model, int id) {

                // The list is cleared on any code; on a code other than "S" the renewal records
                // are still requested.
                payOrderList.clear();
                if (model.operateCode.equals(ApiResult.SUCCESS)) {

                    // Each current order becomes a type 1 row, which carries no orderNo or payId.
                    for (int i=0; i<model.data.orderList.size(); i++)
                    {
                        PayOrderListModel item = new PayOrderListModel();

                        item.type = 1;
                        item.orderStatus = model.data.orderList.get(i).orderStatus;
                        item.time = model.data.orderList.get(i).time;
                        item.unit = model.data.orderList.get(i).unit;
                        item.expireDate = model.data.orderList.get(i).expireDate;
                        item.remainingDays = model.data.orderList.get(i).remainingDays;
                        item.servicePlanShowName = model.data.orderList.get(i).servicePlanShowName;
                        payOrderList.add(item);
                    }
                }

                QueryAutoRenewalRecord();
            }
        });
    }

    /**
     * This is the last request of the chain; its rows are appended after the type 1 rows already
     * in the list.
     */
    public void QueryAutoRenewalRecord()
    {
        SingleQueryOrderReq model = new SingleQueryOrderReq();
        model.deviceCode = iccid;
        // The renewal query uses SingleQueryOrderReq with tradeType set to
        // "/queryAutoRenewalRecord" before signing.
        model.tradeType = "/queryAutoRenewalRecord";
        model.sign = Hash.md5(model);

        NetApi.QueryAutoRenewalRecord(model,  new JsonCallback<QueryAutoRenewalRecordReturnModel>(){
            @Override
            public void onFail(Call call, Exception e, int id) {
                progressView.failed(R.string.App_Tips_NetworkFailMessage);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(QueryAutoRenewalRecordReturnModel model, int id) {
                // On any reply the chain ends here, so the refresh indicator and progress view are
                // closed before the code is checked.
                refreshLayout.setRefreshing(false);
                progressView.hide();

                // For example, 1 current plan and 2 renewal records give row 0 of type 1 and rows
                // 1 and 2 of type 2.
                if (model.operateCode.equals(ApiResult.SUCCESS)) {

                    for (int i=0; i<model.data.size(); i++)
                    {
                        PayOrderListModel item = new PayOrderListModel();

                        // Type 2 rows keep orderNo and payId, which the cancel button passes to
                        // cancelOrder.
                        item.type = 2;
                        item.partnerCode = model.data.get(i).partnerCode;
                        item.deviceCode = model.data.get(i).deviceCode;
                        item.payId = model.data.get(i).payId;
                        item.orderNo = model.data.get(i).orderNo;
                        item.servicePlanShowName = model.data.get(i).servicePlanShowName;
                        item.orderPeriod = model.data.get(i).orderPeriod;
                        item.packageType = model.data.get(i).packageType;
                        item.subscriptionTime = model.data.get(i).subscriptionTime;
                        payOrderList.add(item);
                    }
                }

                // The redraw happens on any reply, so an error code still shows the list as
                // SingleQueryOrder left it.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Called from the adapter's cancel button with the row's orderNo and payId; nothing is sent
     * until the positive button is pressed.
     */
    public void cancelOrder(String orderNo,String payId)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.Pay_CancelTips));
        builder.setPositiveButton(context.getResources().getString(R.string.App_Confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                progressView.show();
                CancelAutoRenewalRecordRequestModel model = new CancelAutoRenewalRecordRequestModel();
                model.deviceCode = iccid;
                model.orderNo = orderNo;
                model.payId = payId;
                // sign is set last, after the card ID, order number and pay ID are filled in.
                model.sign = Hash.md5(model);

                NetApi.CancelAutoRenewalRecord(model,  new JsonCallback<ApiResult<OrderRsp>>(){
                    @Override
                    public void onFail(Call call, Exception e, int id) {
                        progressView.failed(R.string.App_Tips_NetworkFailMessage);
                    }

                    @Override
                    public void onResponse(ApiResult<OrderRsp> model, int id) {
                        if (model.operateCode.equals(ApiResult.SUCCESS)) {
                            // After a successful cancel, the whole list is reloaded through the
                            // verify chain once the success animation ends; on failure the list is
                            // left as it was.
                            progressView.success(model.message).setOnAnimationEndListener(new ProgressView.OnAnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    getData();
                                }
                            });
                        } else {
                            progressView.failed(model.message);
                        }
                    }
                });
            }
        });
        // The negative button only closes the dialog.
        builder.setNegativeButton(context.getResources().getString(R.string.App_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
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
        // The layout must contain recyclerView and refreshLayout, which the view binding looks up
        // as required views.
        return R.layout.fragment_pay_orderlist;
    }
}
