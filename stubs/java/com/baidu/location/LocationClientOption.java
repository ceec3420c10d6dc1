// Stands in for the Baidu location SDK's com.baidu.location.LocationClientOption. The stand-in reads fixes
// from Android's location service, so the GPS switch, coordinate type, description and altitude are not used.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean needAddress;

    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String type) {
    }

    // Milliseconds between fixes; below 1000, one fix only.
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    // The city then comes from Android's Geocoder.
    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedAltitude(boolean need) {
    }
}
