// Stands in for Google Maps' com.google.android.gms.maps.model.Circle.
package com.google.android.gms.maps.model;

import stubmap.MapScene;

/**
 * Only centre and radius change after adding; the real Circle also sets colours, width, visibility
 * and removal.
 */
public final class Circle {
    private final MapScene map;
    private final MapScene.Shape s = new MapScene.Shape(MapScene.CIRCLE, this);
    private LatLng center;

    public Circle(MapScene map, CircleOptions o) {
        this.map = map;
        setCenter(o.center);
        s.radius = o.radius;
        s.fill = o.fillColor;
        s.color = o.strokeColor;
        s.width = o.strokeWidth;
        map.add(s);
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        s.at(center.latitude, center.longitude);
        map.changed();
    }

    public double getRadius() {
        return s.radius;
    }

    public void setRadius(double radius) {
        s.radius = radius;
        map.changed();
    }
}
