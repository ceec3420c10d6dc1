// Stands in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi: a labelled place on the map. The stand-in
// draws no places, so none is ever tapped.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    private LatLng position;

    public LatLng getPosition() {
        return position;
    }
}
