// Stands in for the Baidu map SDK's com.baidu.mapapi.map.Polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import stubmap.MapScene;

public class Polyline extends Overlay {
    private final List<LatLng> points;

    Polyline(PolylineOptions o) {
        super(MapScene.LINE);
        points = new ArrayList<>(o.points);
        s.lat = new double[points.size()];
        s.lng = new double[points.size()];
        for (int i = 0; i < points.size(); i++) {
            s.lat[i] = points.get(i).latitude;
            s.lng[i] = points.get(i).longitude;
        }
        s.width = o.width;
        s.color = o.color;
        s.z = o.zIndex;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
