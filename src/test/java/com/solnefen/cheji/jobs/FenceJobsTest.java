/*
 * Tests the geofence list and both fence editors, reusing TrackingJobsTest's helpers for login,
 * waiting, toasts, preferences and teardown. fences() logs in as device 11's user and opens the
 * list from the function tab. saved() reads the stored fences straight from the platform through
 * GetGeofenceListDAL, so tests can check what an editor actually wrote. savedByDemo() inspects the
 * request log for the user id. back() replays pause and resume so the list reloads after an editor
 * closes.
 */
package com.solnefen.cheji.jobs;

import static com.solnefen.cheji.jobs.TrackingJobsTest.home;
import static com.solnefen.cheji.jobs.TrackingJobsTest.log;
import static com.solnefen.cheji.jobs.TrackingJobsTest.open;
import static com.solnefen.cheji.jobs.TrackingJobsTest.prefs;
import static com.solnefen.cheji.jobs.TrackingJobsTest.text;
import static com.solnefen.cheji.jobs.TrackingJobsTest.toasted;
import static com.solnefen.cheji.jobs.TrackingJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.solnefen.cheji.Logic.GetGeofenceListDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.GeoFenceModel;
import com.solnefen.cheji.model.OrderSetModel;
import com.solnefen.cheji.ui.activity.AddFenceActivity;
import com.solnefen.cheji.ui.activity.AddFenceActivity_GoogleMap;
import com.solnefen.cheji.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Issue 11, jobs 6 and 7: the fence list, adding and editing fences on both maps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FenceJobsTest {
    @After
    public void end() {
        // Teardown reuses TrackingJobsTest's end() by calling it on a new instance.
        new TrackingJobsTest().end();
    }

    /** Logs in and opens the fence list from the function tab's Geofence tile. */
    static Activity fences() throws Exception {
        MainActivity main = (MainActivity) home(11);
        main.setPage(2);
        GridView grid = main.findViewById(R.id.Command_GridView);
        until(() -> grid.getCount() > 0);
        int p = 0;
        // The Geofence tile is found by its OrderID, "9007", rather than by a fixed position in
        // the grid.
        while (!((OrderSetModel) grid.getItemAtPosition(p)).OrderID.equals("9007")) {
            p++;
        }
        // performItemClick with a view built from the adapter fires the grid's item listener as a
        // tap would.
        grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
        return open(main);
    }

    static List<GeoFenceModel> saved() {
        GetGeofenceListDAL list = new GetGeofenceListDAL();
        // Reads device 11's fences directly from the platform, independent of what the screen
        // shows.
        list.returnGetGeofence(11, "Baidu");
        return list.returnGeoFenceList();
    }

    /** The platform got the logged-in user's id with the fence. */
    static boolean savedByDemo() {
        // (?s) lets .* span lines, and [^}]* keeps the match inside one SaveGeofence entry. [,}]
        // stops "UserID=1" from also matching "UserID=12".
        return log.toString().matches("(?s).*SaveGeofence \\{[^}]*UserID=1[,}].*");
    }

    /** Back on the list after the editor closed: it reloads. */
    static void back(Activity list) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
    }

    @Test
    public void theListLoadsDeletesAfterConfirmingAndOpensAFenceToEdit() throws Exception {
        Activity list = fences();
        RecyclerView rows = list.findViewById(R.id.Fence_RecyclerView);
        until(() -> rows.getChildCount() == 2);
        assertEquals("Home", text(rows.getChildAt(0), R.id.GeoFenceName));
        // Each row shows its radius and entry type together, for example "500M/Entering".
        assertEquals("500M/Entering", text(rows.getChildAt(0), R.id.GeoFenceRadius));
        assertEquals("300M/Entering and leaving", text(rows.getChildAt(1), R.id.GeoFenceRadius));
        TrackingJobsTest.shot(list, "j11-fences");

        rows.getChildAt(1).findViewById(R.id.deleteImage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> toasted("Geofence deleted") && rows.getChildCount() == 1);
        assertEquals(1, saved().size());
        rows.getChildAt(0).performClick();
        Activity edit = open(list);
        assertTrue(edit instanceof AddFenceActivity);
        assertEquals("Home", ((EditText) edit.findViewById(R.id.dialog_edt)).getText().toString());
        assertEquals("500m", text(edit, R.id.AddFence_Lest));
        // A row tapped on the way back, before the list has reloaded, still opens its fence.
        back(list);
        rows.getChildAt(0).performClick();
        assertTrue(open(list) instanceof AddFenceActivity);
    }

    @Test
    public void withNoCarPositionANewFenceAsksForAPlaceAndARadiusSetBeforeTheMapIsDrawn() throws Exception {
        Activity list = fences();
        RecyclerView rows = list.findViewById(R.id.Fence_RecyclerView);
        until(() -> rows.getChildCount() == 2);
        // With no saved car position a new fence has no centre, so saving it, even with a name, is
        // refused with the LocationEmptyTips toast.
        prefs().edit().remove("Latitude").remove("Longitude").commit();
        shadowOf(list).clickMenuItem(2);
        Activity add = open(list);
        ((EditText) add.findViewById(R.id.dialog_edt)).setText("Park");
        add.findViewById(R.id.saveweilan).performClick();
        assertTrue(toasted(add.getString(R.string.Geofence_AddGeofence_LocationEmptyTips)));

        prefs().edit().putBoolean("IsBaiduMap", false).commit();
        rows.getChildAt(1).performClick();
        ActivityController<AddFenceActivity_GoogleMap> edit =
                Robolectric.buildActivity(AddFenceActivity_GoogleMap.class, shadowOf(list).getNextStartedActivity()).create();
        // Adding the controller to the shared opened list lets teardown deal with it alongside the
        // others.
        TrackingJobsTest.opened.add(edit);
        ((SeekBar) edit.get().findViewById(R.id.radiusSeekBar)).setProgress(6);
        edit.start().postCreate(null).resume().visible();
        GoogleMap[] map = new GoogleMap[1];
        ((com.google.android.gms.maps.MapView) edit.get().findViewById(R.id.GoogleMapView)).getMapAsync(m -> map[0] = m);
        until(() -> map[0] != null && map[0].getCircles().size() == 1);
        assertEquals(600, map[0].getCircles().get(0).getRadius(), 0);
    }

    @Test
    public void aFenceIsAddedOnBaiduAroundAPlaceFromTheSearch() throws Exception {
        Activity list = fences();
        RecyclerView rows = list.findViewById(R.id.Fence_RecyclerView);
        until(() -> rows.getChildCount() == 2);
        shadowOf(list).clickMenuItem(2);
        Activity add = open(list);
        assertTrue(add instanceof AddFenceActivity);
        add.findViewById(R.id.saveweilan).performClick();
        assertTrue(toasted("The geofence name must not be empty"));

        ((EditText) add.findViewById(R.id.searchEdit)).setText("window");
        RecyclerView found = add.findViewById(R.id.recyclerView);
        until(() -> found.getChildCount() == 1);
        assertEquals("Window of the World", text(found.getChildAt(0), R.id.addressName));
        found.getChildAt(0).performClick();
        ((SeekBar) add.findViewById(R.id.AddFence_SeekBar)).setProgress(8);
        // Progress 8 gives "800m" on screen and a circle of radius 800 on the map.
        assertEquals("800m", text(add, R.id.AddFence_Lest));
        BaiduMap map = ((MapView) add.findViewById(R.id.BaiduMapView)).getMap();
        Circle circle = (Circle) map.getOverlays().stream().filter(o -> o instanceof Circle).findFirst().get();
        assertEquals(22.5363, circle.getCenter().latitude, 1e-9);
        assertEquals(800, circle.getRadius());
        // GeoFenceType_Out is what the list later shows as "Leaving".
        add.findViewById(R.id.GeoFenceType_Out).performClick();
        ((EditText) add.findViewById(R.id.dialog_edt)).setText("Park");
        TrackingJobsTest.shot(add, "j11-fence-add-baidu");
        add.findViewById(R.id.saveweilan).performClick();
        // A successful save toasts and finishes the editor. The logged request carries the demo
        // user's id.
        until(() -> toasted("Geofence added") && add.isFinishing());
        assertTrue(savedByDemo());

        back(list);
        // After back, the list reloads to three rows with the new fence last.
        until(() -> rows.getChildCount() == 3);
        assertEquals("Park", text(rows.getChildAt(2), R.id.GeoFenceName));
        assertEquals("800M/Leaving", text(rows.getChildAt(2), R.id.GeoFenceRadius));
        assertEquals(113.9733, Double.parseDouble(saved().get(2).longitude), 1e-9);
    }

    @Test
    public void aFenceIsEditedOnGoogleAndAnEmptyNameIsRefused() throws Exception {
        // IsBaiduMap set to false before opening makes the list start the Google editor.
        prefs().edit().putBoolean("IsBaiduMap", false).commit();
        Activity list = fences();
        RecyclerView rows = list.findViewById(R.id.Fence_RecyclerView);
        until(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).performClick();
        Activity edit = open(list);
        assertTrue(edit instanceof AddFenceActivity_GoogleMap);
        GoogleMap[] map = new GoogleMap[1];
        ((com.google.android.gms.maps.MapView) edit.findViewById(R.id.GoogleMapView)).getMapAsync(m -> map[0] = m);
        until(() -> map[0] != null && map[0].getCircles().size() == 1);
        EditText name = edit.findViewById(R.id.GeoName_Edit);
        assertEquals("Office", name.getText().toString());
        name.setText("");
        // An empty name is refused with a toast, and nothing is saved.
        edit.findViewById(R.id.saveweilan).performClick();
        assertTrue(toasted("Please enter a geofence name"));

        // Dragging moves the circle's centre to a higher latitude. The latitude read once it moves
        // is the one the platform must store.
        map[0].drag(0, 100);
        until(() -> map[0].getCircles().get(0).getCenter().latitude > 22.533);
        double lat = map[0].getCircles().get(0).getCenter().latitude;
        ((SeekBar) edit.findViewById(R.id.radiusSeekBar)).setProgress(4);
        // Progress 4 gives 400m, using the same 100 m per step.
        assertEquals("400m", text(edit, R.id.CurrentRadiusText));
        name.setText("Office 2");
        TrackingJobsTest.shot(edit, "j11-fence-edit-google");
        edit.findViewById(R.id.saveweilan).performClick();
        until(() -> toasted("Geofence saved") && edit.isFinishing());
        // Office keeps index 1 because editing updates the fence in place rather than adding a new
        // one.
        GeoFenceModel office = saved().get(1);
        assertEquals("Office 2", office.fenceName);
        assertEquals(400, office.radius, 0);
        assertEquals(lat, Double.parseDouble(office.latitude), 1e-9);
        assertTrue(savedByDemo());
        back(list);
        until(() -> text(rows.getChildAt(1), R.id.GeoFenceName).equals("Office 2"));
    }
}
