// Stands in for the Baidu map SDK's com.baidu.mapapi.map.Marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.model.LatLng;

import stubmap.MapScene;

public class Marker extends Overlay {
    private LatLng position;
    private Bundle extraInfo;
    private InfoWindow infoWindow;
    private Animation animation;

    Marker(MarkerOptions o) {
        super(MapScene.MARKER);
        setPosition(o.position);
        s.ax = o.ax;
        s.ay = o.ay;
        s.z = o.zIndex;
        setRotate(o.rotate);
        setIcon(o.icon);
        extraInfo = o.extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng p) {
        position = p;
        s.at(p.latitude, p.longitude);
        changed();
    }

    public void setIcon(BitmapDescriptor icon) {
        s.icon = icon == null ? null : icon.bitmap;
        s.iconRes = icon == null ? 0 : icon.res;
        changed();
    }

    // Degrees anticlockwise.
    public void setRotate(float rotate) {
        s.rot = -rotate;
        changed();
    }

    public int getZIndex() {
        return (int) s.z;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void showInfoWindow(InfoWindow w) {
        infoWindow = w;
        if (map != null) {
            map.showInfoWindow(w);
        }
    }

    public void hideInfoWindow() {
        if (map != null && infoWindow != null && map.getInfoWindow() == infoWindow) {
            map.hideInfoWindow();
        }
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void startAnimation() {
        if (animation != null) {
            animation.play(this);
        }
    }
}
