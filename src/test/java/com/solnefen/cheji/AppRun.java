package com.solnefen.cheji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.PayServer;
import stubserver.TrackingServer;

/** Runs the app under Robolectric as a user would: the stand-in servers, the screens it opens, screenshots. */
public class AppRun {
    private static HttpServer platform;
    private static HttpServer pay;

    /** Starts both stand-in servers once and points the app at them. */
    public static void startServers() {
        if (platform == null) {
            platform = TrackingServer.start(0);
            pay = PayServer.start(0);
        }
        System.setProperty("cheji.platform.url", "http://127.0.0.1:" + platform.getAddress().getPort() + "/WebService.asmx");
        System.setProperty("cheji.pay.url", "http://127.0.0.1:" + pay.getAddress().getPort() + "/api/");
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits up to the given time for the screen to start another one, and opens that one as the system would. */
    public static Activity next(Activity from, long waitMillis) throws ClassNotFoundException {
        long end = SystemClock.uptimeMillis() + waitMillis;
        Intent started;
        // Intents with no screen (the permission request) are not screens the app opens.
        while (((started = shadowOf(from).getNextStartedActivity()) == null || started.getComponent() == null)
                && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (started == null || started.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return launch(screen, started);
    }

    /** Draws the screen into target/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
