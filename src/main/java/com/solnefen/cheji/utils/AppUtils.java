/*
 * Collects the name and icon of installed map apps, keeping only the PACKAGE_BAIDU and
 * PACKAGE_GAODE packages. The result is never null and is empty when neither package is installed.
 */
package com.solnefen.cheji.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solnefen.cheji.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    public final static String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    public final static String PACKAGE_GAODE = "com.autonavi.minimap";

    public static List<AppInfo> scanInstallApp(PackageManager pm) {
        List<AppInfo> appInfoList = new ArrayList<>();

        try {
            // Flag 0 asks only for basic package info, which includes the packageName and
            // applicationInfo used below.
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                String packagName = packageInfo.packageName;
                if (packagName.equals(PACKAGE_BAIDU) || packagName.equals(PACKAGE_GAODE)) {
                    AppInfo appInfo = new AppInfo();
                    // The label is cast to String. If anything in the loop throws, the catch ends
                    // the scan and the apps found so far are returned.
                    appInfo.setAppName((String) packageInfo.applicationInfo.loadLabel(pm));
                    // An app whose icon loads as null is left out of the list.
                    if (packageInfo.applicationInfo.loadIcon(pm) != null) {
                        appInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(pm));
                        appInfoList.add(appInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfoList;
    }
}
