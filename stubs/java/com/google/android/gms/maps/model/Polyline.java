// Stands in for Google Maps' com.google.android.gms.maps.model.Polyline.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

import stubmap.MapScene;

/**
 * Points, width and colour are fixed at creation; the real Polyline has setters for them.
 */
public final class Polyline {
    private final MapScene map;
    private final MapScene.Shape s = new MapScene.Shape(MapScene.LINE, this);
    private final List<LatLng> points;

    public Polyline(MapScene map, PolylineOptions o) {
        this.map = map;
        points = new ArrayList<>(o.points);
        s.lat = new double[points.size()];
        s.lng = new double[points.size()];
        for (int i = 0; i < points.size(); i++) {
            s.lat[i] = points.get(i).latitude;
            s.lng[i] = points.get(i).longitude;
        }
        s.width = o.width;
        s.color = o.color;
        map.add(s);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        map.remove(s);
    }
}
