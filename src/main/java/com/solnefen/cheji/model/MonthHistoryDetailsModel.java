package com.solnefen.cheji.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The days of a month that hold data, with the count of each day.
 */
public class MonthHistoryDetailsModel {
    public List<ItemBean> MonthHistoryDetails = new ArrayList<>();

    public static class ItemBean {
        public String DateTimes = "";//yyyy-MM-dd
        public int HisCount;
    }
}
