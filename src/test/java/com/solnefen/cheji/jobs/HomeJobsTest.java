/*
 * Drives the home screen of the main activity under Robolectric against a local tracking server
 * that is started fresh for each test. Each test logs in through the real login screen with
 * JobsRun, then checks the map, its info window, the refresh countdown, the map controls, ranging,
 * navigation, street view and the top-up prompt. The @Before and @After methods give every test
 * its own server and close every opened screen afterwards, so server state changed by one test
 * never reaches the next. The local helpers wait for the map's first load, click controls and
 * drain the main looper, feed the location service a GPS fix and install packages, so each
 * assertion reads state after the queued main-thread work has run.
 */
package com.solnefen.cheji.jobs;

import static com.solnefen.cheji.jobs.JobsRun.fragment;
import static com.solnefen.cheji.jobs.JobsRun.login;
import static com.solnefen.cheji.jobs.JobsRun.next;
import static com.solnefen.cheji.jobs.JobsRun.shot;
import static com.solnefen.cheji.jobs.JobsRun.started;
import static com.solnefen.cheji.jobs.JobsRun.tap;
import static com.solnefen.cheji.jobs.JobsRun.text;
import static com.solnefen.cheji.jobs.JobsRun.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.google.android.gms.maps.GoogleMap;
import com.solnefen.cheji.R;
import com.solnefen.cheji.ui.activity.DeviceListActivity;
import com.solnefen.cheji.ui.activity.MainActivity;
import com.solnefen.cheji.ui.activity.StreetViewActivity;
import com.solnefen.cheji.ui.activity.StreetViewGoogleActivity;
import com.solnefen.cheji.ui.activity.WebViewActivity;
import com.solnefen.cheji.ui.fragment.DeviceAllFragment;
import com.solnefen.cheji.ui.fragment.MyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import stubmap.MapScene;

