// Stands in for Google Maps' com.google.android.gms.maps.GoogleMap: keeps the markers, lines, circles, camera,
// map type, traffic and the shown info window (read back with getMarkers, getPolylines, getCircles,
// getCameraPosition, getMapType, isTrafficEnabled, Marker.isInfoWindowShown) and draws them
// (stubmap.MapScene); the my-location dot is the LocationManager's newest fix.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import stubmap.MapScene;

public class GoogleMap extends MapScene {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    private final UiSettings uiSettings = new UiSettings();
    private InfoWindowAdapter adapter;
    private OnMarkerClickListener markerClick;
    private OnCameraMoveListener cameraMove;

    GoogleMap(MapView view) {
        super(view, "Google map", 0, 0, 2, 2);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClick = l;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener l) {
        cameraMove = l;
    }

    @Override
    protected void moved(boolean gesture) {
        if (cameraMove != null) {
            cameraMove.onCameraMove();
        }
    }

    // Unless the listener consumes a marker tap, the camera centres on the marker and its info window opens;
    // a tap elsewhere closes the info window.
    @Override
    protected void tapped(Object marker, double lat, double lng) {
        if (marker == null) {
            closeInfo(infoOf);
        } else if (markerClick == null || !markerClick.onMarkerClick((Marker) marker)) {
            // The camera jumps straight to the marker, where the real map animates the move.
            LatLng p = ((Marker) marker).getPosition();
            camera(p.latitude, p.longitude, zoom, false);
            ((Marker) marker).showInfoWindow();
        }
    }

    @Override
    protected View infoView(Shape s) {
        if (adapter == null) {
            return null;
        }
        View v = adapter.getInfoWindow((Marker) s.owner);
        return v != null ? v : adapter.getInfoContents((Marker) s.owner);
    }

    @Override
    protected double[] fix() {
        Location l = lastFix(view.getContext());
        return l == null ? null : new double[]{l.getLatitude(), l.getLongitude(), l.getAccuracy()};
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition.Builder().target(new LatLng(camLat, camLng)).zoom(zoom).build();
    }

    public void moveCamera(CameraUpdate u) {
        camera(u.target == null ? camLat : u.target.latitude, u.target == null ? camLng : u.target.longitude,
                Float.isNaN(u.zoom) ? zoom : u.zoom, false);
    }

    // Applied at once: the stand-in does not animate.
    public void animateCamera(CameraUpdate u) {
        moveCamera(u);
    }

    public Marker addMarker(MarkerOptions o) {
        return new Marker(this, o);
    }

    public Polyline addPolyline(PolylineOptions o) {
        return new Polyline(this, o);
    }

    public Circle addCircle(CircleOptions o) {
        return new Circle(this, o);
    }

    /**
     * The real GoogleMap has no such getters and hands back no lists of what was added; these
     * gather the owners of the scene's shapes by type.
     */
    public List<Marker> getMarkers() {
        return of(Marker.class);
    }

    public List<Polyline> getPolylines() {
        return of(Polyline.class);
    }

    public List<Circle> getCircles() {
        return of(Circle.class);
    }

    private <T> List<T> of(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Shape s : shapes) {
            if (type.isInstance(s.owner)) {
                list.add(type.cast(s.owner));
            }
        }
        return list;
    }
}
