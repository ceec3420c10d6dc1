// Stands in for the Baidu map SDK's com.baidu.mapapi.map.MyLocationConfiguration: the my-location layer's
// accuracy circle colours (the stand-in draws a plain dot, so mode, direction and icon are not used).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    final int fillColor;
    final int strokeColor;

    public enum LocationMode {NORMAL}

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor icon, int fillColor, int strokeColor) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }
}