/** Issue 10, home map jobs: the demo account's devices Sedan (11, online), Van (12, parked) and Truck (13, offline). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HomeJobsTest {

    @Before
    public void platform() {
        // A new server for every test, because the jobs change its state; the platform URL
        // property is rewritten to point at the new server's port.
        JobsRun.freshPlatform();
    }

    @After
    public void stop() {
        // Destroys every screen that login and open registered, which stops their refresh timers,
        // and then stops the server.
        JobsRun.stopPlatform();
    }

    /**
     * Returns the home Baidu map once its first load has put up an info window, waiting at most 20
     * s for it.
     */
    private static BaiduMap baidu(MainActivity main) throws InterruptedException {
        BaiduMap map = ((MapView) main.findViewById(R.id.baidumap)).getMap();
        waitFor(() -> map.getInfoWindow() != null, 20000);
        // waitFor returns quietly on timeout, so this assertion is what turns a load that never
        // came into a failure with a readable message.
        assertNotNull("the home map's first load", map.getInfoWindow());
        return map;
    }

    /** The name and status lines of the info window the map shows. */
    private static String window(MapScene map) {
        // Joins the name line and the status line of the info window, e.g. "Sedan Online"; while
        // ranging is on, the first part is the distance instead, as in "0.77KM Online".
        return ((TextView) map.info.findViewById(R.id.multicar_deviceName)).getText() + " "
                + ((TextView) map.info.findViewById(R.id.multicar_deviceStatus)).getText();
    }

    private static void click(MainActivity main, int id) {
        // Idling the main looper after the click lets posted work, such as camera moves, dialogs
        // and started intents, happen before the caller asserts.
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's position as Android's location service gives it. */
    private static void phoneAt(double lat, double lng) {
        // Both location permissions are granted first; the network provider is then switched off
        // and GPS on, so the simulated fix comes from an enabled provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to the listeners registered with the shadow location manager.
        shadowOf(lm).simulateLocation(fix);
    }

    private static void installApp(String packageName, String label) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.nonLocalizedLabel = label;
        // The shadow package manager now lists the package, so code that looks up installed apps,
        // such as the navigate button, finds it under this label.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** Chooses the Van on the device list; the home map follows on its next 11-second refresh. */
    private static void chooseTheVanFromTheList(MainActivity main) throws Exception {
        click(main, R.id.home_list);
        DeviceListActivity list = next(main);
        // The list's rows come from the DeviceAllFragment inside DeviceListActivity, which is
        // opened as the system would open it.
        RecyclerView rows = fragment(list, DeviceAllFragment.class).getView().findViewById(R.id.recyclerview);
        waitFor(() -> rows.getChildCount() == 3, 5000);
        // Rows follow the account's order Sedan, Van, Truck, so index 1 is the Van.
        rows.getChildAt(1).performClick();
        list.finish();
        // The home device name ends in 12 only after home has taken up the choice; 13 s covers one
        // 11-second refresh with 2 s to spare.
        waitFor(() -> ((TextView) main.findViewById(R.id.deviceName)).getText().toString().endsWith("12"), 13000);
    }

    @Test
    public void baiduHomeShowsTheChosenDeviceAndRefreshesEvery11Seconds() throws Exception {
        // The demo account opens on the Sedan, device 11, at 22.5431 N, 114.0579 E, with the
        // camera centred on it.
        MainActivity main = login("demo", "demo123").get();
        BaiduMap map = baidu(main);
        // The first overlay on the map is the selected device's marker.
        Marker sedan = (Marker) map.getOverlays().get(0);
        assertEquals(22.5431, sedan.getPosition().latitude, 1e-9);
        assertEquals("Sedan Online", window(map));
        assertEquals(114.0579, map.getMapStatus().target.longitude, 1e-9);
        assertEquals("860000000000011", ((TextView) main.findViewById(R.id.deviceName)).getText().toString());
        // The plate A-12345 in the tracking panel shows that the details for device 11 have
        // loaded.
        waitFor(() -> text(main.findViewById(R.id.tracking_frament), "A-12345") != null, 5000);
        assertNotNull("details panel", text(main.findViewById(R.id.tracking_frament), "A-12345"));
        // The countdown shows whole seconds followed by S, e.g. "9S".
        assertTrue(((TextView) main.findViewById(R.id.refreshTime)).getText().toString().matches("\\d+S"));

        // Job 2, from the list: the home map follows on its next 11-second refresh.
        chooseTheVanFromTheList(main);
        assertEquals("860000000000012", ((TextView) main.findViewById(R.id.deviceName)).getText().toString());
        assertEquals("Van Online", window(map));

        // Job 2, by marker: zoomed out, the Sedan's marker is tapped.
        for (int i = 0; i < 5; i++) {
            click(main, R.id.zoomOut);
        }
        tap(main.findViewById(R.id.baidumap), map.x(114.0579), map.y(22.5431));
        // The tapped marker makes the Sedan the selected device again, on screen and in the
        // globalvariable preferences.
        assertEquals("860000000000011", ((TextView) main.findViewById(R.id.deviceName)).getText().toString());
        assertEquals(11, main.getSharedPreferences("globalvariable", 0).getInt("DeviceID", 0));
        assertEquals("Sedan Online", window(map));
        map.info.performClick();
        // A click on the info window starts a screen for the selected device, passing DeviceID 11.
        assertEquals(11, started(main).getIntExtra("DeviceID", 0));
        waitFor(() -> text(main.findViewById(R.id.tracking_frament), "A-12345") != null, 5000);
        shot(main, "j10-home-baidu");
    }

    @Test
    public void theCountdownRunsAgainWhenHomeIsReopenedAfterAPauseOnAnotherTab() throws Exception {
        ActivityController<MainActivity> controller = login("demo", "demo123");
        MainActivity main = controller.get();
        baidu(main);
        // Leaves home for tab 1 and pauses and resumes the activity there before coming back to
        // tab 0.
        main.bottomBar.setSelectedItemId(main.bottomBar.getMenu().getItem(1).getItemId());
        controller.pause().resume();
        main.bottomBar.setSelectedItemId(main.bottomBar.getMenu().getItem(0).getItemId());
        TextView countdown = main.findViewById(R.id.refreshTime);
        String shown = countdown.getText().toString();
        // Real time has to pass as well as looper time; if the countdown had not restarted, the
        // text read before the sleep would still be showing.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(shown, countdown.getText().toString());
    }

    @Test
    public void mapControlsZoomRecentreSwitchTheMapTypeAndShowTraffic() throws Exception {
        MainActivity main = login("demo", "demo123").get();
        BaiduMap map = baidu(main);
        // With z as the starting zoom, one zoom-in gives z+1 and two zoom-outs then give z-1; the
        // zero delta means each step must be one whole level.
        float zoom = map.getMapStatus().zoom;
        click(main, R.id.zoomIn);
        assertEquals(zoom + 1, map.getMapStatus().zoom, 0);
        click(main, R.id.zoomOut);
        click(main, R.id.zoomOut);
        assertEquals(zoom - 1, map.getMapStatus().zoom, 0);
        // A drag moves the camera off the device, and the device-location button brings it back to
        // 22.5431.
        map.drag(300, 200);
        assertNotEquals(22.5431, map.getMapStatus().target.latitude, 1e-6);
        click(main, R.id.deviceLocation);
        assertEquals(22.5431, map.getMapStatus().target.latitude, 1e-9);
        // Map type and traffic (lukuang) are toggles: the first clicks turn on satellite and
        // traffic, and the second clicks below turn both off again.
        click(main, R.id.mapType);
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        click(main, R.id.lukuang);
        assertTrue(map.isTrafficEnabled());
        shot(main, "j10-home-controls");
        click(main, R.id.mapType);
        click(main, R.id.lukuang);
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());
        assertTrue(!map.isTrafficEnabled());
    }

    @Test
    public void followsOwnLocationMeasuresTheDistanceAndRoutesOnTheWebWithoutASupportedApp() throws Exception {
        // A map app is installed whose package the navigate button does not use, so the route has
        // to open as a web link.
        installApp("com.tencent.map", "Tencent Maps");
        MainActivity main = login("demo", "demo123").get();
        BaiduMap map = baidu(main);
        // The phone is on the device's longitude, so the distance between them lies along latitude
        // alone.
        phoneAt(22.55, 114.0579);
        click(main, R.id.myLocation);
        // The my-location button moves the camera to the phone's fix at 22.55.
        waitFor(() -> map.getLocationData() != null, 5000);
        assertEquals(22.55, map.getMapStatus().target.latitude, 1e-9);
        click(main, R.id.ranging);
        waitFor(() -> map.getOverlays().stream().anyMatch(o -> o instanceof Polyline), 5000);
        // 22.55 − 22.5431 = 0.0069° of latitude, at about 111.2 km per degree ≈ 0.767 km, shown as
        // 0.77KM.
        assertEquals("0.77KM Online", window(map));
        shot(main, "j10-home-ranging");

        click(main, R.id.navigate);
        Intent route = started(main);
        // The web link gives each point as longitude,latitude: from the phone (114.0579, 22.55) to
        // the device (114.0579, 22.5431).
        assertEquals("http://uri.amap.com/navigation?from=114.0579,22.55&to=114.0579,22.5431&mode=car&policy=1&src=mypage&coordinate=gaode&callnative=0",
                route.getDataString());

        // A second ranging click removes the line and puts the device name back in the info
        // window.
        click(main, R.id.ranging);
        assertTrue(map.getOverlays().stream().noneMatch(o -> o instanceof Polyline));
        assertEquals("Sedan Online", window(map));
    }

    @Test
    public void navigatesWithAnInstalledMapAppAndShowsTheStreet() throws Exception {
        installApp("com.baidu.BaiduMap", "Baidu Maps");
        MainActivity main = login("demo", "demo123").get();
        baidu(main);
        click(main, R.id.navigate);
        // With a supported map app installed, navigate offers a list of apps, and item 0 is
        // picked.
        ListView apps = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        apps.performItemClick(null, 0, 0);
        Intent navigation = started(main);
        assertEquals("com.baidu.BaiduMap", navigation.getPackage());
        // This link gives the destination as latitude,longitude, the reverse of the web link's
        // order.
        assertTrue(navigation.getDataString(), navigation.getDataString().startsWith("baidumap://map/direction?destination=latlng:22.5431,114.0579|"));

        click(main, R.id.streetView);
        StreetViewActivity street = next(main);
        // The street screen's map view is the first child of its content root, and its first
        // overlay marks the device.
        BaiduMap streetMap = ((MapView) ((ViewGroup) street.findViewById(android.R.id.content)).getChildAt(0)).getMap();
        assertEquals(22.5431, ((Marker) streetMap.getOverlays().get(0)).getPosition().latitude, 1e-9);
        shot(street, "j10-street-baidu");
    }

    @Test
    public void googleHomeShowsTheDeviceMeasuresTheDistanceNavigatesAndShowsTheStreet() throws Exception {
        ActivityController<MainActivity> controller = login("demo", "demo123");
        MainActivity main = controller.get();
        // Tab 3 is the My tab; tapping its "Baidu Maps" entry switches the app to the Google map.
        main.bottomBar.setSelectedItemId(main.bottomBar.getMenu().getItem(3).getItemId());
        text(fragment(main, MyFragment.class).getView(), "Baidu Maps").performClick();
        assertTrue(!main.getSharedPreferences("globalvariable", 0).getBoolean("IsBaiduMap", true));
        Intent reopen = started(main);
        // The switch restarts the main screen with NEW_TASK|CLEAR_TOP; the old screen is destroyed
        // and the restart intent is opened fresh below.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, reopen.getFlags());
        controller.pause().stop().destroy();

        // The phone's fix is set before the reopen, so the new screen already has a location
        // available.
        phoneAt(22.55, 114.0579);
        main = JobsRun.open(MainActivity.class, reopen);
        AtomicReference<GoogleMap> ready = new AtomicReference<>();
        ((com.google.android.gms.maps.MapView) main.findViewById(R.id.googleMap)).getMapAsync(ready::set);
        // Waits until the map is ready and its info window is up, which shows that the device data
        // has loaded.
        waitFor(() -> ready.get() != null && ready.get().info != null, 10000);
        GoogleMap map = ready.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.googleMap).getVisibility());
        assertEquals(22.5431, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals("Sedan Online", window(map));
        assertEquals(114.0579, map.getCameraPosition().target.longitude, 1e-9);

        click(main, R.id.ranging);
        // A fresh fix after ranging has started reaches its location updates, so the line to the
        // phone gets drawn.
        phoneAt(22.55, 114.0579);
        waitFor(() -> !map.getPolylines().isEmpty(), 5000);
        assertEquals("0.77KM Online", window(map));
        shot(main, "j10-home-google");

        // Once the home map has followed the Van, the Sedan's marker is tapped.
        chooseTheVanFromTheList(main);
        // With the Van chosen, a tap on the Sedan's marker makes navigation and street view use
        // the Sedan's coordinates.
        map.tap(map.x(114.0579), map.y(22.5431));
        click(main, R.id.navigate);
        Intent navigation = started(main);
        // The navigation link names only the destination, as latitude,longitude.
        assertEquals("google.navigation:q=22.5431,114.0579", navigation.getDataString());
        click(main, R.id.streetView);
        StreetViewGoogleActivity street = next(main);
        assertNotNull(street);

        // Ranging off ends the location updates, so a later fix draws no own marker.
        click(main, R.id.ranging);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.57);
        fix.setLongitude(114.0579);
        // The fix carries the current elapsed-realtime timestamp; a marker at 22.57 could only
        // have come from this fix.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.getMarkers().stream().noneMatch(m -> m.getPosition().latitude == 22.57));
    }

    @Test
    public void anAccountWithoutDevicesTriesRangingAndNavigation() throws Exception {
        installApp("com.baidu.BaiduMap", "Baidu Maps");
        // This account has no devices, so neither ranging nor navigation has a target.
        MainActivity main = login("nodevices", "nodevices123").get();
        click(main, R.id.ranging);
        click(main, R.id.ranging);
        // The dialog shown after the two ranging clicks is kept, so the check below can confirm
        // that navigate opened no newer dialog.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        click(main, R.id.navigate);
        assertSame("nothing to navigate to", shown, ShadowAlertDialog.getLatestAlertDialog());
        // No marker and no line were drawn.
        assertTrue(((MapView) main.findViewById(R.id.baidumap)).getMap().getOverlays().isEmpty());
    }

    @Test
    public void anExpiredDeviceOffersItsTopUpPage() throws Exception {
        MainActivity main = login("dealer", "dealer123").get();
        AtomicReference<AlertDialog> shown = new AtomicReference<>();
        // Looks through every dialog shown so far for an alert titled Recharge_TipsTitle; peek
        // keeps the match so it can be clicked after the wait.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && shadowOf((AlertDialog) d).getTitle()
                .toString().equals(main.getString(R.string.Recharge_TipsTitle))).peek(d -> shown.set((AlertDialog) d)).count() > 0, 10000);
        AlertDialog prompt = shown.get();
        // The positive button opens the top-up page in WebViewActivity.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebViewActivity page = next(main);
        assertEquals(main.getString(R.string.charge), page.getIntent().getStringExtra("TitleStr"));
        // The page is on the local host at /recharge/21, and any port number matches.
        assertTrue(page.getIntent().getStringExtra("URL").matches("http://127\\.0\\.0\\.1:\\d+/recharge/21"));
        shot(main, "j10-home-dealer");
    }
}
