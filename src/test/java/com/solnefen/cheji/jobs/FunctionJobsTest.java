/*
 * Robolectric tests that drive the function tab, the screens it opens, the alarm list behind the
 * bell and the About screen with real clicks, against a platform that JobsRun starts fresh before
 * each test and stops after it. The helpers log in, switch to the tab, find grid cells by order
 * id, tap them and take the activity that was started. The click helper clears the toast shadow,
 * presses a view and waits for the toast the reply brings. Device choice is switched by writing
 * DeviceID into the "globalvariable" preferences. Most tests send a setting and then reopen its
 * screen to check that it comes back.
 */
package com.solnefen.cheji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solnefen.cheji.App;
import com.solnefen.cheji.AppRun;
import com.solnefen.cheji.R;
import com.solnefen.cheji.adapter.AlarmSettingsAdapter;
import com.solnefen.cheji.model.AlarmSettingsModel;
import com.solnefen.cheji.model.OrderSetModel;
import com.solnefen.cheji.ui.activity.AboutsoftwareActivity;
import com.solnefen.cheji.ui.activity.AlarmSettingsActivity;
import com.solnefen.cheji.ui.activity.ChargeActivity;
import com.solnefen.cheji.ui.activity.FunctionCommandActivity;
import com.solnefen.cheji.ui.activity.FunctionSMSActivity;
import com.solnefen.cheji.ui.activity.LowBatteryActivity;
import com.solnefen.cheji.ui.activity.MainActivity;
import com.solnefen.cheji.ui.activity.MessageListActivity;
import com.solnefen.cheji.ui.activity.RemoteListenActivity;
import com.solnefen.cheji.ui.activity.SoundFilesListActivity;
import com.solnefen.cheji.ui.activity.VoiceSafeActivity;
import com.solnefen.cheji.ui.activity.WebViewActivity;
import com.solnefen.cheji.ui.activity.WhiteListActivity;
import com.solnefen.cheji.ui.activity.WorkMode2Activity;
import com.solnefen.cheji.ui.activity.WorkModeActivity;
import com.solnefen.cheji.ui.fragment.MyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Issue 12: the function tab and its screens, alarms and About, run from the login on a fresh tracking stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunctionJobsTest {

    @Before
    public void start() {
        // Each test gets its own platform state, so values sent in one test never show up in
        // another.
        JobsRun.freshPlatform();
    }

    @After
    public void stop() {
        JobsRun.stopPlatform();
    }

    /**
     * Every wait in this class goes through JobsRun.waitFor with the same limit of 20000.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        JobsRun.waitFor(done, 20000);
    }

    /**
     * Expected messages are resolved from resources rather than written out, so the assertions
     * follow whatever text the app's resources give.
     */
    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The latest toast's text, also of a toast with its own view (ToastUtils). */
    static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // ShadowToast only reports text for toasts made with text; a null toast or a text toast is
        // answered here, and anything else falls through to the custom view.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return toast == null ? null : ShadowToast.getTextOfLatestToast().toString();
        }
        // The message is taken from the first TextView found depth-first in the toast's own view.
        return ((TextView) find(toast.getView(), TextView.class)).getText().toString();
    }

    static void idle() {
        // Runs every task queued on the paused main looper, so posted work such as a pending
        // re-enable has run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view as a user would; ButterKnife takes one click per frame, and a test ending mid-frame leaves it blocked. */
    static void press(View view) throws Exception {
        idle();
        // The static flag is forced on by reflection because the post that would re-enable it may
        // not have run between two presses in a test.
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        view.performClick();
    }

    /**
     * The view must be a TextView or subclass; any other id throws ClassCastException.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * setText fires any TextWatcher on the field, which the SMS character count relies on.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void selectDevice(int id) {
        // commit() writes synchronously, so the next click already reads the new DeviceID; the
        // tests use -1 where no device should be selected.
        RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit().putInt("DeviceID", id).commit();
    }

    /** Logs in on the login screen and waits on the home screen until a device is selected. */
    static MainActivity login(String account, String password) throws Exception {
        MainActivity main = JobsRun.login(account, password).get();
        // The home screen can appear before its current device is set, so the wait holds until one
        // exists.
        waitFor(() -> App.getInstance().getCurrentDevice() != null);
        return main;
    }

    /** Logs in as demo and shows the function tab. */
    static MainActivity functions() throws Exception {
        MainActivity main = login("demo", "demo123");
        // Page 2 of the home screen is the function tab; its grid is filled later, hence the wait
        // for a first cell.
        main.setPage(2);
        GridView grid = main.findViewById(R.id.Command_GridView);
        waitFor(() -> grid.getCount() > 0);
        return main;
    }

    /**
     * Linear search of the grid's items by OrderID; an order the device lacks fails the test with
     * a readable AssertionError instead of a bad position.
     */
    static int cell(MainActivity main, String orderId) {
        GridView grid = main.findViewById(R.id.Command_GridView);
        for (int p = 0; p < grid.getCount(); p++) {
            if (((OrderSetModel) grid.getItemAtPosition(p)).OrderID.equals(orderId)) {
                return p;
            }
        }
        throw new AssertionError(orderId + " not in the function tab");
    }

    static void tap(MainActivity main, String orderId) {
        GridView grid = main.findViewById(R.id.Command_GridView);
        int p = cell(main, orderId);
        // The cell view is built straight from the adapter and passed to performItemClick with the
        // position used as the id too, so the grid's item listener runs as on a real tap.
        grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
    }

    /** Taps the function and opens the screen it starts. */
    static <T extends Activity> T open(MainActivity main, String orderId) throws Exception {
        tap(main, orderId);
        // The screen type is inferred from the assignment at the call site, so a tap that starts a
        // different activity fails there with ClassCastException.
        return JobsRun.next(main);
    }

    /** Clicks the view and returns the toast the reply brings. */
    static String click(Activity screen, int id) throws Exception {
        // Clearing first keeps an earlier toast from satisfying the wait below.
        ShadowToast.reset();
        press(screen.findViewById(id));
        waitFor(() -> toast() != null);
        return toast();
    }

    static void pickTime(Activity screen, int id, int hour, int minute) throws Exception {
        // The pressed field opens a TimePickerDialog; updateTime followed by the positive button
        // delivers the time to its listener, e.g. 23 and 30 show as "23:30".
        press(screen.findViewById(id));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String sent() {
        // The toast every successful send is expected to bring.
        return str(R.string.OrderSet_SendSuccess);
    }

    @Test
    public void theFunctionTabShowsTheDeviceFunctionsAndATapOpensTheirScreen() throws Exception {
        MainActivity main = functions();
        GridView grid = main.findViewById(R.id.Command_GridView);
        // Cell 9013 is rendered through the adapter to check its title and which drawable resource
        // its icon was created from.
        View sms = grid.getAdapter().getView(cell(main, "9013"), null, grid);
        assertEquals("SMS order", ((TextView) sms.findViewById(R.id.Title_TextView)).getText().toString());
        assertEquals(R.drawable.func_item_sms, shadowOf(((ImageView) sms.findViewById(R.id.GridView_ImageView)).getDrawable()).getCreatedFromResId());
        AppRun.screenshot(main, "j12-function-tab");
        // Order id paired with the activity its tap must start.
        Object[][] screens = {{"9000", FunctionCommandActivity.class}, {"9013", FunctionSMSActivity.class}, {"9003", WorkModeActivity.class},
                {"9004", WorkMode2Activity.class}, {"9005", LowBatteryActivity.class}, {"9002", RemoteListenActivity.class},
                {"9036", VoiceSafeActivity.class}, {"9011", ChargeActivity.class}, {"9010", AlarmSettingsActivity.class},
                {"9032", SoundFilesListActivity.class}};
        for (Object[] screen : screens) {
            tap(main, (String) screen[0]);
            // JobsRun.started returns the intent main started last, or null when nothing was
            // started.
            Intent started = JobsRun.started(main);
            assertEquals(((Class<?>) screen[1]).getName(), started.getComponent().getClassName());
        }
        // With DeviceID -1 the tap starts no screen and only shows the not-selected toast.
        selectDevice(-1);
        tap(main, "9000");
        assertNull(JobsRun.started(main));
        assertEquals(str(R.string.device_not_select), toast());
    }

    @Test
    public void plainOrdersAreSentAndEachStatusHasItsMessage() throws Exception {
        MainActivity main = functions();
        // 9001 and 9012 both open a command screen whose OK button sends at once.
        FunctionCommandActivity factory = open(main, "9001");
        assertEquals(str(R.string.func_tip_factory), text(factory, R.id.label));
        assertEquals(sent(), click(factory, R.id.btn_ok));
        assertEquals(sent(), click(open(main, "9012"), R.id.btn_ok));
        FunctionCommandActivity reboot = open(main, "9000");
        assertEquals(str(R.string.func_tip_reboot), text(reboot, R.id.label));
        AppRun.screenshot(reboot, "j12-reboot");
        assertEquals(sent(), click(reboot, R.id.btn_ok));
        // The reboot screen stays open while the device changes, so each click reads the device
        // again rather than the one it was opened with.
        selectDevice(13); // offline
        assertEquals(str(R.string.OrderSet_Status_Failure), click(reboot, R.id.btn_ok));
        // Both the cached current device and the stored DeviceID are set to 99, so the request
        // names 99 whichever of the two the screen reads.
        App.getInstance().getCurrentDevice().id = 99; // unknown to the platform
        selectDevice(99);
        assertEquals(str(R.string.OrderSet_Status_Abnormal), click(reboot, R.id.btn_ok));
        selectDevice(-1);
        assertEquals(str(R.string.device_not_select), click(reboot, R.id.btn_ok));
    }

    @Test
    public void deepSleepIsSentAndShownNextTime() throws Exception {
        MainActivity main = functions();
        FunctionCommandActivity sleep = open(main, "9014");
        CompoundButton on = sleep.findViewById(R.id.deepSleepSwitch);
        // A device with nothing saved starts switched off with a 22:00 start.
        assertFalse(on.isChecked());
        assertEquals("22:00", text(sleep, R.id.startTime));
        on.performClick();
        pickTime(sleep, R.id.startTime, 23, 30);
        assertEquals(sent(), click(sleep, R.id.btn_ok));
        // Reopening reads back what was sent; the end time was never changed here and comes back
        // as 06:00.
        sleep = open(main, "9014");
        AppRun.screenshot(sleep, "j12-deep-sleep");
        assertTrue(((CompoundButton) sleep.findViewById(R.id.deepSleepSwitch)).isChecked());
        assertEquals("23:30", text(sleep, R.id.startTime));
        assertEquals("06:00", text(sleep, R.id.endTime));
    }

    @Test
    public void theSmsOrderCountsItsCharactersAndIsShownNextTime() throws Exception {
        MainActivity main = functions();
        FunctionSMSActivity sms = open(main, "9013");
        type(sms, R.id.PushText_EditText, "SOS,1,2");
        // "SOS,1,2" is seven characters, shown against a limit of 35 as "7/35".
        assertEquals("7/35", text(sms, R.id.WordCount_TextView));
        assertEquals(sent(), click(sms, R.id.btn_ok));
        sms = open(main, "9013");
        AppRun.screenshot(sms, "j12-sms");
        // The sent text and its count are restored on a fresh screen.
        assertEquals("SOS,1,2", text(sms, R.id.PushText_EditText));
        assertEquals("7/35", text(sms, R.id.WordCount_TextView));
        assertEquals("", text(open(main, "9002"), R.id.edit1)); // the remote-listen numbers stay apart
    }

    @Test
    public void workModeAndPowerSavingAreSentAndShownNextTime() throws Exception {
        MainActivity main = functions();
        WorkModeActivity mode = open(main, "9003");
        ((Spinner) mode.findViewById(R.id.spinner)).setSelection(9); // 12 hours
        assertEquals(sent(), click(mode, R.id.btn_ok));
        WorkMode2Activity save = open(main, "9004");
        // The power-saving screen shows the same spinner position, so it reads the work mode
        // stored by the other screen.
        assertEquals(9, ((Spinner) save.findViewById(R.id.spinner)).getSelectedItemPosition());
        save.findViewById(R.id.saveRadioButton).performClick();
        pickTime(save, R.id.start1, 8, 0);
        // With start1 at 08:00 and end1 not yet set after it, the send is refused with the
        // end-before-start message.
        assertEquals(str(R.string.History_Tips_EndTimeLessThanStartTime), click(save, R.id.btn_ok1));
        pickTime(save, R.id.end1, 12, 0);
        pickTime(save, R.id.start2, 13, 0);
        pickTime(save, R.id.end2, 18, 30);
        assertEquals(sent(), click(save, R.id.btn_ok1));
        save = open(main, "9004");
        AppRun.screenshot(save, "j12-power-saving");
        assertTrue(((CompoundButton) save.findViewById(R.id.saveRadioButton)).isChecked());
        // The four pickers joined with spaces make one string to compare against the times that
        // were sent.
        assertEquals("08:00 12:00 13:00 18:30", text(save, R.id.start1) + " " + text(save, R.id.end1) + " "
                + text(save, R.id.start2) + " " + text(save, R.id.end2));
        assertEquals(9, ((Spinner) save.findViewById(R.id.spinner)).getSelectedItemPosition());
        // A work mode of 12 hours or more leaves no deep sleep to set.
        FunctionCommandActivity sleep = open(main, "9014");
        // Both controls are left unclickable rather than hidden.
        assertFalse(sleep.findViewById(R.id.btn_ok).isClickable());
        assertFalse(sleep.findViewById(R.id.deepSleepSwitch).isClickable());
    }

    @Test
    public void lowBatteryAlarmAndRemoteListenNumbersAreSentAndShownNextTime() throws Exception {
        MainActivity main = functions();
        LowBatteryActivity battery = open(main, "9005");
        CheckBox alarm = battery.findViewById(R.id.checkbox);
        // The alarm starts unchecked; after one click and a send, a reopened screen shows it
        // checked.
        assertFalse(alarm.isChecked());
        alarm.performClick();
        assertEquals(sent(), click(battery, R.id.btn_ok));
        assertTrue(((CheckBox) open(main, "9005").findViewById(R.id.checkbox)).isChecked());
        RemoteListenActivity listen = open(main, "9002");
        type(listen, R.id.edit1, "13700000001");
        type(listen, R.id.edit3, "13700000003");
        assertEquals(sent(), click(listen, R.id.btn_ok));
        listen = open(main, "9002");
        AppRun.screenshot(listen, "j12-remote-listen");
        // edit2 was left empty, so the joined text has two bars between the first and third
        // numbers.
        assertEquals("13700000001||13700000003", text(listen, R.id.edit1) + "|" + text(listen, R.id.edit2) + "|" + text(listen, R.id.edit3));
    }

    @Test
    public void voiceAntiTheftKeepsAWhiteListAndDialsTheDevice() throws Exception {
        MainActivity main = functions();
        VoiceSafeActivity voice = open(main, "9036");
        // With no device phone number typed, the OK button only asks for one.
        assertEquals(str(R.string.OrderSet_InputDevicePhone), click(voice, R.id.btn_ok));
        voice.findViewById(R.id.whiteListRelative).performClick();
        WhiteListActivity whiteList = JobsRun.next(voice);
        type(whiteList, R.id.edit1, "13800000001");
        type(whiteList, R.id.edit2, "13800000002");
        assertEquals(sent(), click(whiteList, R.id.btn_ok));
        // A successful send finishes the white-list screen by itself.
        assertTrue(whiteList.isFinishing());
        JobsRun.giveBack(voice, whiteList);
        voice.findViewById(R.id.whiteListRelative).performClick();
        // After the list is handed back, reopening it passes the saved numbers as CmdValue, each
        // followed by a comma.
        assertEquals("13800000001,13800000002,", JobsRun.started(voice).getStringExtra("CmdValue"));
        // The spaces around the number are trimmed away, so the dial intent carries
        // "tel:13900000011".
        type(voice, R.id.phoneEdit, " 13900000011 ");
        voice.findViewById(R.id.btn_ok).performClick();
        Intent dial = JobsRun.started(voice);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000011", dial.getDataString());
    }

    @Test
    public void simTopUpRowsOpenTheirWebPage() throws Exception {
        ChargeActivity charge = open(functions(), "9011");
        AppRun.screenshot(charge, "j12-sim-top-up");
        charge.findViewById(R.id.number1064).performClick();
        WebViewActivity page = JobsRun.next(charge);
        // The row's title and address reach the web screen as the TitleStr and URL extras, and the
        // WebView found in its tree must have loaded exactly that address.
        assertEquals("1064号段充值入口", page.getIntent().getStringExtra("TitleStr"));
        assertTrue(page.getIntent().getStringExtra("URL").startsWith("http://www.jdsim.com.cn/"));
        assertEquals(page.getIntent().getStringExtra("URL"), shadowOf((android.webkit.WebView) find(page.getWindow().getDecorView(),
                android.webkit.WebView.class)).getLastLoadedUrl());
        assertTrue(find(page.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class) != null);
    }

    /**
     * Depth-first, pre-order search that includes the root and returns the first view of the given
     * type, or null when none is found.
     */
    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static CompoundButton alarmSwitch(AlarmSettingsActivity alarms, int row) {
        RecyclerView list = alarms.findViewById(R.id.recyclerView);
        // The row must already be bound; a row that is not laid out gives a null holder and a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.alarmSwitch);
    }

    @Test
    public void alarmSettingsShowTheAlarmTypesAndSendAChange() throws Exception {
        MainActivity main = functions();
        AlarmSettingsActivity alarms = open(main, "9010");
        RecyclerView list = alarms.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The device has three alarm types, and row 1 is Low battery, switched on.
        assertEquals(3, list.getAdapter().getItemCount());
        CompoundButton lowBattery = alarmSwitch(alarms, 1);
        assertEquals("Low battery", ((TextView) ((View) lowBattery.getParent()).findViewById(R.id.nameText)).getText().toString());
        assertTrue(lowBattery.isChecked());
        // The pressed state is set around the click as a user's touch would be, so a listener that
        // uses isPressed to tell user changes from rebinding treats this as one.
        lowBattery.setPressed(true);
        lowBattery.performClick();
        lowBattery.setPressed(false);
        // The adapter's model for row 1 turning off shows that the change was applied before the
        // screen is reopened.
        waitFor(() -> !((AlarmSettingsModel) ((AlarmSettingsAdapter) list.getAdapter()).getData().get(1)).IsP);
        AlarmSettingsActivity reopened = open(main, "9010");
        waitFor(() -> ((RecyclerView) reopened.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        AppRun.screenshot(reopened, "j12-alarm-settings");
        // Only the switched row changes; rows 0 and 2 stay on.
        assertTrue(alarmSwitch(reopened, 0).isChecked());
        assertFalse(alarmSwitch(reopened, 1).isChecked());
        assertTrue(alarmSwitch(reopened, 2).isChecked());
    }

    static int rows(MessageListActivity messages) {
        return ((RecyclerView) messages.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void theBellListsTheAlarmsWithRefreshOrSaysThereAreNone() throws Exception {
        MainActivity main = login("demo", "demo123");
        press(main.findViewById(R.id.alertImage));
        MessageListActivity messages = JobsRun.next(main);
        waitFor(() -> rows(messages) > 0);
        AppRun.screenshot(messages, "j12-alarm-list");
        // The demo device has four alarms.
        assertEquals(4, rows(messages));
        // setRefreshing(true) alone does not call the refresh listener, so the private listener is
        // read by reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout refresh = messages.findViewById(R.id.refreshLayout);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        // The refresh replaces the rows rather than appending to them, so the count stays at four.
        assertEquals(4, rows(messages));

        MainActivity device = login("860000000000012", "123456"); // a device with no alarms
        // Cleared so that only the empty-list toast can end the wait.
        ShadowToast.reset();
        press(device.findViewById(R.id.alertImage));
        MessageListActivity none = JobsRun.next(device);
        waitFor(() -> toast() != null);
        assertEquals(str(R.string.sos_no_data), toast());
        assertEquals(0, rows(none));
    }

    @Test
    public void aboutShowsTheVersionAndChecksForAnUpdate() throws Exception {
        MainActivity main = login("demo", "demo123");
        waitFor(() -> ShadowDialog.getLatestDialog() != null); // the update prompt at the start
        ShadowDialog.getLatestDialog().dismiss();
        // Page 3 is the tab holding MyFragment, whose first child is the About row.
        main.setPage(3);
        View about = ((android.view.ViewGroup) JobsRun.fragment(main, MyFragment.class).getView()).getChildAt(0);
        assertEquals(str(R.string.More_AboutSoftware), ((TextView) about).getText().toString());
        about.performClick();
        AboutsoftwareActivity screen = JobsRun.next(main);
        assertEquals("1.0", text(screen, R.id.Application_Version));
        // Cleared so that the update prompt from login cannot satisfy the wait for the new dialog.
        ShadowDialog.reset();
        screen.findViewById(R.id.checkVersion).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog update = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        AppRun.screenshot(screen, "j12-about");
        assertEquals("Version 9.9.9 is available.", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // The positive button opens the download address in a VIEW intent that ends in the apk
        // path.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = JobsRun.started(screen);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/download/app.apk"));
        System.setProperty("cheji.platform.url", "http://127.0.0.1:1/WebService.asmx"); // no platform
        // Port 1 on the loopback host refuses the connection, so the same button now yields the
        // network-failure toast.
        assertEquals(str(R.string.App_Tips_NetworkFailMessage), click(screen, R.id.checkVersion));
    }
}
