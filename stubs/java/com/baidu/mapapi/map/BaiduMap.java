// Stands in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: keeps the overlays, camera, map type,
// traffic, my-location data and the shown info window (read back with getOverlays, getMapStatus, getMapType,
// isTrafficEnabled, getLocationData, getInfoWindow) and draws them (stubmap.MapScene).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import stubmap.MapScene;

public class BaiduMap extends MapScene {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private OnMarkerClickListener markerClick;
    private OnMapClickListener mapClick;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusChange;
    private boolean isLoaded;
    private MyLocationData locationData;
    private InfoWindow shown;

    BaiduMap(MapView view) {
        super(view, "Baidu map", 39.914935, 116.403119, 12, 4);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClick = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClick = l;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback c) {
        loadedCallback = c;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        statusChange = l;
    }

    @Override
    protected void loaded() {
        if (!isLoaded && loadedCallback != null) {
            isLoaded = true;
            loadedCallback.onMapLoaded();
        }
    }

    @Override
    protected void moved(boolean gesture) {
        if (statusChange != null) {
            MapStatus s = getMapStatus();
            statusChange.onMapStatusChangeStart(s);
            // All four callbacks fire at once with the same final status, whereas the Baidu SDK
            // reports onMapStatusChange repeatedly while the map moves.
            statusChange.onMapStatusChangeStart(s, gesture ? 1 : 3); // REASON_GESTURE, REASON_DEVELOPER_ANIMATION
            statusChange.onMapStatusChange(s);
            statusChange.onMapStatusChangeFinish(s);
        }
    }

    @Override
    protected void tapped(Object marker, double lat, double lng) {
        if (marker != null) {
            if (markerClick != null) {
                markerClick.onMarkerClick((Marker) marker);
            }
        } else if (mapClick != null) {
            mapClick.onMapClick(new LatLng(lat, lng));
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.build();
        o.map = this;
        add(o.s);
        return o;
    }

    public List<Overlay> getOverlays() {
        List<Overlay> list = new ArrayList<>();
        for (Shape s : shapes) {
            list.add((Overlay) s.owner);
        }
        return list;
    }

    @Override
    public void clear() {
        shown = null;
        super.clear();
    }

    public MapStatus getMapStatus() {
        return new MapStatus(new LatLng(camLat, camLng), zoom);
    }

    public void setMapStatus(MapStatusUpdate u) {
        animateMapStatus(u);
    }

    // Applied at once: the stand-in does not animate.
    public void animateMapStatus(MapStatusUpdate u) {
        double lat = u.target == null ? camLat : u.target.latitude, lng = u.target == null ? camLng : u.target.longitude;
        float z = Float.isNaN(u.zoom) ? zoom + u.zoomBy : u.zoom;
        LatLngBounds b = u.bounds;
        if (b != null && b.northeast.latitude >= b.southwest.latitude) {
            lat = (b.northeast.latitude + b.southwest.latitude) / 2;
            lng = (b.northeast.longitude + b.southwest.longitude) / 2;
            int w = view.getWidth(), h = view.getHeight();
            if (w > 0 && h > 0) {
                double fitW = Math.max(w - u.pad[0] - u.pad[2], w / 2) / Math.max(1e-6, (b.northeast.longitude - b.southwest.longitude) * Math.cos(Math.toRadians(lat)));
                double fitH = Math.max(h - u.pad[1] - u.pad[3], h / 2) / Math.max(1e-6, b.northeast.latitude - b.southwest.latitude);
                z = (float) (Math.log(Math.min(fitW, fitH) * 360 / 256 / view.getResources().getDisplayMetrics().density) / Math.log(2));
            }
        }
        camera(lat, lng, z, false);
    }

    public void showInfoWindow(InfoWindow w) {
        shown = w;
        info = w.view;
        infoOf = null;
        infoLat = w.position.latitude;
        infoLng = w.position.longitude;
        infoDy = w.yOffset;
        changed();
    }

    public void hideInfoWindow() {
        shown = null;
        info = null;
        changed();
    }

    public InfoWindow getInfoWindow() {
        return shown;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration c) {
        myFill = c.fillColor;
        myStroke = c.strokeColor;
        changed();
    }

    public void setMyLocationData(MyLocationData d) {
        locationData = d;
        myFix = new double[]{d.latitude, d.longitude, d.accuracy};
        changed();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }
}
