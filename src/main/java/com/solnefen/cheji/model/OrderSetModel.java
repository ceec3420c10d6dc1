/*
 * Holds one device command and makes it Parcelable. Its three strings start empty, so a reply
 * lacking a key still gives text. The parcel constructor must read OrderID, OrderTitle and
 * cmdvalue in the same order writeToParcel writes them.
 */
package com.solnefen.cheji.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order of a device's command set: its id (e.g. "9014"), title and current value.
 */
public class OrderSetModel implements Parcelable {
    public String OrderID = "";
    public String OrderTitle = "";
    public String cmdvalue = "";

    public OrderSetModel() {
    }

    protected OrderSetModel(Parcel in) {
        OrderID = in.readString();
        OrderTitle = in.readString();
        cmdvalue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OrderID);
        dest.writeString(OrderTitle);
        dest.writeString(cmdvalue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up CREATOR to rebuild OrderSetModel objects and arrays from a parcel.
     */
    public static final Creator<OrderSetModel> CREATOR = new Creator<OrderSetModel>() {
        @Override
        public OrderSetModel createFromParcel(Parcel in) {
            return new OrderSetModel(in);
        }

        @Override
        public OrderSetModel[] newArray(int size) {
            return new OrderSetModel[size];
        }
    };
}
