/*
 * Checks that App.getCurrentDevice picks the list entry whose id equals the DeviceID stored in the
 * "globalvariable" preferences, under Robolectric.
 */
package com.solnefen.cheji;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.solnefen.cheji.model.DeviceListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void currentDeviceIsTheListEntryOfTheStoredDeviceId() {
        DeviceListModel first = new DeviceListModel();
        first.id = 5;
        DeviceListModel second = new DeviceListModel();
        second.id = 7;
        App app = App.getInstance();
        app.setDeviceList(new ArrayList<>(Arrays.asList(first, second)));

        // commit() writes synchronously, so the next lookup sees 7. assertSame demands the very
        // list object, and an id matching no entry, like 9 below, gives null.
        app.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit().putInt("DeviceID", 7).commit();
        assertSame(second, app.getCurrentDevice());

        app.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit().putInt("DeviceID", 9).commit();
        assertNull(app.getCurrentDevice());
    }
}
