// Stands in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory.
package com.baidu.mapapi.map;

import android.view.View;

import stubmap.MapScene;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(null, resId);
    }

    // The view as it is drawn now.
    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(MapScene.render(view), 0);
    }
}
