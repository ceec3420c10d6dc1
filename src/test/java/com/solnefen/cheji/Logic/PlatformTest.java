package com.solnefen.cheji.Logic;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import stubserver.TrackingServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the tracking stand-in with fresh state for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTest {
    static final String TODAY = LocalDate.now().toString();
    private HttpServer server;

    @Before
    public void startPlatform() {
        server = TrackingServer.start(0);
        System.setProperty("cheji.platform.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/WebService.asmx");
    }

    @After
    public void stopPlatform() {
        server.stop(0);
    }

    /** Runs action and returns the verification code the platform logged for account. */
    static String loggedCode(String account, Runnable action) {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("code for " + Pattern.quote(account) + ": (\\d{6})").matcher(log.toString());
        assertTrue(log.toString(), code.find());
        return code.group(1);
    }

    /** The first item of a presenter Observable, which is delivered on the main looper. */
    static <T> T first(Observable<T> observable) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        observable.subscribe(value::set, e -> { throw new AssertionError(e); });
        for (int i = 0; i < 500 && value.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value.get();
    }
}
