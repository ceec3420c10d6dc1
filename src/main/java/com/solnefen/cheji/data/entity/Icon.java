/*
 * Holds one choosable device icon and makes it Parcelable. The parcel constructor reads id, name
 * and url in the order writeToParcel writes them, so a new field has to be added to both methods.
 */
package com.solnefen.cheji.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device icon the user can choose.
 */
public class Icon implements Parcelable {
    public int id;
    public String name;
    public String url;

    public Icon() {
    }

    protected Icon(Parcel in) {
        id = in.readInt();
        name = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up CREATOR to rebuild Icon objects and arrays from a parcel.
     */
    public static final Creator<Icon> CREATOR = new Creator<Icon>() {
        @Override
        public Icon createFromParcel(Parcel in) {
            return new Icon(in);
        }

        @Override
        public Icon[] newArray(int size) {
            return new Icon[size];
        }
    };
}
