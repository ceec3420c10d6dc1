// Stands in for the Baidu map SDK's com.baidu.mapapi.map.MapView: a plain view that draws what the code
// places on its BaiduMap (see stubmap.MapScene); taps reach the marker and map click listeners.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

import stubmap.MapLayout;

public class MapView extends MapLayout {
    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scene = map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    // The stand-in draws no zoom buttons.
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
