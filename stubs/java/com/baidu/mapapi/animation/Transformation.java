// Stands in for the Baidu map SDK's com.baidu.mapapi.animation.Transformation: moves a marker through the
// points; the stand-in shows it at the first point and, after the duration, leaves it at the last.
package com.baidu.mapapi.animation;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

public class Transformation extends Animation {
    private final LatLng[] values;

    public Transformation(LatLng... values) {
        this.values = values;
    }

    @Override
    public void play(final Marker marker) {
        if (listener != null) {
            listener.onAnimationStart();
        }
        marker.setPosition(values[0]);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            marker.setPosition(values[values.length - 1]);
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }, duration);
    }
}
