/*
 * Drives the device list through Robolectric against a freshly started platform for each test.
 * Each test logs in through home, which waits until the home map shows a device name. Tests then
 * work in the Devices tab or the separate device list screen, checking counts, rows, dialogs,
 * toasts and started intents. Screens are read back as plain strings: counts joins the four filter
 * labels and names collects the visible row labels. Most steps finish asynchronously, so each one
 * waits with waitFor on a visible condition before asserting, and key states are saved as
 * screenshots with shot.
 */
package com.solnefen.cheji.jobs;

import static com.solnefen.cheji.jobs.JobsRun.fragment;
import static com.solnefen.cheji.jobs.JobsRun.giveBack;
import static com.solnefen.cheji.jobs.JobsRun.login;
import static com.solnefen.cheji.jobs.JobsRun.next;
import static com.solnefen.cheji.jobs.JobsRun.shot;
import static com.solnefen.cheji.jobs.JobsRun.started;
import static com.solnefen.cheji.jobs.JobsRun.text;
import static com.solnefen.cheji.jobs.JobsRun.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.blikoon.qrcodescanner.QrCodeActivity;
import com.solnefen.cheji.R;
import com.solnefen.cheji.ui.activity.AddDeviceActivity;
import com.solnefen.cheji.ui.activity.DeviceListActivity;
import com.solnefen.cheji.ui.activity.DeviceDetailActivity;
import com.solnefen.cheji.ui.activity.DevicesHistoryNewActivity;
import com.solnefen.cheji.ui.activity.GroupActivity;
import com.solnefen.cheji.ui.activity.IconListActivity;
import com.solnefen.cheji.ui.activity.MainActivity;
import com.solnefen.cheji.ui.activity.SearchActivity;
import com.solnefen.cheji.ui.activity.SwitchAccountActivity;
import com.solnefen.cheji.ui.fragment.DeviceListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 10, device list jobs: the Devices tab, its rows, accounts, search, groups and adding a device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DeviceListJobsTest {

    @Before
    public void platform() {
        JobsRun.freshPlatform();
    }

    @After
    public void stop() {
        JobsRun.stopPlatform();
    }

    /** Logs in and waits for the home map to have chosen a device. */
    private static ActivityController<MainActivity> home(String account, String password) throws Exception {
        ActivityController<MainActivity> main = login(account, password);
        // Waiting for a non-empty device name means every later step starts with a device already
        // chosen on the home map.
        waitFor(() -> label(main.get().findViewById(R.id.deviceName)).length() > 0, 20000);
        return main;
    }

    private static String label(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The Devices tab once its list has loaded. */
    private static View devicesTab(MainActivity main) throws InterruptedException {
        // Item 1 of the bottom bar is the Devices tab. Selecting it by its item id drives the same
        // selection listener a tap would.
        main.bottomBar.setSelectedItemId(main.bottomBar.getMenu().getItem(1).getItemId());
        View tab = fragment(main, DeviceListFragment.class).getView();
        // The All label reads like "All(3)" once counts have arrived, so a label ending in ")"
        // marks the list as loaded.
        waitFor(() -> label(tab.findViewById(R.id.All_TextView)).endsWith(")"), 10000);
        return tab;
    }

    private static String counts(View screen) {
        // The four labels are joined by single spaces in view-id order. This gives strings such as
        // "All(3) Online(2) Inactive(0) Offline(1)" that tests compare whole.
        return label(screen.findViewById(R.id.All_TextView)) + " " + label(screen.findViewById(R.id.Online_TextView)) + " "
                + label(screen.findViewById(R.id.Offline_TextView)) + " " + label(screen.findViewById(R.id.Inactivated_TextView));
    }

    /** The rows of the page the pager shows. */
    private static RecyclerView rows(View screen) {
        ViewPager pager = screen.findViewById(R.id.device_viewPager);
        // The fragment for the page on screen comes from the pager adapter's getItem at the
        // current index.
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // Idling the main looper first runs pending work, such as the refresh after a filter
        // click, so the rows read are current.
        shadowOf(Looper.getMainLooper()).idle();
        return page.getView().findViewById(R.id.recyclerview);
    }

    private static List<String> names(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Device rows carry a devicename view. Rows of other lists, such as accounts and
            // groups, fall back to a label view, so one helper serves all of them.
            View name = rows.getChildAt(i).findViewById(R.id.devicename);
            names.add(label(name != null ? name : rows.getChildAt(i).findViewById(R.id.label)));
        }
        return names;
    }

    private static void waitForRows(RecyclerView rows, int count) throws InterruptedException {
        waitFor(() -> rows.getChildCount() == count, 10000);
        // Checking again after waitFor makes a mismatch fail here, showing the expected and actual
        // counts.
        assertEquals(count, rows.getChildCount());
    }

    /** The text of the newest toast, also of one drawn with its own view (ToastUtils). */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // A toast drawn with its own view is read through the first text under that view. A plain
        // toast, or no toast at all, falls back to the text ShadowToast recorded.
        TextView view = toast == null || toast.getView() == null ? null : text(toast.getView(), "");
        return view == null ? ShadowToast.getTextOfLatestToast() : label(view);
    }

    private static void expectToast(String text) throws InterruptedException {
        // Polls because the toast appears only after the server replies.
        waitFor(() -> text.equals(toast()), 10000);
        assertEquals(text, toast());
    }

    @Test
    public void devicesTabCountsSwitchesPagesAndFilters() throws Exception {
        MainActivity main = home("demo", "demo123").get();
        View tab = devicesTab(main);
        assertEquals("Demo User", label(tab.findViewById(R.id.titleText)));
        // The demo account has three devices. The filters below show Sedan and Van under one
        // filter and Truck under the other.
        assertEquals("All(3) Online(2) Inactive(0) Offline(1)", counts(tab));
        assertEquals(asList("Sedan", "Van", "Truck"), names(rows(tab)));
        // A filter click switches the pager's page, and rows then reads the page now shown.
        tab.findViewById(R.id.Online_LinearLayout).performClick();
        assertEquals(asList("Sedan", "Van"), names(rows(tab)));
        tab.findViewById(R.id.Inactivated_LinearLayout).performClick();
        assertEquals(asList("Truck"), names(rows(tab)));
        shot(main, "j10-devices-offline");

        ((EditText) tab.findViewById(R.id.Devicelisthost_SearchEditText)).setText("VAN");
        // Search matches regardless of case: "VAN" finds Van, so All drops to 1 and only the
        // Online count keeps a device.
        waitFor(() -> counts(tab).startsWith("All(1)"), 10000);
        assertEquals("All(1) Online(1) Inactive(0) Offline(0)", counts(tab));
        // While the search applies, the pager stays on the page the last filter chose (index 3)
        // instead of going back to All.
        assertEquals(3, ((ViewPager) tab.findViewById(R.id.device_viewPager)).getCurrentItem());
        tab.findViewById(R.id.Online_LinearLayout).performClick();
        assertEquals(asList("Van"), names(rows(tab)));
        shot(main, "j10-devices-search");
    }

    @Test
    public void aDeviceLoginSeesItsDeviceUnderItsNameWithoutAccountControls() throws Exception {
        // Logging in with a device IMEI titles the tab with that device's name. The switch and add
        // icons are INVISIBLE, so they keep their layout space, while the search bar is GONE.
        MainActivity main = home("860000000000012", "123456").get();
        View tab = devicesTab(main);
        assertEquals("Van", label(tab.findViewById(R.id.titleText)));
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.switchImage).getVisibility());
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.addImage).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.SearchRelative).getVisibility());
        assertEquals("All(1) Online(1) Inactive(0) Offline(0)", counts(tab));
    }

    @Test
    public void rowsChooseTheDeviceOpenItsHistoryAndDetailsAndHandItBack() throws Exception {
        MainActivity main = home("demo", "demo123").get();
        View tab = devicesTab(main);
        RecyclerView rows = rows(tab);
        waitForRows(rows, 3);
        // Tapping the second row makes Van (id 12) the current device. It is stored as DeviceID in
        // the "globalvariable" preferences, and only that row shows its select mark.
        rows.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, main.getSharedPreferences("globalvariable", 0).getInt("DeviceID", 0));
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.selectImage).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.selectImage).getVisibility());

        rows.getChildAt(1).findViewById(R.id.historyLinear).performClick();
        // The history shortcut starts DevicesHistoryNewActivity with the row's device id, 12, as
        // the DeviceID extra. The details shortcut does the same for DeviceDetailActivity.
        Intent history = started(main);
        assertEquals(DevicesHistoryNewActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(12, history.getIntExtra("DeviceID", 0));
        rows.getChildAt(1).findViewById(R.id.inforLinear).performClick();
        Intent details = started(main);
        assertEquals(DeviceDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(12, details.getIntExtra("DeviceID", 0));

        rows.getChildAt(1).findViewById(R.id.navigationLinear).performClick();
        // The navigation icon opens a choice dialog. The second item followed by OK moves Van to
        // Dealer, and the tab then reloads without it.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_item2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        expectToast("Device moved to Dealer");
        waitFor(() -> counts(tab).startsWith("All(2)"), 10000);
        assertEquals(asList("Sedan", "Truck"), names(rows(tab)));
    }

    @Test
    public void movesADeviceToASubAccount() throws Exception {
        MainActivity main = home("dealer", "dealer123").get();
        View tab = devicesTab(main);
        RecyclerView rows = rows(tab);
        // The dealer account has one device, id 21. The first dialog item opens the account picker
        // with that id as the MoveDeviceID extra.
        waitForRows(rows, 1);
        rows.getChildAt(0).findViewById(R.id.navigationLinear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_item1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SwitchAccountActivity accounts = next(main);
        assertEquals(21, accounts.getIntent().getIntExtra("MoveDeviceID", 0));
        RecyclerView targets = accounts.findViewById(R.id.recyclerView);
        waitForRows(targets, 1);
        assertEquals(asList("Demo User"), names(targets));
        shot(accounts, "j10-move-device");
        // Picking Demo User moves device 21 there, so the dealer's counts all drop to zero after
        // the reload.
        targets.getChildAt(0).performClick();
        expectToast("Device moved to Demo User");
        waitFor(() -> counts(tab).startsWith("All(0)"), 10000);
        assertEquals("All(0) Online(0) Inactive(0) Offline(0)", counts(tab));
    }

    @Test
    public void switchesTheViewedAccountAndTheHomeMapFollows() throws Exception {
        MainActivity main = home("dealer", "dealer123").get();
        View tab = devicesTab(main);
        tab.findViewById(R.id.switchImage).performClick();
        // The switch icon opens the account picker, which lists the dealer itself first and then
        // Demo User.
        SwitchAccountActivity accounts = next(main);
        assertEquals("Dealer", accounts.getToolbarTitle().getText().toString());
        RecyclerView list = accounts.findViewById(R.id.recyclerView);
        waitForRows(list, 2);
        assertEquals(asList("Dealer", "Demo User"), names(list));
        list.getChildAt(1).performClick();
        // Choosing an account finishes the picker. The Devices tab then reloads with that
        // account's three devices and its name as the title.
        assertTrue(accounts.isFinishing());
        waitFor(() -> counts(tab).startsWith("All(3)"), 10000);
        assertEquals("Demo User", label(tab.findViewById(R.id.titleText)));
        assertEquals(asList("Sedan", "Van", "Truck"), names(rows(tab)));

        main.bottomBar.setSelectedItemId(main.bottomBar.getMenu().getItem(0).getItemId());
        BaiduMap map = ((MapView) main.findViewById(R.id.baidumap)).getMap();
        // The wait checks both that there is exactly one marker and that it is at device 11's
        // latitude, 22.5431. This shows the home map followed the switch to the new account's
        // device.
        waitFor(() -> map.getOverlays().size() == 1 && ((Marker) map.getOverlays().get(0)).getPosition().latitude == 22.5431, 15000);
        assertEquals("860000000000011", label(main.findViewById(R.id.deviceName)));
        assertEquals(22.5431, ((Marker) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
        shot(main, "j10-switched-home");
    }

    @Test
    public void deviceListScreenSearchesByNameOnTheServerAndAddsDevices() throws Exception {
        MainActivity main = home("demo", "demo123").get();
        main.findViewById(R.id.home_list).performClick();
        DeviceListActivity list = next(main);
        waitFor(() -> counts(list.getWindow().getDecorView()).startsWith("All(3)"), 10000);
        assertEquals("Demo User", label(list.getToolbarTitle()));
        // On the device list screen, menu item 2 starts AddDeviceActivity and menu item 1 opens
        // SearchActivity.
        shadowOf(list).clickMenuItem(2);
        assertEquals(AddDeviceActivity.class.getName(), started(list).getComponent().getClassName());

        shadowOf(list).clickMenuItem(1);
        SearchActivity search = next(list);
        search.findViewById(R.id.searchImage).performClick();
        // Searching with an empty field shows the Search_ConditionNull toast instead of querying.
        expectToast(search.getString(R.string.Search_ConditionNull));
        ((EditText) search.findViewById(R.id.searchEdit)).setText(" van ");
        shadowOf(search).clickMenuItem(2);
        RecyclerView found = search.findViewById(R.id.recyclerview);
        waitForRows(found, 1);
        assertEquals(asList("Van"), names(found));
        shot(search, "j10-search");
        found.getChildAt(0).performClick();
        assertEquals(12, main.getSharedPreferences("globalvariable", 0).getInt("DeviceID", 0));
        Intent back = started(search);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Picking the result stores device 12 and starts MainActivity with CLEAR_TOP. This returns
        // to the existing main screen by closing the activities above it, rather than stacking a
        // second one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void addsADeviceWithAScannedImeiANewGroupAndAnIcon() throws Exception {
        ActivityController<MainActivity> controller = home("demo", "demo123");
        MainActivity main = controller.get();
        View tab = devicesTab(main);
        tab.findViewById(R.id.addImage).performClick();
        AddDeviceActivity add = next(main);
        add.findViewById(R.id.btn_ok).performClick();
        // Submitting the empty form shows the AddDevice_Empty toast.
        expectToast(add.getString(R.string.AddDevice_Empty));

        add.findViewById(R.id.group).performClick();
        GroupActivity groups = next(add);
        RecyclerView groupRows = groups.findViewById(R.id.recyclerView);
        waitForRows(groupRows, 2);
        assertEquals(asList("Cars", "Trucks"), names(groupRows));
        // The toolbar's add action asks for a group name in a dialog. After OK the list grows from
        // two groups to three, with the new group last.
        groups.getToolbar().getMenu().performIdentifierAction(R.id.add, 0);
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        editText(ask.getWindow().getDecorView()).setText("Boats");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(groupRows, 3);
        shot(groups, "j10-groups");
        groupRows.getChildAt(2).performClick();
        giveBack(add, groups);
        // After giveBack, the add screen shows the chosen group's name.
        assertEquals("Boats", label(add.findViewById(R.id.group)));

        add.findViewById(R.id.iconLayout).performClick();
        IconListActivity icons = next(add);
        RecyclerView iconRows = icons.findViewById(R.id.recyclerView);
        waitForRows(iconRows, 3);
        // The second icon in the list is labelled "Truck".
        iconRows.getChildAt(1).performClick();
        giveBack(add, icons);
        assertEquals("Truck", label(add.findViewById(R.id.select)));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the camera permission already granted, the scan button is expected to open
        // QrCodeActivity next.
        add.findViewById(R.id.scan).performClick();
        QrCodeActivity scanner = next(add);
        // The IMEI is typed into the scanner's text field and confirmed with its OK button. The
        // returned value then fills the imei field.
        editText(scanner.getWindow().getDecorView()).setText("860000000000031");
        text(scanner.getWindow().getDecorView(), scanner.getString(android.R.string.ok)).performClick();
        giveBack(add, scanner);
        assertEquals("860000000000031", label(add.findViewById(R.id.imei)));

        ((EditText) add.findViewById(R.id.name)).setText("Tracker");
        add.findViewById(R.id.btn_ok).performClick();
        // The first submit succeeds. Submitting the same IMEI again gives AddDevice_State1008, and
        // the unknown IMEI 860000000000099 gives AddDevice_State1007.
        expectToast(add.getString(R.string.AddDevice_AddSuccess));
        shot(add, "j10-add-device");
        add.findViewById(R.id.btn_ok).performClick();
        expectToast(add.getString(R.string.AddDevice_State1008));
        ((EditText) add.findViewById(R.id.imei)).setText("860000000000099");
        add.findViewById(R.id.btn_ok).performClick();
        expectToast(add.getString(R.string.AddDevice_State1007));

        // Pausing and resuming the main screen reloads the Devices tab, so Tracker appears as the
        // fourth device.
        controller.pause().resume();
        waitFor(() -> counts(tab).startsWith("All(4)"), 10000);
        assertEquals(asList("Sedan", "Van", "Truck", "Tracker"), names(rows(tab)));
    }

    @Test
    public void theDeviceListScreenComesBackAfterARotation() throws Exception {
        MainActivity main = home("demo", "demo123").get();
        main.findViewById(R.id.home_list).performClick();
        // The activity is built from the started intent so this test holds its controller. Only a
        // controller can call recreate.
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, started(main)).setup();
        waitFor(() -> counts(list.get().getWindow().getDecorView()).startsWith("All(3)"), 10000);
        // recreate replaces the activity instance, so the screen is read again from list.get()
        // rather than from the old decor view.
        list.recreate();
        View screen = list.get().getWindow().getDecorView();
        waitFor(() -> counts(screen).startsWith("All(3)"), 10000);
        assertEquals("All(3) Online(2) Inactive(0) Offline(1)", counts(screen));
        // The hand-built activity is torn down here so it does not outlive the test.
        list.pause().stop().destroy();
    }

    @Test
    public void leavingWhileTheDevicesTabLoadsLeavesNothingBehind() throws Exception {
        ActivityController<MainActivity> main = home("demo", "demo123");
        View tab = devicesTab(main.get());
        ((EditText) tab.findViewById(R.id.Devicelisthost_SearchEditText)).setText("VAN");
        // The search text starts a reload. Destroying the main screen right away, then sleeping
        // and idling, lets any late reply arrive after the screens are gone. The test passes if
        // nothing throws.
        main.pause().stop().destroy();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search returning the first EditText under root, or null when there is none.
     */
    private static EditText editText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deviceListLoadedAgainKeepsItsCounts() throws Exception {
        MainActivity main = home("demo", "demo123").get();
        main.findViewById(R.id.home_list).performClick();
        DeviceListActivity list = next(main);
        View screen = list.getWindow().getDecorView();
        waitFor(() -> counts(screen).startsWith("All(3)"), 10000);
        String counts = counts(screen);
        // Loads the list a second time, waits for the latest dialog to close, then expects the
        // same counts as before.
        list.initData(null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals(counts, counts(screen));
    }
}
