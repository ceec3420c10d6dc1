/*
 * Keeps one track point as strings, exactly as the reply gives them, and makes it Parcelable so
 * points can be put into an Intent or Bundle. Every field has a non-null default, so a point whose
 * reply lacks a key still reads as empty text or "0". Writing and reading the parcel use one fixed
 * order of all thirteen fields.
 */
package com.solnefen.cheji.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One history point. datatype "1" GPS, "2" LBS, "3" WIFI; devstop "1" marks a stop of
 * devsminutes minutes; s is the speed and c the heading.
 */
public class DeviceHistoryModel implements Parcelable {
    public String lat = "";
    public String lng = "";
    public String olat = "";
    public String olng = "";
    public String date = "";
    public String datatype = "";
    public String distance = "";
    public String distanceunit = "";
    public String course = "";
    public String s = "";
    /**
     * c, devstop and devsminutes default to "0". A point without them therefore reads as heading 0
     * and no stop of zero minutes.
     */
    public String c = "0";
    public String devstop = "0";
    public String devsminutes = "0";

    public DeviceHistoryModel() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. Swapping two lines would
     * silently put values into the wrong fields.
     */
    protected DeviceHistoryModel(Parcel in) {
        lat = in.readString();
        lng = in.readString();
        olat = in.readString();
        olng = in.readString();
        date = in.readString();
        datatype = in.readString();
        distance = in.readString();
        distanceunit = in.readString();
        course = in.readString();
        s = in.readString();
        c = in.readString();
        devstop = in.readString();
        devsminutes = in.readString();
    }

    /**
     * Parcel.writeString accepts null, so a field set to null in code comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(olat);
        dest.writeString(olng);
        dest.writeString(date);
        dest.writeString(datatype);
        dest.writeString(distance);
        dest.writeString(distanceunit);
        dest.writeString(course);
        dest.writeString(s);
        dest.writeString(c);
        dest.writeString(devstop);
        dest.writeString(devsminutes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceHistoryModel> CREATOR = new Creator<DeviceHistoryModel>() {
        @Override
        public DeviceHistoryModel createFromParcel(Parcel in) {
            return new DeviceHistoryModel(in);
        }

        @Override
        public DeviceHistoryModel[] newArray(int size) {
            return new DeviceHistoryModel[size];
        }
    };
}
