/*
 * Holds a device's live tracking snapshot, with position, speed, course, battery and signal
 * readings, and turns those readings into localized labels and drawable ids for display. It
 * implements Parcelable: writeToParcel writes a fixed sequence of fields, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order. Fields outside that
 * sequence are not carried and come back with their initializer defaults. The tip and icon methods
 * only read the current field values and change no state.
 */
package com.solnefen.cheji.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.solnefen.cheji.R;

import java.util.ArrayList;
import java.util.List;

public class TrackingModel implements Parcelable {
    public int id;
    public String name;
    public String deviceUtcDate;//设备当前utc 时间
    public String StopTime = "";
    public String latitude = "";//纠偏
    public String longitude = "";//纠偏
    public String Olat = "";
    public String Olng = "";
    public String speed = "";
    public int course = 0;
    public int iconid = 0;
    public String coursedesc = "";
    public String Isbattery = "";
    public int isStop = 0;
    public int Fortification = 0;//设防
    public String icon = "";
    public String iconurl = "";
    public String distance = "";
    public int acc = 0;
    public int status = 0;
    public String lastCommunication;
    public String car = "";
    public String iccid = "";
    public int isShowDataType = 0;
    public int dataType = 0;
    public int isShowSpeed = 0;
    public int isShowBattery = 0;
    public String Battery = "";
    public int GPS = 0;
    public int GSM = 0;
    public int MaDaSD = 0;
    public Boolean IsShowAcc = false;
    /**
     * Created non-null so callers can add to it or iterate it without a null check; it is not
     * written to the parcel, so a parceled copy starts with a new empty list.
     */
    public List<DcStatusModel> DcStatus = new ArrayList<>();

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public int getMaDaSD() {
        return MaDaSD;
    }

    public void setMaDaSD(int maDaSD) {
        MaDaSD = maDaSD;
    }

    public TrackingModel() {
    }

    /**
     * Must read the same types in the same order as writeToParcel, 24 values with ints and strings
     * interleaved; one read out of step shifts every later field. Field initializers run before
     * this body, so fields not read here, such as StopTime, iccid or IsShowAcc, keep their
     * defaults.
     */
    protected TrackingModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        deviceUtcDate = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        Olat = in.readString();
        Olng = in.readString();
        speed = in.readString();
        course = in.readInt();
        isStop = in.readInt();
        icon = in.readString();
        distance = in.readString();
        acc = in.readInt();
        status = in.readInt();
        lastCommunication = in.readString();
        car = in.readString();
        isShowDataType = in.readInt();
        dataType = in.readInt();
        isShowSpeed = in.readInt();
        isShowBattery = in.readInt();
        Battery = in.readString();
        GPS = in.readInt();
        GSM = in.readInt();
        MaDaSD = in.readInt();
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceUtcDate() {
        return deviceUtcDate;
    }

