/*
 * Shows a Google map centred close up on the street position saved in prefs, with a marker there.
 * The position comes from StreetViewActivity.streetPoint, and the map is reached through
 * getMapAsync. Create, resume, pause and destroy are forwarded to the map view.
 */
package com.solnefen.cheji.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solnefen.cheji.Constant;

/**
 * The street around the selected device on the Google map: the map centred on prefs
 * StreetLatitude/StreetLongitude, close up, with a marker there.
 */
public class StreetViewGoogleActivity extends AppCompatActivity {
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = new MapView(this);
        // A Google MapView must get onCreate before it is used.
        mapView.onCreate(savedInstanceState);
        setContentView(mapView);
        // Shares the Baidu screen's parser, so both screens agree on which saved values count as a
        // position.
        double[] at = StreetViewActivity.streetPoint(getSharedPreferences("globalvariable", Context.MODE_PRIVATE));
        if (at != null) {
            LatLng target = new LatLng(at[0], at[1]);
            // The callback runs once the map is ready; without a position it is never requested.
            mapView.getMapAsync(map -> {
                map.addMarker(new MarkerOptions().position(target));
                // Same close-up zoom as the Baidu screen.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, Constant.MAP_ZOOM + 2));
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
