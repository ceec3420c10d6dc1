package com.solnefen.cheji.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solnefen.cheji.App;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Small helpers for dates, units, versions, language, time zone and the voice file paths.
 */
public class ToolClass {
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The phone's offset from UTC in hours, e.g. "8", "-5" or "5.5".
     */
    public static String GetTimeZone() {
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        return BigDecimal.valueOf(offset / 3600000d).stripTrailingZeros().toPlainString();
    }

    public String GetLanguage() {
        return AppKit.GetLanguage();
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * value rounded half up to digits decimals, e.g. (2, 1.234) gives "1.23".
     */
    public static String formatDouble(int digits, double value) {
        return BigDecimal.valueOf(value).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * seconds as hours and minutes, "H:mm", e.g. 5400 gives "1:30".
     */
    public static String formatTime(Long seconds) {
        return String.format("%d:%02d", seconds / 3600, seconds % 3600 / 60);
    }

    public static String getSpecifiedDayBefore(String day) {
        return addDays(day, -1);
    }

    public static String getSpecifiedDayAfter(String day) {
        return addDays(day, 1);
    }

    private static String addDays(String day, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(day));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format.format(calendar.getTime());
    }

    /**
     * Draws a view that is not on screen into a bitmap of its measured size.
     */
    public static Bitmap getBitmapFromView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True when serverVersion is newer than the installed version, comparing the dotted numbers
     * one by one ("1.10" is newer than "1.9").
     */
    public static boolean CompareVersion(Context context, String serverVersion) {
        String[] server = serverVersion.split("\\.");
        String[] local = String.valueOf(getVersionName(context)).split("\\.");
        for (int i = 0; i < Math.max(server.length, local.length); i++) {
            long s = i < server.length ? number(server[i]) : 0;
            long l = i < local.length ? number(local[i]) : 0;
            if (s != l) {
                return s > l;
            }
        }
        return false;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * The directory of a device's downloaded recordings, created if missing.
     */
    public static String getVoiceSecondDirectoryPath(String deviceId) {
        File dir = new File(new File(App.getContext().getFilesDir(), "voice"), deviceId);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getVoiceFilePath(String deviceId) {
        return getVoiceSecondDirectoryPath(deviceId);
    }

    public static String getVoiceFilePath(String deviceId, String name) {
        return getVoiceSecondDirectoryPath(deviceId) + File.separator + name + ".amr";
    }
}
