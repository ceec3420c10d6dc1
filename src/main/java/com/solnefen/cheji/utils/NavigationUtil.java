/*
 * Opens each map app with an ACTION_VIEW intent limited to that app's package. When Amap or Baidu
 * is not installed, startActivity throws ActivityNotFoundException to the caller. Only the Google
 * route catches that exception and falls back to the web directions page. Amap's destination is
 * converted from bd09 before it is sent, while Baidu's goes unchanged with coord_type=bd09ll.
 */
package com.solnefen.cheji.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Hands navigation to a device position over to a map app. Amap and Baidu get Baidu (bd09)
 * positions, as the Baidu map shows them; Google gets the Google map's.
 */
public class NavigationUtil {
    public static final String PACKAGE_GOOGLE = "com.google.android.apps.maps";

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * the false case.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Amap takes GCJ-02 coordinates, so the bd09 position is converted first. */
    public static void goToGaode(Context context, double lat, double lng) {
        // Removes the fixed bd09 offsets, then corrects the radius and angle slightly; the GCJ-02
        // point is (radius·sin θ, radius·cos θ) as latitude and longitude.
        double x = lng - 0.0065, y = lat - 0.006;
        double radius = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        open(context, AppUtils.PACKAGE_GAODE, "amapuri://route/plan/?dlat=" + radius * Math.sin(theta)
                + "&dlon=" + radius * Math.cos(theta) + "&dev=0&t=0");
    }

    public static void startBaiDu(Context context, double lat, double lng) {
        open(context, AppUtils.PACKAGE_BAIDU, "baidumap://map/direction?destination=latlng:" + lat + "," + lng
                + "|name:&coord_type=bd09ll&mode=driving");
    }

    public static void startNaviGoogle(Context context, double lat, double lng) {
        try {
            open(context, PACKAGE_GOOGLE, "google.navigation:q=" + lat + "," + lng);
        } catch (ActivityNotFoundException e) {
            // This intent has no package, so any app or browser that handles the https link can
            // open it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + lat + "," + lng)));
        }
    }

    private static void open(Context context, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        context.startActivity(intent);
    }
}
