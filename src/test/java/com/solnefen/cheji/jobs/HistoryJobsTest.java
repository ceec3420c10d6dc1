/*
 * Robolectric tests of history playback on three screens: the newer Baidu screen reached from the
 * home screen, the older DevicesHistoryActivity, and the Google screen. Setup, waits and teardown
 * come from TrackingJobsTest's statics: home(11) signs in for device 11, open and launch start
 * screens, until polls, log holds the platform requests as text whose parameters are asserted, and
 * prefs gives the stored settings. Map results are read from the map objects themselves, such as
 * drawn shapes, camera position and the info window. Dates are counted from the day the class
 * loads, so the expected times hold on any run date.
 */
package com.solnefen.cheji.jobs;

import static com.solnefen.cheji.jobs.TrackingJobsTest.count;
import static com.solnefen.cheji.jobs.TrackingJobsTest.home;
import static com.solnefen.cheji.jobs.TrackingJobsTest.launch;
import static com.solnefen.cheji.jobs.TrackingJobsTest.open;
import static com.solnefen.cheji.jobs.TrackingJobsTest.log;
import static com.solnefen.cheji.jobs.TrackingJobsTest.prefs;
import static com.solnefen.cheji.jobs.TrackingJobsTest.text;
import static com.solnefen.cheji.jobs.TrackingJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.solnefen.cheji.R;
import com.solnefen.cheji.ui.activity.DevicesHistoryActivity;
import com.solnefen.cheji.ui.activity.DevicesHistoryActivity_GoogleMap;
import com.solnefen.cheji.utils.ToolClass;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stubmap.MapScene;

