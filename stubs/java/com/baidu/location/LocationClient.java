// Stands in for the Baidu location SDK's com.baidu.location.LocationClient: after start() the listeners get,
// on the main thread, the newest fix of Android's LocationManager (GPS, network, fused), again every scan
// span and whenever a provider reports a new position, until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubmap.MapScene;

public class LocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final LocationListener updates = this::deliver;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            deliver(MapScene.lastFix(context));
            if (started && option.scanSpan >= 1000) {
                main.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (option.scanSpan >= 1000) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String p : MapScene.PROVIDERS) {
                try {
                    lm.requestLocationUpdates(p, option.scanSpan, 0, updates, Looper.getMainLooper());
                } catch (RuntimeException e) {
                    // provider missing or not permitted
                }
            }
        }
        main.post(tick);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(tick);
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
    }

    public boolean isStarted() {
        return started;
    }

    private void deliver(Location fix) {
        if (!started || fix == null) {
            return;
        }
        BDLocation location = new BDLocation(fix, option.needAddress ? city(fix) : null);
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(location);
        }
    }

    private String city(Location fix) {
        try {
            // Unlike Baidu's SDK, which returns the address with its own location result, this
            // looks up the city with a blocking Geocoder call on the main thread, where fixes are
            // delivered.
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0).getLocality();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
