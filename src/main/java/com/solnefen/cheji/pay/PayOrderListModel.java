package com.solnefen.cheji.pay;

/**
 * One row model for both lists. Type decides which fields are filled: time, unit, expiry and days
 * for 1, renewal ids and period for 2.
 */
public class PayOrderListModel
{
    public int type;                   //1:当前套餐;2:自动续费记录

    public String orderNo;             //string 订单号
    public String orderStatus;         //string 订单状态：0未支付，1支付成功，2支付失败
    public String time;                //number 时长数值
    public String unit;                //time单位:0年，1月，2日
    public String expireDate;          //string 有效期（剩余开始-结束时间）时间格式：yyyy-MM-dd
    public String remainingDays;       //number 剩余天数
    public String deviceCode;          //string 卡号(ccid)
    public String packageType;         //是否轮询记录类型： 2支付成功后轮询，3取消轮询
    public String subscriptionTime;    //开始订阅时间（时间戳）
    public String partnerCode;         //string 合作伙伴名称
    public String payId;               //string 支付ID
    public String servicePlanShowName; //套餐中文名称
    public String orderPeriod;         //numeric 订单周期（单位：月）
}
