// Stands in for Google Maps' com.google.android.gms.maps.MapView (there are no Play services here): a plain
// view that draws what the code places on its GoogleMap (see stubmap.MapScene).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import stubmap.MapLayout;

public class MapView extends MapLayout {
    private final GoogleMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scene = map = new GoogleMap(this);
    }

    // The map is ready once the view is attached; the callback runs on the main thread.
    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
