// Stands in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate: a camera change for BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    LatLng target;
    float zoom = Float.NaN, zoomBy;
    LatLngBounds bounds;
    int[] pad;
}
