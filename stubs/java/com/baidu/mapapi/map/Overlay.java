// Stands in for the Baidu map SDK's com.baidu.mapapi.map.Overlay: something placed on a BaiduMap.
package com.baidu.mapapi.map;

import stubmap.MapScene;

public class Overlay {
    final MapScene.Shape s;
    BaiduMap map;

    Overlay(int kind) {
        s = new MapScene.Shape(kind, this);
    }

    void changed() {
        if (map != null) {
            map.changed();
        }
    }

    public void remove() {
        if (map != null) {
            map.remove(s);
            map = null;
        }
    }
}
