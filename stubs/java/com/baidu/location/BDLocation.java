// Stands in for the Baidu location SDK's com.baidu.location.BDLocation: a fix of Android's location service,
// coordinates as the service gives them.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final Location fix;
    private final String city;

    BDLocation(Location fix, String city) {
        this.fix = fix;
        this.city = city;
    }

    public double getLatitude() {
        return fix.getLatitude();
    }

    public double getLongitude() {
        return fix.getLongitude();
    }

    // Accuracy in metres.
    public float getRadius() {
        return fix.getAccuracy();
    }

    public float getDirection() {
        return fix.getBearing();
    }

    public String getCity() {
        return city;
    }
}
