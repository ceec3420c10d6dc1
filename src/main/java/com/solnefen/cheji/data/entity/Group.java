/*
 * Holds one device group and makes it Parcelable, so it can travel in an Intent or Bundle. The
 * parcel constructor must read id, name and description in the same order that writeToParcel
 * writes them. Adding a field means changing both methods.
 */
package com.solnefen.cheji.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device group of a user.
 */
public class Group implements Parcelable {
    public int id;
    public String name;
    public String description;

    public Group() {
    }

    protected Group(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up CREATOR to rebuild Group objects and arrays from a parcel.
     */
    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