/** Issue 11, jobs 4 and 5: history playback on the new Baidu screen, the old Baidu screen and Google. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryJobsTest {
    /**
     * Fixed once at class load; every expected date in these tests is built from these two values.
     */
    static final LocalDate TODAY = LocalDate.now(), YESTERDAY = TODAY.minusDays(1);

    @After
    public void end() {
        // A throwaway TrackingJobsTest instance runs the same teardown the tracking tests use.
        new TrackingJobsTest().end();
    }

    static boolean shown(String message) {
        // Only a platform AlertDialog still showing with exactly this message counts;
        // String.valueOf turns a missing message into "null", which never matches.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && d.isShowing()
                && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())));
    }

    static int lines(MapScene map, int points) {
        // Counts polylines with exactly this many points, so lines(map, 6) == 1 means one
        // six-point track is drawn.
        return (int) map.shapes.stream().filter(s -> s.kind == MapScene.LINE && s.lat.length == points).count();
    }

    static void press(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    /** Opens the calendar and picks a day of this or the previous month. */
    static void pick(Activity h, LocalDate day) throws InterruptedException {
        h.findViewById(R.id.dateTime).performClick();
        // Only a day in this month or the previous one can be reached, with at most one tap on the
        // back arrow; e.g. on the 1st, yesterday needs that tap.
        if (day.getMonthValue() != TODAY.getMonthValue()) {
            h.findViewById(R.id.leftImage).performClick();
        }
        View cell = cell(h.findViewById(R.id.calendarView), day.getDayOfMonth());
        until(() -> cell.getTag() != null);
        cell.performClick();
        h.findViewById(R.id.confirmText).performClick();
    }

    /**
     * Matches on day of month alone, so the first cell in tree order carrying that day number
     * wins.
     */
    static View cell(View v, int day) {
        if (v.getTag() instanceof com.haibin.calendarview.Calendar && ((com.haibin.calendarview.Calendar) v.getTag()).getDay() == day) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = cell(((ViewGroup) v).getChildAt(i), day);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void baiduHistoryPlaysTheChosenDayWithItsPointsAndFilters() throws Exception {
        Activity main = home(11);
        main.findViewById(R.id.function1).performClick();
        Activity h = open(main);
        BaiduMap map = ((TextureMapView) h.findViewById(R.id.deviceHistoryMapview_baidu)).getMap();
        // One six-point track means today's load has been drawn; the logged request must show
        // Type=0 and an end of 23:59:00 today.
        until(() -> lines(map, 6) == 1);
        assertTrue(log.toString().contains("GetDevicesHistory {TimeZone=" + ToolClass.GetTimeZone() + ", Type=0, EndTime=" + TODAY + " 23:59:00"));
        TrackingJobsTest.shot(h, "j11-history-baidu");
        // Playback starts by itself and ends on the last point, 08:20:00.
        until(() -> shown("Playback finished"));
        assertEquals(TODAY + " 08:20:00", text(h, R.id.historyTime));

        CheckBox play = h.findViewById(R.id.playCheckBox);
        SeekBar seek = h.findViewById(R.id.seekBar);
        press(play);
        // After play is pressed again, the bar must move past its first position before the speed
        // is changed.
        until(() -> play.isChecked() && seek.getProgress() >= 1);
        h.findViewById(R.id.speedTextView).performClick();
        // One tap on the speed label moves it to 2x.
        assertEquals("2x", text(h, R.id.speedTextView));
        press(play);
        TrackingJobsTest.settle();
        seek.setPressed(true);
        // Stepping the progress 0 to 3 while the bar is pressed looks like a user's drag and lands
        // on the fourth point, at 08:00:00 and 25.0 km/h; the address arrives later.
        for (int k = 0; k <= 3; k++) {
            seek.setProgress(k); // dragged from the start to the fourth point
        }
        seek.setPressed(false);
        assertEquals(TODAY + " 08:00:00", text(h, R.id.historyTime));
        assertEquals("25.0 km/h", text(h, R.id.historySpeed));
        until(() -> text(h, R.id.historyAddress).equals("Central Park (842 m)"));
        TrackingJobsTest.settle();
        // The camera is zoomed in on the stop, and a tap 5 pixels above that point opens the
        // stop's info window for 07:30:00.
        map.camera(22.542, 114.056, 19, true);
        map.tap(map.x(114.056), map.y(22.542) - 5);
        View info = map.getInfoWindow().getView();
        assertEquals(TODAY + " 07:30:00", text(info, R.id.history_time));
        assertTrue(text(info, R.id.history_stop).startsWith("Stopped for: "));

        h.findViewById(R.id.dateTime).performClick();
        TextView todayCell = (TextView) cell(h.findViewById(R.id.calendarView), TODAY.getDayOfMonth());
        // The wait holds until today's cell has a second line of text, before the calendar is
        // cancelled.
        until(() -> todayCell.getText().toString().contains("\n"));
        h.findViewById(R.id.cancelText).performClick();
        pick(h, YESTERDAY);
        until(() -> lines(map, 6) == 1 && log.toString().contains("StartTime=" + YESTERDAY + " 00:00:00"));
        // Today's loads are counted first, so the wait after the next-day button needs a fresh
        // request rather than the earlier one.
        int loads = count("StartTime=" + TODAY + " 00:00:00");
        h.findViewById(R.id.nextText).performClick();
        until(() -> lines(map, 6) == 1 && count("StartTime=" + TODAY + " 00:00:00") > loads);
        assertEquals(114.04895, map.camLng, 1e-6);
        // LBS adds a seventh point and asks with Type=1; Wi-Fi then asks with Type=3.
        h.findViewById(R.id.lbsSwitch).performClick();
        until(() -> lines(map, 7) == 1 && log.toString().contains("Type=1"));
        h.findViewById(R.id.wifiSwitch).performClick();
        until(() -> lines(map, 7) == 1 && log.toString().contains("Type=3"));

        // Three days back has no history; the message shows and play stays unchecked.
        pick(h, TODAY.minusDays(3));
        until(() -> shown("No history for this period"));
        assertFalse(play.isChecked());
    }

    /** Sets the open date picker to the given day and time and confirms it. */
    static void picked(Activity a, LocalDate day, int hour) {
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        // The popup's second child holds five NumberPickers for year, month, day, hour and minute,
        // with minute set to 0; the second view in its first child confirms, so picked(h,
        // YESTERDAY, 10) shows yesterday at 10:00.
        ViewGroup root = (ViewGroup) popup.getContentView(), pickers = (ViewGroup) root.getChildAt(1);
        int[] values = {day.getYear(), day.getMonthValue(), day.getDayOfMonth(), hour, 0};
        for (int k = 0; k < 5; k++) {
            ((NumberPicker) pickers.getChildAt(k)).setValue(values[k]);
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
    }

    /**
     * With no ids the popup is only opened and confirmed, which is how the tests check that
     * confirming unchanged settings keeps them.
     */
    static void settings(Activity h, int... taps) {
        h.findViewById(R.id.Setting_Btn).performClick();
        View popup = shadowOf(h.getApplication()).getLatestPopupWindow().getContentView();
        for (int id : taps) {
            popup.findViewById(id).performClick();
        }
        popup.findViewById(R.id.Confirm_Text).performClick();
    }

    @Test
    public void theOldBaiduScreenRefusesAnEndBeforeTheStartPlaysAndKeepsItsSettings() throws Exception {
        home(11);
        Activity h = launch(DevicesHistoryActivity.class, new Intent());
        // The start defaults to today at midnight, and the yesterday option sets the end to
        // yesterday 23:59.
        assertEquals(TODAY + " 00:00", text(h, R.id.startTimeText));
        h.findViewById(R.id.yesterday_RadioButton).performClick();
        assertEquals(YESTERDAY + " 23:59", text(h, R.id.endTimeText));
        h.findViewById(R.id.customize_RadioButton).performClick();
        h.findViewById(R.id.endTimeText).performClick();
        // An end a year before the start is refused with a dialog and the earlier end is kept.
        picked(h, YESTERDAY.minusYears(1), 10);
        assertTrue(shown("The end time must be after the start time"));
        h.findViewById(R.id.endTimeText).performClick();
        picked(h, YESTERDAY, 10);
        assertEquals(YESTERDAY + " 10:00", text(h, R.id.endTimeText));

        BaiduMap map = ((TextureMapView) h.findViewById(R.id.deviceHistoryMapview_baidu)).getMap();
        h.findViewById(R.id.Title_CheckBox).performClick();
        until(() -> map.getInfoWindow() != null);
        // The request carries the custom range exactly; playback runs from 08:00:00 to 10:00:00.
        assertTrue(log.toString().contains("EndTime=" + YESTERDAY + " 10:00, DeviceID=11, StartTime=" + YESTERDAY + " 00:00"));
        assertEquals(YESTERDAY + " 08:00:00", text(map.getInfoWindow().getView(), R.id.history_time));
        TrackingJobsTest.shot(h, "j11-history-old");
        until(() -> shown("Playback finished"));
        assertEquals(YESTERDAY + " 10:00:00", text(map.getInfoWindow().getView(), R.id.history_time));

        // Turning on LBS and dot mode reloads with Type=1 and draws at least three overlays.
        settings(h, R.id.ShowLBSCheckSwitchButton, R.id.PlayMode_Dot_RadioButton);
        until(() -> log.toString().contains("Type=1") && map.getOverlays().size() >= 3);
        assertTrue(prefs().getBoolean("ShowLBSCheck", false));
        // A new screen confirmed without changes keeps ShowLBSCheck on and PlayModeInt at 1.
        Activity again = launch(DevicesHistoryActivity.class, new Intent());
        settings(again);
        assertTrue(prefs().getBoolean("ShowLBSCheck", false));
        assertEquals(1, prefs().getInt("PlayModeInt", 0));
    }

    @Test
    public void googleHistoryPlaysYesterday() throws Exception {
        Activity main = home(11);
        // With IsBaiduMap false, the same function button opens the Google screen.
        prefs().edit().putBoolean("IsBaiduMap", false).commit();
        main.findViewById(R.id.function1).performClick();
        Activity h = open(main);
        assertTrue(h instanceof DevicesHistoryActivity_GoogleMap);
        // A one-element array lets the async callback hand the map back out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) h.getFragmentManager().findFragmentById(R.id.GoogleMap)).getMapAsync(m -> map[0] = m);
        h.findViewById(R.id.yesterday_RadioButton).performClick();
        h.findViewById(R.id.Title_CheckBox).performClick();
        until(() -> map[0] != null && map[0].info != null && map[0].getPolylines().size() >= 1);
        assertTrue(log.toString().contains("MapType=Google"));
        assertTrue(text(map[0].info, R.id.history_time).startsWith(YESTERDAY + " 08:"));
        TrackingJobsTest.shot(h, "j11-history-google");
        until(() -> shown("Playback finished"));
        // Yesterday's playback on Google ends at 10:20:00.
        assertEquals(YESTERDAY + " 10:20:00", text(map[0].info, R.id.history_time));
    }

    @Test
    public void googleHistoryLoadedWhileHiddenPlaysOnOneTimerAndKeepsItsSettings() throws Exception {
        home(11);
        // ShowLBSCheck is stored beforehand so that it can be checked as kept at the end.
        prefs().edit().putBoolean("IsBaiduMap", false).putBoolean("ShowLBSCheck", true).commit();
        Activity h = launch(DevicesHistoryActivity_GoogleMap.class, new Intent());
        // The last controller opened belongs to this screen and is used to pause and resume it.
        ActivityController<?> c = TrackingJobsTest.opened.get(TrackingJobsTest.opened.size() - 1);
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) h.getFragmentManager().findFragmentById(R.id.GoogleMap)).getMapAsync(m -> map[0] = m);
        h.findViewById(R.id.yesterday_RadioButton).performClick();
        h.findViewById(R.id.Title_CheckBox).performClick();
        // The history request is made and the screen paused before the reply arrives.
        c.pause(); // left before the history arrives
        until(() -> map[0] != null && map[0].info != null);
        // After resuming briefly and pausing again, the time shown must not move in the next 1500
        // ms, so pausing stops playback.
        c.resume();
        Thread.sleep(300);
        TrackingJobsTest.settle();
        c.pause();
        String shown = text(map[0].info, R.id.history_time);
        Thread.sleep(1500);
        TrackingJobsTest.settle();
        assertEquals(shown, text(map[0].info, R.id.history_time));
        settings(h);
        assertTrue(prefs().getBoolean("ShowLBSCheck", false));
    }
}
