// Stands in for Google Maps' com.google.android.gms.maps.model.Marker.
package com.google.android.gms.maps.model;

import stubmap.MapScene;

/**
 * Has no title, snippet, alpha, visibility or drag state, unlike the real Marker.
 */
public final class Marker {
    private final MapScene map;
    private final MapScene.Shape s = new MapScene.Shape(MapScene.MARKER, this);
    private LatLng position;

    public Marker(MapScene map, MarkerOptions o) {
        this.map = map;
        setPosition(o.position);
        s.ax = o.ax;
        s.ay = o.ay;
        s.infoAy = o.infoAy;
        s.z = o.zIndex;
        setIcon(o.icon);
        map.add(s);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng p) {
        position = p;
        s.at(p.latitude, p.longitude);
        map.changed();
    }

    public void setIcon(BitmapDescriptor icon) {
        s.icon = icon == null ? null : icon.bitmap;
        s.iconRes = icon == null ? 0 : icon.res;
        map.changed();
    }

    public float getZIndex() {
        return s.z;
    }

    public void setZIndex(float z) {
        s.z = z;
        map.changed();
    }

    // The window comes from the map's InfoWindowAdapter.
    public void showInfoWindow() {
        if (map.shapes.contains(s)) {
            map.openInfo(s);
        }
    }

    public void hideInfoWindow() {
        map.closeInfo(s);
    }

    public boolean isInfoWindowShown() {
        return map.infoOf == s;
    }

    public void remove() {
        map.remove(s);
    }
}
