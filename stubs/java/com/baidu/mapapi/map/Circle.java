// Stands in for the Baidu map SDK's com.baidu.mapapi.map.Circle.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import stubmap.MapScene;

public class Circle extends Overlay {
    private LatLng center;

    Circle(CircleOptions o) {
        super(MapScene.CIRCLE);
        setCenter(o.center);
        s.radius = o.radius;
        s.fill = o.fillColor;
        if (o.stroke != null) {
            s.width = o.stroke.strokeWidth;
            s.color = o.stroke.color;
        }
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        s.at(center.latitude, center.longitude);
        changed();
    }

    public int getRadius() {
        return (int) s.radius;
    }

    // Metres.
    public void setRadius(int radius) {
        s.radius = radius;
        changed();
    }
}
