/*
 * Drives the logged-in main screen under Robolectric: each test logs in with the shared helpers
 * from LoginJobsTest, then clicks bottom-bar tabs, Me-page rows and dialogs. It checks the pager
 * position, started intents, toasts, preferences and logged requests. setUp and tearDown start and
 * stop the shared platform around every test, so each test logs in anew. The helpers loggedIn,
 * started and meRows are static and package-visible.
 */
package com.solnefen.cheji.jobs;

import static com.solnefen.cheji.jobs.LoginJobsTest.LOG;
import static com.solnefen.cheji.jobs.LoginJobsTest.click;
import static com.solnefen.cheji.jobs.LoginJobsTest.dialog;
import static com.solnefen.cheji.jobs.LoginJobsTest.logIn;
import static com.solnefen.cheji.jobs.LoginJobsTest.logged;
import static com.solnefen.cheji.jobs.LoginJobsTest.loginScreen;
import static com.solnefen.cheji.jobs.LoginJobsTest.next;
import static com.solnefen.cheji.jobs.LoginJobsTest.prefs;
import static com.solnefen.cheji.jobs.LoginJobsTest.string;
import static com.solnefen.cheji.jobs.LoginJobsTest.toast;
import static com.solnefen.cheji.jobs.LoginJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solnefen.cheji.App;
import com.solnefen.cheji.AppRun;
import com.solnefen.cheji.R;
import com.solnefen.cheji.pay.PayActivity;
import com.solnefen.cheji.ui.activity.AboutsoftwareActivity;
import com.solnefen.cheji.ui.activity.DevicesHistoryActivity_GoogleMap;
import com.solnefen.cheji.ui.activity.MainActivity;
import com.solnefen.cheji.ui.fragment.MyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

/** Issue 9: the four-tab shell, the update check and the Me tab, after logging in on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainShellJobsTest {

    @Before
    public void setUp() {
        LoginJobsTest.startPlatform();
    }

    @After
    public void tearDown() {
        LoginJobsTest.stopPlatform();
    }

    /**
     * Logs in with the demo account, then waits until App has a current device, because the Me
     * rows and the functions page read that device. Only then is the main screen returned.
     */
    static MainActivity loggedIn() throws Exception {
        MainActivity main = (MainActivity) logIn(loginScreen(), "demo", "demo123", false);
        waitFor(() -> App.getInstance().getCurrentDevice() != null);
        return main;
    }

    /**
     * Takes the next started intent off the shadow queue, so each call consumes one intent; the Me
     * test relies on this to check each row's launch in turn. If nothing was started, getComponent
     * is called on null and throws.
     */
    static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theBarAndThePagesFollowEachOtherAndBackTwiceExits() throws Exception {
        MainActivity main = loggedIn();
        ViewPager pager = main.findViewById(R.id.viewPager);
        int[] tabs = {R.id.tab_home, R.id.tab_devices, R.id.tab_functions, R.id.tab_me};
        // Visits tabs in the order 1, 2, 3, 0, so every click moves the pager away from its
        // current page and page 0 is clicked last.
        for (int i : new int[]{1, 2, 3, 0}) {
            click(main, tabs[i]);
            assertEquals(i, pager.getCurrentItem());
            AppRun.screenshot(main, "j9-tab-" + i);
        }
        // The reverse direction: setting the pager page must select the matching bar item once the
        // main looper has run the pending page-change work. Reaching the functions page must also
        // log a GetCommandSetByDeviceID request.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.tab_functions, main.bottomBar.getSelectedItemId());
        assertTrue(logged("GetCommandSetByDeviceID \\{"));

        // The first press shows the double-click toast. After 2.2 s the window has passed, so the
        // next press counts as a new first press and the activity keeps running. Only the third
        // press, made within the window, exits.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals(string(R.string.App_DoubleClick), toast());
        Thread.sleep(2200);
        main.dispatchKeyEvent(back);
        assertFalse("a press 2 s after the first asks again", main.isFinishing());
        // The exit path calls System.exit(0), which would end the test JVM. This manager allows
        // every permission but throws from checkExit, turning the exit into a SecurityException
        // that carries the status. The finally block removes it so later tests run without it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(back);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The screen is also marked finishing, as well as exiting with status 0.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionOffersItsDownloadAndTheSameVersionIsTheLatest() throws Exception {
        // The login triggers an update check. The served version 9.9.9 is newer than the installed
        // one, so a dialog offers it, and its positive button must start a VIEW intent on the apk
        // download URL.
        MainActivity main = loggedIn();
        waitFor(() -> dialog().contains("Version 9.9.9 is available."));
        assertTrue(dialog(), dialog().contains("Version 9.9.9 is available."));
        click(((AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing())
                .findFirst().get()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString(), download.getDataString().endsWith("/download/app.apk"));

        // Setting the installed versionName to 9.9.9 in the package-manager shadow makes the
        // manual check in About find the same version and toast the latest-version text.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "9.9.9";
        click(main, R.id.tab_me);
        click(meRows(main).getChildAt(0));
        Activity about = next(main);
        assertTrue(String.valueOf(about), about instanceof AboutsoftwareActivity);
        click(about, R.id.checkVersion);
        waitFor(() -> string(R.string.App_IsLatestVersion).equals(toast()));
        assertEquals(string(R.string.App_IsLatestVersion), toast());
    }

    /**
     * Searches the fragments attached to main for the Me page and returns its root view. Its
     * children are the rows in order: About, Plans, the map choice and the language. Throws
     * AssertionError if no MyFragment is attached.
     */
    static ViewGroup meRows(MainActivity main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof MyFragment) return (ViewGroup) page.getView();
        }
        throw new AssertionError("no Me page");
    }

    @Test
    public void theMeTabOpensAboutAndPlansAndSetsTheMapAndTheLanguage() throws Exception {
        MainActivity main = loggedIn();
        click(main, R.id.tab_me);
        ViewGroup me = meRows(main);
        click(me.getChildAt(0));
        assertEquals(AboutsoftwareActivity.class.getName(), started(main));
        waitFor(() -> App.getInstance().getCurrentDevice() != null);
        // The Plans row must pass the current device's ICCID as the "ICCID" extra, so the ICCID is
        // read only after waiting for the device.
        String iccid = App.getInstance().getCurrentDevice().iccid;
        click(me.getChildAt(1));
        Intent plans = shadowOf(main).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals(iccid, plans.getStringExtra("ICCID"));

        // Row 2 switches the map: the "IsBaiduMap" flag in "globalvariable" becomes false and
        // MainActivity is started again. After that, function1 opens
        // DevicesHistoryActivity_GoogleMap.
        click(me.getChildAt(2));
        assertFalse(prefs("globalvariable").getBoolean("IsBaiduMap", true));
        assertEquals(MainActivity.class.getName(), started(main));
        click(main, R.id.function1);
        assertEquals(DevicesHistoryActivity_GoogleMap.class.getName(), started(main));

        // Row 3 opens a language list, and picking item 1 must relabel the row to end with 简体中文.
        // LOG is reset before the functions tab is opened, so the Language=zh match can only come
        // from the request sent after the change.
        click(me.getChildAt(3));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertTrue(((TextView) me.getChildAt(3)).getText().toString().endsWith("简体中文"));
        AppRun.screenshot(main, "j9-me");
        LOG.reset();
        click(main, R.id.tab_functions);
        assertTrue(logged("GetCommandSetByDeviceID \\{.*Language=zh"));
    }
}