    public void setDeviceUtcDate(String deviceUtcDate) {
        this.deviceUtcDate = deviceUtcDate;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getOlat() {
        return Olat;
    }

    public void setOlat(String olat) {
        Olat = olat;
    }

    public String getOlng() {
        return Olng;
    }

    public void setOlng(String olng) {
        Olng = olng;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public int getCourse() {
        return course;
    }

    public void setCourse(int course) {
        this.course = course;
    }

    public int getIsStop() {
        return isStop;
    }

    public void setIsStop(int isStop) {
        this.isStop = isStop;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getAcc() {
        return acc;
    }

    public void setAcc(int acc) {
        this.acc = acc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLastCommunication() {
        return lastCommunication;
    }

    public void setLastCommunication(String lastCommunication) {
        this.lastCommunication = lastCommunication;
    }

    public int getIsShowDataType() {
        return isShowDataType;
    }

    public void setIsShowDataType(int isShowDataType) {
        this.isShowDataType = isShowDataType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getIsShowSpeed() {
        return isShowSpeed;
    }

    public void setIsShowSpeed(int isShowSpeed) {
        this.isShowSpeed = isShowSpeed;
    }

    public int getIsShowBattery() {
        return isShowBattery;
    }

    public void setIsShowBattery(int isShowBattery) {
        this.isShowBattery = isShowBattery;
    }

    public String getBattery() {
        return Battery;
    }

    public void setBattery(String battery) {
        Battery = battery;
    }

    /**
     * Used by the Parcel framework to rebuild instances; newArray only allocates an array of nulls
     * of the requested size.
     */
    public static final Creator<TrackingModel> CREATOR = new Creator<TrackingModel>() {
        @Override
        public TrackingModel createFromParcel(Parcel in) {
            return new TrackingModel(in);
        }

        @Override
        public TrackingModel[] newArray(int size) {
            return new TrackingModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format the Parcel constructor reads back, so a new field must be added
        // at the same position in both methods.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(deviceUtcDate);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(Olat);
        dest.writeString(Olng);
        dest.writeString(speed);
        dest.writeInt(course);
        dest.writeInt(isStop);
        dest.writeString(icon);
        dest.writeString(distance);
        dest.writeInt(acc);
        dest.writeInt(status);
        dest.writeString(lastCommunication);
        dest.writeString(car);
        dest.writeInt(isShowDataType);
        dest.writeInt(dataType);
        dest.writeInt(isShowSpeed);
        dest.writeInt(isShowBattery);
        dest.writeString(Battery);
        dest.writeInt(GPS);
        dest.writeInt(GSM);
        dest.writeInt(MaDaSD);
    }

    public String getBatteryTip() {
        // The doubled percent sign is a literal %, so a Battery of 85 gives 85%, and an empty
        // Battery gives just %.
        return String.format("%s%%", Battery);
    }

    public String getModelType(Context context) {
        // Only MaDaSD 2 selects madasd_2; every other value, including the default 0, gets
        // madasd_1.
        if (MaDaSD == 2) {
            return context.getString(R.string.madasd_2);
        } else {
            return context.getString(R.string.madasd_1);
        }
    }

    public String getGpsTip(Context context) {
        // A GPS reading of 5 or more counts as strong, so 5 is strong and 4 or the default 0 is
        // weak.
        if (GPS >= 5) {
            return context.getString(R.string.sign_strong);
        } else {
            return context.getString(R.string.sign_weak);
        }
    }

    public int getGpsIcon(Context context) {
        // Uses the same threshold of 5 as getGpsTip, so the satellite icon and the label agree.
        if (GPS >= 5) {
            return R.drawable.satellite_strong;
        } else {
            return R.drawable.satellite_weak;
        }
    }

    public int getGsmIcon(Context context) {
        // Larger GSM values pick lower-numbered drawables, checked from the top band down: 24 and
        // up gives signal_1, 21 to 23 signal_2, 18 to 20 signal_3, 15 to 17 signal_4, 1 to 14
        // signal_5, and 0 or negative signal_6. For example, GSM 19 fails the 24 and 21 checks and
        // returns signal_3.
        if (GSM >= 24) {
            return R.drawable.signal_1;
        } else if (GSM >= 21) {
            return R.drawable.signal_2;
        } else if (GSM >= 18) {
            return R.drawable.signal_3;
        } else if (GSM >= 15) {
            return R.drawable.signal_4;
        } else if (GSM > 0) {
            return R.drawable.signal_5;
        } else {
            return R.drawable.signal_6;
        }
    }

    public String getGsmTip(Context context) {
        // Three bands rather than the icon's six: 21 and up is strong, 15 to 20 normal, below 15
        // weak. So GSM 19 shows signal_3 with a normal label, and GSM 22 shows signal_2 with a
        // strong label.
        if (GSM >= 21) {
            return context.getString(R.string.sign_strong);
        } else if (GSM >= 15) {
            return context.getString(R.string.sign_normal);
        } else {
            return context.getString(R.string.sign_weak);
        }
    }

    public String getStatusTip(Context context) {
        // Unlike DeviceListModel.getStatusTip, an unknown status does not yield null but falls
        // back to the offline label, so status 7 shows as offline.
        if (status == 0) {
            return context.getString(R.string.Device_Status0_Inactive);
        } else if (status == 1) {
            return context.getString(R.string.Device_Status1_Move);
        } else if (status == 2) {
            return context.getString(R.string.Device_Status2_Static);
        } else if (status == 3) {
            return context.getString(R.string.Device_Status3_Offline);
        } else if (status == 4) {
            return context.getString(R.string.Device_Status4_Expire);
        } else {
            return context.getString(R.string.Device_Status3_Offline);
        }
    }
}
