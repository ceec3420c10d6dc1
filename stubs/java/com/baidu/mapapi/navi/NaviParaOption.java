// Stands in for the Baidu map SDK's com.baidu.mapapi.navi.NaviParaOption: start and end of a route.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {
    LatLng start, end;
    String startName, endName;

    public NaviParaOption startPoint(LatLng p) {
        start = p;
        return this;
    }

    public NaviParaOption endPoint(LatLng p) {
        end = p;
        return this;
    }

    public NaviParaOption startName(String name) {
        startName = name;
        return this;
    }

    public NaviParaOption endName(String name) {
        endName = name;
        return this;
    }
}
