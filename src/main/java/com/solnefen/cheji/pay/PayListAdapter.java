/*
 * Fills one service plan row per item: the renewal marks, the selection radio, the discounted
 * price with its currency symbol, and a per-month average.
 */
package com.solnefen.cheji.pay;

import androidx.annotation.Nullable;

import com.xiaochao.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.xiaochao.lcrapiddeveloplibrary.BaseViewHolder;
import com.solnefen.cheji.R;

import java.text.DecimalFormat;
import java.util.List;

public class PayListAdapter extends BaseQuickAdapter<SingleServicePlanPageReturnModel.ItemsBean> {
    public PayListAdapter(int layoutResId, @Nullable List<SingleServicePlanPageReturnModel.ItemsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SingleServicePlanPageReturnModel.ItemsBean item) {

        // Visibility and the check state below are set both ways because rows are recycled and
        // would otherwise keep an earlier item's state.
        if (item.autoRenewal.equals("1")){
            helper.setVisible(R.id.cancelText,true);
            helper.setVisible(R.id.autoSubscription,true);
        }
        else{
            helper.setVisible(R.id.cancelText,false);
            helper.setVisible(R.id.autoSubscription,false);
        }
        if (item.isSelect){
            helper.setChecked(R.id.selectRadio,true);
        } else {
            helper.setChecked(R.id.selectRadio,false);
        }


        helper.setText(R.id.discountPrice, item.currencySymbol+item.discountPriceUSD);
        DecimalFormat decimalFormat=new DecimalFormat("#.00");
        // Divides the price by orderPeriod as floats, e.g. "29.97" over "3" gives 9.99; "#.00"
        // keeps two decimals and drops a leading zero, so 0.5 shows as ".50".
        helper.setText(R.id.average,mContext.getString(R.string.Pay_Equivalent)+" "+item.currencySymbol+ decimalFormat.format(Float.valueOf(item.discountPriceUSD)/Float.valueOf(item.orderPeriod))+"/"+mContext.getString(R.string.Pay_Month));
    }
}
