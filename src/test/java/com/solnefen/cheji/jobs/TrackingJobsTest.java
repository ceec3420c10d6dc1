/*
 * Exercises live tracking on the Baidu and Google maps, the status panel under the home map and
 * the device detail screen. They run against a TrackingServer on a free local port. home() logs in
 * as demo with a chosen DeviceID, sets the phone's position and waits until the panel shows an
 * address and a status. open() follows the next intent a screen starts and builds that activity,
 * and launch() records every controller in opened so end() can tear them down. System.out is
 * copied into log so tests can count the requests the app prints. until() polls a condition while
 * running the main looper. The static fields are shared across tests, and end() restores them.
 */
package com.solnefen.cheji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.google.android.gms.maps.GoogleMap;
import com.solnefen.cheji.AppRun;
import com.solnefen.cheji.Logic.GetDeviceDetailDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.ui.activity.DeviceDetailActivity;
import com.solnefen.cheji.ui.activity.DevicesHistoryActivity_GoogleMap;
import com.solnefen.cheji.ui.activity.DevicesHistoryNewActivity;
import com.solnefen.cheji.ui.activity.LoginActivity;
import com.solnefen.cheji.ui.activity.TrackingActivity;
import com.solnefen.cheji.ui.activity.TrackingActivity_GoogleMap;
import com.sun.net.httpserver.HttpServer;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.TrackingServer;

