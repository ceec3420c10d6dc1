// Shared core of the map stand-ins (com.baidu.mapapi.map.BaiduMap and com.google.android.gms.maps.GoogleMap):
// keeps the camera and what the code places, draws it as plain shapes (equirectangular around the camera
// target, 256 dp per 360 degrees at zoom 0) and turns taps and drags into map events.
package stubmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class MapScene {
    public static final int MARKER = 0, LINE = 1, CIRCLE = 2;
    public static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER};

    // One placed marker, line or circle; owner is the SDK object that stands for it.
    public static class Shape {
        public final int kind;
        public final Object owner;
        public double[] lat = {0}, lng = {0};
        public Bitmap icon;
        public int iconRes;
        public float ax = .5f, ay = 1f, infoAy, rot, z, width = 5;
        public int color = Color.BLACK, fill;
        public double radius;

        public Shape(int kind, Object owner) {
            this.kind = kind;
            this.owner = owner;
        }

        public void at(double la, double ln) {
            lat = new double[]{la};
            lng = new double[]{ln};
        }
    }

    public final List<Shape> shapes = new ArrayList<>();
    public final View view;
    public double camLat, camLng;
    public float zoom;
    public View info;
    public Shape infoOf;
    public double infoLat, infoLng;
    public int infoDy;
    public double[] myFix;
    public int myFill = 0x301C86EE, myStroke = 0xAA1C86EE;
    private final String name;
    private final float minZoom;
    private int mapType = 1;
    private boolean traffic, myLocation;
    private final Handler main = new Handler(Looper.getMainLooper());

    protected MapScene(View view, String name, double lat, double lng, float zoom, float minZoom) {
        this.view = view;
        this.name = name;
        camLat = lat;
        camLng = lng;
        this.zoom = zoom;
        this.minZoom = minZoom;
    }

    // The camera changed (moved by the code, or dragged when gesture); called on the main looper.
    protected abstract void moved(boolean gesture);

    protected abstract void tapped(Object marker, double lat, double lng);

    protected void loaded() {
    }

    protected double[] fix() {
        return myFix;
    }

    protected View infoView(Shape s) {
        return null;
    }

    /**
     * Always 21 here, whatever the map type or camera position, and camera clamps to it.
     * GoogleMap's getMaxZoomLevel can differ with both, so this stub may allow zooms that the real
     * map would refuse.
     */
    public float getMaxZoomLevel() {
        return 21f;
    }

    /**
     * Only type 2 changes the drawing, giving a dark background. Every other value, including
     * either SDK's type that shows no tiles, gives the light background. No map tiles are drawn
     * for any type, unlike the real maps.
     */
    public void setMapType(int type) {
        mapType = type;
        changed();
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * No traffic layer is drawn. The flag only adds ", traffic" to the label that draw writes at
     * the bottom of the view.
     */
    public void setTrafficEnabled(boolean on) {
        traffic = on;
        changed();
    }

    public boolean isTrafficEnabled() {
        return traffic;
    }

    /**
     * No permission check is made here, whereas GoogleMap.setMyLocationEnabled(true) throws
     * SecurityException without a location permission. The dot and accuracy circle come only from
     * fix().
     */
    public void setMyLocationEnabled(boolean on) {
        myLocation = on;
        changed();
    }

    public boolean isMyLocationEnabled() {
        return myLocation;
    }

    public void clear() {
        shapes.clear();
        info = null;
        infoOf = null;
        changed();
    }

    public void changed() {
        view.postInvalidate();
    }

    public void add(Shape s) {
        shapes.add(s);
        changed();
    }

    public void remove(Shape s) {
        shapes.remove(s);
        closeInfo(s);
        changed();
    }

    // Shows the info window that infoView gives for a marker, above its icon.
    public void openInfo(Shape s) {
        info = infoView(s);
        infoOf = info == null ? null : s;
        changed();
    }

    public void closeInfo(Shape s) {
        if (infoOf == s) {
            info = null;
            infoOf = null;
            changed();
        }
    }

    public void camera(double lat, double lng, float z, final boolean gesture) {
        z = Math.max(minZoom, Math.min(getMaxZoomLevel(), z));
        if (lat == camLat && lng == camLng && z == zoom) {
            return;
        }
        camLat = lat;
        camLng = lng;
        zoom = z;
        changed();
        main.post(() -> moved(gesture));
    }

    public void fireLoaded() {
        main.post(this::loaded);
    }

    public double scale() {
        return 256 * Math.pow(2, zoom) / 360 * view.getResources().getDisplayMetrics().density;
    }

    private double cos() {
        return Math.cos(Math.toRadians(camLat));
    }

    public float x(double lng) {
        return (float) (view.getWidth() / 2.0 + (lng - camLng) * scale() * cos());
    }

    public float y(double lat) {
        return (float) (view.getHeight() / 2.0 - (lat - camLat) * scale());
    }

    public void drag(float dx, float dy) {
        camera(camLat + dy / scale(), camLng - dx / scale() / cos(), zoom, true);
    }

    public void tap(float px, float py) {
        double lat = camLat - (py - view.getHeight() / 2.0) / scale();
        double lng = camLng + (px - view.getWidth() / 2.0) / scale() / cos();
        Object hit = null;
        float top = -Float.MAX_VALUE;
        float d = view.getResources().getDisplayMetrics().density;
        for (Shape s : shapes) {
            if (s.kind != MARKER || s.z < top) {
                continue;
            }
            Bitmap b = icon(s);
            float w = b == null ? 16 * d : b.getWidth(), h = b == null ? 16 * d : b.getHeight();
            float l = x(s.lng[0]) - s.ax * w, t = y(s.lat[0]) - s.ay * h;
            if (px >= l && px <= l + w && py >= t && py <= t + h) {
                hit = s.owner;
                top = s.z;
            }
        }
        tapped(hit, lat, lng);
    }

    public Bitmap icon(Shape s) {
        if (s.icon == null && s.iconRes != 0) {
            Drawable dr = view.getContext().getDrawable(s.iconRes);
            int size = (int) (24 * view.getResources().getDisplayMetrics().density);
            int w = dr.getIntrinsicWidth() > 0 ? dr.getIntrinsicWidth() : size;
            int h = dr.getIntrinsicHeight() > 0 ? dr.getIntrinsicHeight() : size;
            s.icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            dr.setBounds(0, 0, w, h);
            dr.draw(new Canvas(s.icon));
        }
        return s.icon;
    }

    public static void measure(View v) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(spec, spec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    public static Bitmap render(View v) {
        measure(v);
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getMeasuredWidth()), Math.max(1, v.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    // The newest last known fix of the GPS, network and fused providers.
    public static Location lastFix(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String p : PROVIDERS) {
            try {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (RuntimeException e) {
                // provider missing or not permitted
            }
        }
        return best;
    }

    public void draw(Canvas c) {
        float d = view.getResources().getDisplayMetrics().density;
        c.drawColor(mapType == 2 ? 0xFF3E5B3A : 0xFFF1EEE6);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        List<Shape> order = new ArrayList<>(shapes);
        Collections.sort(order, (a, b) -> Float.compare(a.z, b.z));
        for (Shape s : order) {
            float x = x(s.lng[0]), y = y(s.lat[0]);
            if (s.kind == LINE) {
                Path path = new Path();
                for (int i = 0; i < s.lat.length; i++) {
                    if (i == 0) {
                        path.moveTo(x(s.lng[i]), y(s.lat[i]));
                    } else {
                        path.lineTo(x(s.lng[i]), y(s.lat[i]));
                    }
                }
                stroke(c, p, s.color, s.width).drawPath(path, p);
            } else if (s.kind == CIRCLE) {
                float r = (float) (s.radius / 111320 * scale());
                p.setStyle(Paint.Style.FILL);
                p.setColor(s.fill);
                c.drawCircle(x, y, r, p);
                stroke(c, p, s.color, s.width).drawCircle(x, y, r, p);
            } else {
                Bitmap b = icon(s);
                c.save();
                c.rotate(s.rot, x, y);
                if (b != null) {
                    c.drawBitmap(b, x - s.ax * b.getWidth(), y - s.ay * b.getHeight(), null);
                } else {
                    p.setStyle(Paint.Style.FILL);
                    p.setColor(Color.RED);
                    c.drawCircle(x, y - 8 * d, 8 * d, p);
                }
                c.restore();
            }
        }
        double[] f = myLocation ? fix() : null;
        if (f != null) {
            float x = x(f[1]), y = y(f[0]), r = (float) (f[2] / 111320 * scale());
            p.setStyle(Paint.Style.FILL);
            p.setColor(myFill);
            c.drawCircle(x, y, r, p);
            stroke(c, p, myStroke, d).drawCircle(x, y, r, p);
            p.setStyle(Paint.Style.FILL);
            p.setColor(0xFF1C86EE);
            c.drawCircle(x, y, 6 * d, p);
        }
        if (info != null) {
            double la = infoLat, ln = infoLng;
            float dy = infoDy;
            if (infoOf != null) {
                la = infoOf.lat[0];
                ln = infoOf.lng[0];
                Bitmap b = icon(infoOf);
                // Only the vertical info-window anchor is kept. The window is always centred on
                // the marker's position, whereas GoogleMap also applies the horizontal part (u) of
                // setInfoWindowAnchor.
                dy = b == null ? -16 * d : -(infoOf.ay - infoOf.infoAy) * b.getHeight();
            }
            measure(info);
            c.save();
            c.translate(x(ln) - info.getMeasuredWidth() / 2f, y(la) + dy - info.getMeasuredHeight());
            info.draw(c);
            c.restore();
        }
        p.setStyle(Paint.Style.FILL);
        p.setColor(mapType == 2 ? Color.WHITE : Color.DKGRAY);
        p.setTextSize(12 * d);
        c.drawText(name + (mapType == 2 ? " satellite" : " normal") + (traffic ? ", traffic" : "") + ", zoom " + zoom,
                8 * d, view.getHeight() - 8 * d, p);
    }

    private static Canvas stroke(Canvas c, Paint p, int color, float width) {
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);
        p.setStrokeWidth(width);
        return c;
    }
}
