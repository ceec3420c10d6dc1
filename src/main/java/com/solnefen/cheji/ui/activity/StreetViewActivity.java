/*
 * Shows a Baidu map centred close up on the street position saved in prefs, with a device mark
 * there. onCreate builds the map view in code and reads the position through streetPoint, which
 * StreetViewGoogleActivity also uses. The activity's resume, pause and destroy are forwarded to
 * the map view.
 */
package com.solnefen.cheji.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.solnefen.cheji.Constant;
import com.solnefen.cheji.R;

/**
 * The street around the selected device on the Baidu map: the map centred on prefs
 * StreetLatitude/StreetLongitude, close up, with the device's mark there.
 */
public class StreetViewActivity extends AppCompatActivity {
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code with no attributes and used as the whole content view.
        mapView = new MapView(this, null);
        setContentView(mapView);
        double[] at = streetPoint(getSharedPreferences("globalvariable", Context.MODE_PRIVATE));
        // Without a parsable position the map opens at its default view with no mark.
        if (at != null) {
            LatLng point = new LatLng(at[0], at[1]);
            BaiduMap map = mapView.getMap();
            map.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.mipmap.item_27_0_xx)));
            // Two zoom levels closer than the app's usual Constant.MAP_ZOOM.
            map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, Constant.MAP_ZOOM + 2));
        }
    }

    /** {latitude, longitude} from the prefs, or null when they hold no position. */
    static double[] streetPoint(SharedPreferences sp) {
        try {
            // Both strings must parse: with StreetLatitude "22.5" and StreetLongitude missing, the
            // "" default makes parseDouble throw and the method returns null.
            return new double[]{Double.parseDouble(sp.getString("StreetLatitude", "")), Double.parseDouble(sp.getString("StreetLongitude", ""))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view follows the activity's lifecycle by these forwarded calls.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map pauses before the activity does, the reverse of the resume order.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the map's resources before the activity is torn down.
        mapView.onDestroy();
        super.onDestroy();
    }
}