/** Issue 11, jobs 1-3 and 8: live tracking on both maps, the panel under the home map, device detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackingJobsTest {
    /**
     * Set by home() and stopped in end().
     */
    private static HttpServer platform;
    /**
     * The real standard output, kept so each printed byte can be passed on and the stream restored
     * in end().
     */
    private static PrintStream out;
    /**
     * A StringBuffer is synchronized, and appends may come from whichever thread prints while the
     * test thread reads counts.
     */
    static final StringBuffer log = new StringBuffer();
    /**
     * Holds controllers from launch() and those added directly. end() closes them last to first.
     */
    static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Logs in as demo on a fresh tracking stand-in (the phone at 22.55,114.06) and waits for the home panel. */
    static Activity home(int deviceId) throws Exception {
        // ButterKnife's static click gate is forced back on through reflection. The field is
        // static, hence the null target.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true); // a test that ended right after a ButterKnife click left it off
        AppRun.startServers();
        // Port 0 lets the system pick a free port, which is read back to build the platform URL.
        platform = TrackingServer.start(0);
        System.setProperty("cheji.platform.url", "http://127.0.0.1:" + platform.getAddress().getPort() + "/WebService.asmx");
        out = System.out;
        log.setLength(0);
        // Each byte goes to the real stream and is appended to log as a char. This is enough for
        // the ASCII markers that count() looks for.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                log.append((char) b);
            }
        }, true));
        // Location permissions are granted before any screen starts, so screens can read the
        // position set just below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        fix(22.55, 114.06);
        // The device shown after login comes from this preference. commit() writes it
        // synchronously before the login starts.
        prefs().edit().putInt("DeviceID", deviceId).commit();
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.accountEdit)).setText("demo");
        ((EditText) login.findViewById(R.id.passwordEdit)).setText("demo123");
        login.findViewById(R.id.loginSbt).performClick();
        Activity main = open(login);
        // The panel is loaded once both the address and the status have text.
        until(() -> text(main, R.id.address).length() > 0 && text(main, R.id.mb_statue).length() > 0);
        return main;
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The screen that from starts (past permission requests), opened as the system would. */
    static Activity open(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        // Each round takes and discards the next started intent. Intents without a component, such
        // as permission requests, are skipped until an explicit screen intent appears.
        until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null && started[0].getComponent() != null);
        // The screen is launched with the very intent that started it, so extras such as DeviceID
        // reach it.
        return launch(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]);
    }

    /** Closes the screens (and so their timers) and the stand-in. */
    @After
    public void end() {
        // Pending main-looper work runs before the screens are torn down.
        settle();
        // Screens close newest first. A controller a test already destroyed throws, which is
        // ignored.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already closed
            }
        }
        opened.clear();
        // out is set only by home(), which also starts platform, so both are restored together.
        if (out != null) {
            System.setOut(out);
            platform.stop(0);
        }
    }

    static SharedPreferences prefs() {
        // The app's private preferences file "globalvariable", where DeviceID and IsBaiduMap are
        // read.
        return RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
    }

    /** The phone's position, as Android's location service reports it. */
    static void fix(double lat, double lng) {
        // A GPS position with 10 m accuracy stamped now. simulateLocation hands it to the location
        // service's listeners.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        // The condition is checked before each pause, so a condition that already holds returns at
        // once. There are at most 150 rounds of 100 ms of looper time plus 100 ms of sleep, about
        // 15 s of wall time, before "timed out".
        for (int i = 0; i < 150 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue("timed out", ok);
    }

    /** Lets pending ticks, animations and ButterKnife's click debounce run out. */
    static void settle() {
        // Advances the main looper's clock by one second and runs everything due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void shot(Activity a, String name) throws Exception {
        settle();
        AppRun.screenshot(a, name);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int count(String s) {
        // The pattern is a regex, so callers escape "{". The limit of -1 keeps trailing empty
        // pieces, so pieces minus one equals matches. For example, "x GetTracking { y GetTracking
        // {" splits into 3 pieces, giving 2.
        return log.toString().split(s, -1).length - 1;
    }

    static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    static void at(double lat, double lng, double camLat, double camLng) {
        // The expected value comes first. Coordinates must match to within 1e-6 degrees.
        assertEquals(lat, camLat, 1e-6);
        assertEquals(lng, camLng, 1e-6);
    }

    @Test
    public void baiduTrackingShowsTheDeviceThePhoneAndTheirDistance() throws Exception {
        Activity main = home(11);
        // With IsBaiduMap not yet set, function3 opens the Baidu tracking screen.
        main.findViewById(R.id.function3).performClick();
        Activity t = open(main);
        assertTrue(t instanceof TrackingActivity);
        BaiduMap map = ((com.baidu.mapapi.map.MapView) t.findViewById(R.id.tracking_Baidu)).getMap();
        // The screen is ready once the info window, the address and a distance in KM are all
        // present.
        until(() -> map.getInfoWindow() != null && text(t, R.id.Trcaking_Address).length() > 0 && text(t, R.id.distanceText).endsWith("KM"));
        View info = map.getInfoWindow().getView();
        assertEquals("Sedan", text(info, R.id.Name));
        assertEquals("Speed: 42.5 km/h", text(info, R.id.Speed));
        assertEquals("Plate no.: A-12345", text(info, R.id.CarNo));
        assertEquals("Harbour Road (0 m)", text(t, R.id.Trcaking_Address));
        // The phone at 22.55,114.06 and the device at 22.5431,114.0579 are about 0.77 km apart
        // north–south and 0.22 km east–west, roughly 0.8 km.
        assertTrue(text(t, R.id.distanceText).endsWith("0.80KM"));
        // The camera starts centred on the device.
        at(22.5431, 114.0579, map.camLat, map.camLng);
        shot(t, "j11-tracking-baidu");

        // The checkbox moves the camera to the phone and, clicked again, back to the device.
        t.findViewById(R.id.LocationTypeCheckBox).performClick();
        at(22.55, 114.06, map.camLat, map.camLng);
        t.findViewById(R.id.LocationTypeCheckBox).performClick();
        at(22.5431, 114.0579, map.camLat, map.camLng);
        t.findViewById(R.id.navigationLinear).performClick();
        assertTrue(toasted(t.getString(R.string.baidu_map_tip)));
    }

    @Test
    public void googleTrackingPollsFollowsThePhoneAndOpensTheWebRoute() throws Exception {
        Activity main = home(11);
        // Set after login and before function3 is pressed, so the Google screen is the one opened.
        prefs().edit().putBoolean("IsBaiduMap", false).commit();
        main.findViewById(R.id.function3).performClick();
        Activity t = open(main);
        assertTrue(t instanceof TrackingActivity_GoogleMap);
        GoogleMap[] map = new GoogleMap[1];
        ((com.google.android.gms.maps.MapView) t.findViewById(R.id.GoogleMap)).getMapAsync(m -> map[0] = m);
        until(() -> map[0] != null && map[0].info != null && text(t, R.id.Trcaking_Address).length() > 0);
        View info = map[0].info;
        assertEquals(View.VISIBLE, info.findViewById(R.id.CarNo).getVisibility());
        assertEquals("Plate no.: A-12345", text(info, R.id.CarNo));
        assertEquals("Speed: 42.5 km/h", text(info, R.id.Speed));
        String located = text(info, R.id.LocationTime);
        // A change in the location time shows the screen keeps polling after the first reply.
        until(() -> !text(info, R.id.LocationTime).equals(located));
        shot(t, "j11-tracking-google");

        t.findViewById(R.id.Navigation_TextView).performClick();
        // The route goes from the phone (saddr) to the device (daddr).
        assertTrue(shadowOf(t).getNextStartedActivity().getDataString()
                .startsWith("http://ditu.google.cn/maps?f=d&source=s_d&saddr=22.55,114.06&daddr=22.5431,114.0579&hl="));
        t.findViewById(R.id.LocationTypeCheckBox).performClick();
        fix(22.56, 114.07);
        // While following the phone, a new position moves the camera to it.
        until(() -> map[0].camLat == 22.56);
        t.findViewById(R.id.LocationTypeCheckBox).performClick();
        at(22.5431, 114.0579, map[0].camLat, map[0].camLng);
    }

    @Test
    public void thePanelShowsTheDeviceLocatesItAndOpensTheScreensOfTheChosenMap() throws Exception {
        Activity main = home(11);
        assertEquals("Status: Moving", text(main, R.id.mb_statue));
        assertEquals("Plate no.: A-12345", text(main, R.id.idCard));
        assertEquals("80%", text(main, R.id.battery));
        assertEquals("ICCID:89860000000000000011", text(main, R.id.iccid));
        assertEquals("Harbour Road (0 m)", text(main, R.id.address));
        // The current poll count is taken so the locate click can be shown to trigger an extra
        // GetTracking request, besides sending command type 9006.
        int polls = count("GetTracking \\{");
        main.findViewById(R.id.locationLinear).performClick();
        until(() -> toasted("Command sent") && count("GetTracking \\{") > polls);
        assertTrue(log.toString().contains("SendCommandToDevices {") && log.toString().contains("CommandType=9006"));

        Class<?>[] baidu = {DevicesHistoryNewActivity.class, DeviceDetailActivity.class, TrackingActivity.class};
        Class<?>[] google = {DevicesHistoryActivity_GoogleMap.class, DeviceDetailActivity.class, TrackingActivity_GoogleMap.class};
        int[] buttons = {R.id.function1, R.id.function2, R.id.function3};
        // The Baidu screens are expected on the first pass. IsBaiduMap is then set to false, so
        // the second pass expects the Google screens. Every intent must carry DeviceID 11.
        for (Class<?>[] screens : new Class<?>[][]{baidu, google}) {
            for (int k = 0; k < 3; k++) {
                main.findViewById(buttons[k]).performClick();
                // Waits out the click debounce before reading the started intent.
                settle();
                Intent started = shadowOf(main).getNextStartedActivity();
                assertEquals(screens[k].getName(), started.getComponent().getClassName());
                assertEquals(11, started.getIntExtra("DeviceID", 0));
            }
            prefs().edit().putBoolean("IsBaiduMap", false).commit();
        }
    }

    @Test
    public void closingHomeWhileThePanelLoadsLeavesNothingBehind() throws Exception {
        home(11);
        int polls = count("GetTracking \\{");
        // The next 20 s poll goes out, and its reply is still to be handled when home closes.
        for (int i = 0; i < 300 && count("GetTracking \\{") == polls; i++) {
            Thread.sleep(100);
        }
        // The last opened controller is the home screen. Destroying it while the reply is pending,
        // then sleeping and settling, must not throw.
        opened.get(opened.size() - 1).pause().stop().destroy();
        Thread.sleep(1000);
        settle();
    }

    @Test
    public void locatingAnOfflineDeviceSaysTheCommandFailed() throws Exception {
        // Device 13 is offline, so the locate command reports failure.
        Activity main = home(13);
        main.findViewById(R.id.locationLinear).performClick();
        until(() -> toasted(main.getString(R.string.OrderSet_Status_Failure)));
    }

    @Test
    public void deviceDetailIsReadEditedAndSaved() throws Exception {
        Activity main = home(11);
        main.findViewById(R.id.function2).performClick();
        Activity d = open(main);
        until(() -> text(d, R.id.EditText_Name).equals("Sedan"));
        assertEquals("Demo User", text(d, R.id.ClientNameText));
        assertEquals(View.VISIBLE, d.findViewById(R.id.userNameRelative).getVisibility());
        assertEquals("860000000000011", text(d, R.id.EditText_Imei));
        // The copy icon puts the ICCID on the clipboard, the same number the panel shows, not the
        // IMEI.
        d.findViewById(R.id.copyImage).performClick();
        assertEquals("89860000000000000011", ((ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        d.findViewById(R.id.lbsSwitch).performClick();
        until(() -> toasted("LBS positions on"));
        d.findViewById(R.id.RelativeLayout_IconName).performClick();
        // Peeking leaves the intent queued. The request is kept for receiveResult, and open() then
        // takes the intent and starts the icon list.
        Intent pick = shadowOf(d).peekNextStartedActivityForResult().intent;
        Activity icons = open(d);
        androidx.recyclerview.widget.RecyclerView list = icons.findViewById(R.id.recyclerView);
        until(() -> list.getChildCount() > 1);
        // The second icon in the list is picked. The saved icon id is expected to be 2.
        list.getChildAt(1).performClick();
        // The icon screen's result is delivered to the detail screen by hand, as the system would
        // on return.
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, shadowOf(icons).getResultIntent());
        ((EditText) d.findViewById(R.id.EditText_Name)).setText(" Sedan 2 ");
        ((EditText) d.findViewById(R.id.EditText_CarNo)).setText("A-54321");
        d.findViewById(R.id.SaveButton).performClick();
        until(() -> toasted(d.getString(R.string.DeviceDetail_Tips_SaveSuccess)));
        shot(d, "j11-device-detail");

        // Reads the device again from the server, so the asserts check what was stored rather than
        // the form.
        GetDeviceDetailDAL saved = new GetDeviceDetailDAL();
        saved.returnGetDeviceDetail(11);
        assertEquals("Sedan 2", saved.returnDeviceInfoModel().deviceName);
        assertEquals("A-54321", saved.returnDeviceInfoModel().deviceCarNo);
        assertEquals(2, saved.returnDeviceInfoModel().iconid);
        assertTrue(saved.returnDeviceInfoModel().parsLbs);
    }

    @Test
    public void baiduTrackingOfADeviceWithoutMapCoordinatesTakesPhoneFixes() throws Exception {
        home(11);
        // Device 32 is tracked here. After the phone's position changes, the distance stays empty.
        Activity t = launch(TrackingActivity.class, new Intent().putExtra("DeviceID", 32));
        until(() -> text(t, R.id.Trcaking_Address).length() > 0);
        fix(22.56, 114.07);
        settle();
        assertEquals("", text(t, R.id.distanceText));
    }

    @Test
    public void leavingBaiduTrackingWhileAPollIsOutDrawsNothing() throws Exception {
        home(11);
        launch(TrackingActivity.class, new Intent().putExtra("DeviceID", 12));
        // Device 12's requests are counted until the second poll has been printed.
        while (count("DeviceID=12") < 2) {
            Thread.sleep(20); // the second poll, 10 s on, reaches the stand-in
        }
        // The tracking screen is destroyed while that poll is out. The sleep and settle let its
        // reply arrive afterwards.
        opened.get(opened.size() - 1).pause().stop().destroy();
        Thread.sleep(500);
        settle();
    }

    @Test
    public void googleTrackingFollowsThePhoneOnlyWhileShown() throws Exception {
        home(11);
        ActivityController<TrackingActivity_GoogleMap> c = Robolectric.buildActivity(TrackingActivity_GoogleMap.class,
                new Intent().putExtra("DeviceID", 11)).create().start().resume();
        opened.add(c);
        c.get().findViewById(R.id.LocationTypeCheckBox).performClick(); // before the map is ready
        c.visible();
        GoogleMap[] map = new GoogleMap[1];
        ((com.google.android.gms.maps.MapView) c.get().findViewById(R.id.GoogleMap)).getMapAsync(m -> map[0] = m);
        until(() -> map[0] != null);
        c.get().findViewById(R.id.LocationTypeCheckBox).performClick();
        c.get().findViewById(R.id.LocationTypeCheckBox).performClick();
        // While paused, a new phone position must not move the camera.
        c.pause();
        fix(22.57, 114.08);
        settle();
        assertTrue(map[0].camLat != 22.57);
        c.resume();
        // The position is set again each round until the camera follows, since following resumes
        // only some time after resume.
        until(() -> {
            fix(22.58, 114.09);
            return map[0].camLat == 22.58;
        });
    }

    @Test
    public void googleTrackingLocatesOnceLocationIsGrantedAtThePrompt() throws Exception {
        home(11);
        String[] both = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Both permissions are denied before launch, so the screen has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(both);
        TrackingActivity_GoogleMap t = launch(TrackingActivity_GoogleMap.class, new Intent().putExtra("DeviceID", 11));
        GoogleMap[] map = new GoogleMap[1];
        ((com.google.android.gms.maps.MapView) t.findViewById(R.id.GoogleMap)).getMapAsync(m -> map[0] = m);
        until(() -> map[0] != null && map[0].info != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(both);
        // Request code 1001 is answered directly, as if the user had granted access at the prompt.
        // The route's start must then be the phone's position.
        t.onRequestPermissionsResult(1001, new String[]{both[0]}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        t.findViewById(R.id.Navigation_TextView).performClick();
        assertTrue(shadowOf(t).getNextStartedActivity().getDataString().contains("saddr=22.55,114.06&"));
    }

    @Test
    public void baiduTrackingLocatesOnceLocationIsGrantedAtThePrompt() throws Exception {
        home(11);
        String[] both = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(both);
        TrackingActivity t = launch(TrackingActivity.class, new Intent().putExtra("DeviceID", 11));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(both);
        // On the Baidu screen the same grant must lead to the 0.80 KM distance.
        t.onRequestPermissionsResult(1001, new String[]{both[0]}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        until(() -> text(t, R.id.distanceText).endsWith("0.80KM"));
    }
}
