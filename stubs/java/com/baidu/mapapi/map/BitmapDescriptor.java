// Stands in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: a marker image, a bitmap or a
// drawable resource that the map view draws.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final Bitmap bitmap;
    final int res;

    BitmapDescriptor(Bitmap bitmap, int res) {
        this.bitmap = bitmap;
        this.res = res;
    }
}
