// Stands in for the Baidu map SDK's com.baidu.mapapi.navi.BaiduMapNavigation: navigation is handed to the
// Baidu Maps app; without it (as here) opening navigation throws.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviParaOption p, Context context) throws BaiduMapAppNotSupportNaviException {
        try {
            context.getPackageManager().getPackageInfo("com.baidu.BaiduMap", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("Baidu Maps app is not installed");
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin=name:" + p.startName
                + "|latlng:" + p.start.latitude + "," + p.start.longitude + "&destination=name:" + p.endName
                + "|latlng:" + p.end.latitude + "," + p.end.longitude + "&mode=driving")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
