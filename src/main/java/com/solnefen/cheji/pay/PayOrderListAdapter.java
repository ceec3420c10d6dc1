/*
 * Draws one row per PayOrderListModel in the order list, using two layouts chosen by type. Cancel
 * taps go back to the PayOrderListFragment given at construction, which shows the confirmation
 * dialog and sends the request.
 */
package com.solnefen.cheji.pay;

import android.view.View;

import com.xiaochao.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.xiaochao.lcrapiddeveloplibrary.BaseViewHolder;
import com.solnefen.cheji.R;

import java.util.List;

public class PayOrderListAdapter extends BaseQuickAdapter<PayOrderListModel>
{
    PayOrderListFragment payOrderListFragment;

    public PayOrderListAdapter(int layoutResId, List<PayOrderListModel> data, PayOrderListFragment fragment) {
        super(layoutResId, data);
        payOrderListFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PayOrderListModel item) {

        helper.setText(R.id.servicePlay, item.servicePlanShowName);

        // Type 1 rows show the time value labelled in months, the remaining days and the expiry
        // date, and they hide the cancel button.
        if (item.type == 1)
        {
            helper.setVisible(R.id.cancelBtn,false);
            helper.setText(R.id.periodText, item.time + " " + mContext.getString(R.string.App_Month));
            helper.setText(R.id.dayText, item.remainingDays + " " + mContext.getString(R.string.App_Day));
            helper.setText(R.id.expireDateText, item.expireDate);
        }
        else
        {
            helper.setVisible(R.id.cancelBtn,true);
            helper.setText(R.id.periodText, item.orderPeriod + " " + mContext.getString(R.string.App_Month));
            // Rows are recycled, so type 2 rows blank the day and expiry texts; otherwise a row
            // that last showed a type 1 item would keep its old text.
            helper.setText(R.id.dayText, "");
            helper.setText(R.id.expireDateText, "");
        }

        // The listener is set on every row, but only type 2 rows show the button, and those are
        // the rows that carry orderNo and payId.
        helper.setOnClickListener(R.id.cancelBtn, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                payOrderListFragment.cancelOrder(item.orderNo,item.payId);
            }
        });
    }
}
