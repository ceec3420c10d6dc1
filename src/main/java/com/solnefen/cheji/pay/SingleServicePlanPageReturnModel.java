/*
 * Gson target for the plan page: each plan has its codes, name, description and a list of price
 * options. Each price row repeats the plan's codes and name, so a single row can stand on its own
 * in a flat list.
 */
package com.solnefen.cheji.pay;

import java.util.List;

/**
 * The plans of a card; PayListFragment flattens them into one ItemsBean row per price.
 */
public class SingleServicePlanPageReturnModel
{
    public List<PlanBean> planList;

    public static class PlanBean
    {
        public String packageCode;
        public String servicePlanCode;
        public String servicePlanShowName;
        public String servicePlanDetailsDesc;
        public List<ItemsBean> specAndPriceList;
    }

    public static class ItemsBean
    {
        public String autoRenewal;         //"0" once, "1" auto-renewal
        public String currency;
        public String currencySymbol;
        public String discountPriceUSD;
        public String orderPeriod;         //months
        public String packageCode;
        public String servicePlanCode;
        public String servicePlanShowName;
        public String servicePlanDetailsDesc;
        /**
         * Selection state for the list, not part of the reply; Gson leaves it false when the field
         * is absent.
         */
        public boolean isSelect;
    }
}
