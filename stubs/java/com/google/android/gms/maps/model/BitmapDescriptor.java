// Stands in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor: a marker image, a bitmap or a
// drawable resource that the map view draws.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final int res;

    BitmapDescriptor(Bitmap bitmap, int res) {
        this.bitmap = bitmap;
        this.res = res;
    }
}
