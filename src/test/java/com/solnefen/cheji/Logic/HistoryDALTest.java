/*
 * Tests the data-access classes for device history, monthly history counts, geofences and alarm
 * lists against the local tracking server that PlatformTest starts before each test and stops
 * after it. Each test reuses one DAL instance across several calls. After every call it reads
 * returnstate() and the returned list, so each assertion checks only what the latest call left
 * behind. Most expectations are keyed to device 11 and TODAY, so the server's data is expected to
 * hold points dated on the current day.
 */
package com.solnefen.cheji.Logic;

import com.google.gson.Gson;
import com.solnefen.cheji.model.DeviceHistoryModel;
import com.solnefen.cheji.model.GeoFenceModel;
import com.solnefen.cheji.model.MonthHistoryDetailsModel;
import com.solnefen.cheji.model.WarmListModel;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class HistoryDALTest extends PlatformTest {

    @Test
    public void givesTheHistoryOfATimeRangeAndTheDaysOfAMonth() {
        GetDevicesHistoryDAL history = new GetDevicesHistoryDAL();
        // A 45-minute window of today for device 11 gives state 0 and four points. The first point
        // is at 07:50, five minutes after the window opens.
        history.returnGetDevicesHistory("", 11, TODAY + " 07:45:00", TODAY + " 08:30:00", 0, "Baidu");
        assertEquals(0, history.returnstate());
        ArrayList<DeviceHistoryModel> points = history.returnDeviceHistoryList();
        assertEquals(4, points.size());
        assertEquals(TODAY + " 07:50:00", points.get(0).date);
        // Times without seconds are accepted as well. With 1 as the fifth argument, the second
        // point's datatype is "2".
        history.returnGetDevicesHistory("", 11, TODAY + " 07:45", TODAY + " 08:30", 1, "Baidu");
        assertEquals("2", history.returnDeviceHistoryList().get(1).datatype);
        // The earlier window, ending where the last one began, starts with a record whose devstop
        // is "1" and devsminutes is "10".
        history.returnGetDevicesHistory("", 11, TODAY + " 07:00:00", TODAY + " 07:45:00", 0, "Baidu");
        assertEquals("1", history.returnDeviceHistoryList().get(0).devstop);
        assertEquals("10", history.returnDeviceHistoryList().get(0).devsminutes);
        // With 3 as the fifth argument over the midnight-to-07:00 window, the state is 100 rather
        // than 0. The state, not only the list, tells the outcome.
        history.returnGetDevicesHistory("", 11, TODAY + " 00:00:00", TODAY + " 07:00:00", 3, "Baidu");
        assertEquals(100, history.returnstate());

        LocalDate today = LocalDate.now();
        // The month is sent as year and month value joined by a hyphen with no zero padding, so
        // March goes out as the year followed by "-3".
        String reply = new GetMonthHistoryDetailsDAL().getMonthHistoryDetails(11, today.getYear() + "-" + today.getMonthValue());
        // Each day is turned into a "date=count" string, so one comparison checks both fields. The
        // newest entry is expected to be today with 7 records.
        List<String> days = new Gson().fromJson(reply, MonthHistoryDetailsModel.class).MonthHistoryDetails.stream()
                .map(d -> d.DateTimes + "=" + d.HisCount).collect(Collectors.toList());
        assertEquals(TODAY + "=7", days.get(days.size() - 1));
        // A month with no data parses to an empty MonthHistoryDetails list, not a failure.
        assertEquals(0, new Gson().fromJson(new GetMonthHistoryDetailsDAL().getMonthHistoryDetails(11, "2001-1"),
                MonthHistoryDetailsModel.class).MonthHistoryDetails.size());
    }

    @Test
    public void savesListsAndDeletesFences() {
        // Device 11 starts with two fences.
        GetGeofenceListDAL list = new GetGeofenceListDAL();
        list.returnGetGeofence(11, "Baidu");
        assertEquals(2, list.returnGeoFenceList().size());
        GeoFenceModel fence = new GeoFenceModel();
        fence.fenceName = "School";
        fence.latitude = "22.55";
        fence.longitude = "114.06";
        fence.radius = 800;
        SaveGeofenceDAL save = new SaveGeofenceDAL();
        // The new School fence has no id and is saved with true as the last argument. The fence
        // read back from the list is saved with false.
        save.returnDelGeofence(fence, 0, 11, "Baidu", true);
        assertEquals(0, save.returnstate());
        // This fence comes from the list and so carries its id. The later listing shows three
        // fences with "Home 2" first, which confirms the rename updated it rather than adding a
        // fourth.
        fence = list.returnGeoFenceList().get(0);
        fence.fenceName = "Home 2";
        save.returnDelGeofence(fence, 0, 11, "Baidu", false);
        assertEquals(0, save.returnstate());
        // Saving the same fence under device 12 is refused with state 1.
        save.returnDelGeofence(fence, 0, 12, "Baidu", false);
        assertEquals(1, save.returnstate());

        // Asking with "Google" returns the same stored fences. School is last, with isLBS "1" and
        // its 800 radius kept.
        list.returnGetGeofence(11, "Google");
        List<GeoFenceModel> fences = list.returnGeoFenceList();
        assertEquals("Home 2", fences.get(0).fenceName);
        assertEquals("School", fences.get(2).fenceName);
        assertEquals("1", fences.get(2).isLBS);
        assertEquals(800, fences.get(2).radius, 0);

        DelGeofenceDAL delete = new DelGeofenceDAL();
        // Deleting through device 12 fails with state 1. Through device 11 it succeeds, and the
        // list drops back to two fences.
        delete.returnDelGeofence(fences.get(2).geofenceID, 12);
        assertEquals(1, delete.returnstate());
        delete.returnDelGeofence(fences.get(2).geofenceID, 11);
        assertEquals(0, delete.returnstate());
        list.returnGetGeofence(11, "Baidu");
        assertEquals(2, list.returnGeoFenceList().size());
        // An unknown device id gives an empty list rather than an error state.
        list.returnGetGeofence(99, "Baidu");
        assertEquals(0, list.returnGeoFenceList().size());
    }

    @Test
    public void listsTheAlarmsOfAUserOrADeviceNewestFirst() {
        GetWarnListDAL warn = new GetWarnListDAL();
        // The first of the four alarms returned is Sedan's "Left fence" alarm.
        warn.returnGetWarnList(1, 1, 1000, 0, "8", "en");
        assertEquals(0, warn.returnstate());
        List<WarmListModel> alarms = warn.returnWarmList();
        assertEquals(4, alarms.size());
        assertEquals("Left fence", alarms.get(0).notificationname);
        assertEquals("Sedan", alarms.get(0).name);
        // Changing the second and third arguments to 2 and 2 puts "Power cut" first instead.
        warn.returnGetWarnList(1, 2, 2, 0, "8", "en");
        assertEquals("Power cut", warn.returnWarmList().get(0).notificationname);
        // With 1 as the fourth argument, id 21 yields one alarm while id 12 yields a non-zero
        // state.
        warn.returnGetWarnList(21, 1, 1000, 1, "8", "en");
        assertEquals(1, warn.returnWarmList().size());
        warn.returnGetWarnList(12, 1, 1000, 1, "8", "en");
        assertNotEquals(0, warn.returnstate());
    }
}
