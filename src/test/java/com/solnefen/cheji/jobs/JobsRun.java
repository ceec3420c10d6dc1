package com.solnefen.cheji.jobs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solnefen.cheji.AppRun;
import com.solnefen.cheji.R;
import com.solnefen.cheji.ui.activity.LoginActivity;
import com.solnefen.cheji.ui.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.TrackingServer;

/** What the job tests share: a fresh tracking stand-in, the log-in through the screen, waiting on the app. */
class JobsRun {
    private static HttpServer platform;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Both stand-ins, with a tracking platform of its own for this test (the jobs change its state). */
    static void freshPlatform() {
        AppRun.startServers();
        platform = TrackingServer.start(0);
        System.setProperty("cheji.platform.url", "http://127.0.0.1:" + platform.getAddress().getPort() + "/WebService.asmx");
    }

    /** Closes the screens the test opened (their timers stop), then the platform. */
    static void stopPlatform() {
        for (ActivityController<?> screen : opened) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already closed
            }
        }
        opened.clear();
        platform.stop(0);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Logs in on the login screen and opens the main screen it starts. */
    static ActivityController<MainActivity> login(String account, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.accountEdit)).setText(account);
        ((EditText) login.findViewById(R.id.passwordEdit)).setText(password);
        login.findViewById(R.id.loginSbt).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 20000);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertNotNull("log-in of " + account, started);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        opened.add(main);
        return main;
    }

    /** The next screen or app the given screen started, past its permission requests. */
    static Intent started(Activity from) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) ? started(from) : intent;
    }

    /** The screen the given one started, opened as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = started(from);
        assertNotNull("nothing started", intent);
        return (T) open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Hands the result the child screen finished with back to the screen that started it. */
    static void giveBack(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The first visible TextView under root whose text contains the given text, or null. */
    static TextView text(View root, String contains) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(contains)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), contains);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets running animations end, then draws the screen into target/NAME.png. */
    static void shot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.screenshot(activity, name);
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
