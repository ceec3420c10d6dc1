package com.solnefen.cheji.pay;

import java.util.ArrayList;

/**
 * data is read only when operateCode is "S"; each entry becomes one type-2 row in the order list.
 */
public class QueryAutoRenewalRecordReturnModel
{
    public String operateCode;         //string 操作标识符 S/E
    public ArrayList<ItemsBean> data;

    public static class ItemsBean
    {
        public String partnerCode;         //string 合作伙伴名称
        public String deviceCode;          //string 卡号(ccid)
        public String payId;               //string 支付ID
        public String orderNo;             //string 订单号
        public String servicePlanShowName; //套餐中文名称
        public String orderPeriod;         //numeric 订单周期（单位：月）
        public String packageType;         //string 套餐类型
        public String subscriptionTime;    //timestamp 开始订阅时间（时间戳）
    }
}
