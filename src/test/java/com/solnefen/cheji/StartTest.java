/*
 * Starts the app's local servers, then launches the launcher screen with a MAIN intent and follows
 * it to the activity it starts within five seconds. With no saved login, that activity is expected
 * to be the login screen. The test then renders it to a PNG and prints the file's path.
 */
package com.solnefen.cheji;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.solnefen.cheji.ui.activity.LoginActivity;
import com.solnefen.cheji.ui.activity.ShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the stand-in servers, then the launcher screen and the screen it leads to, drawn to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void withNoSavedLoginTheAppStartsOnTheLoginScreen() throws Exception {
        AppRun.startServers();
        Activity splash = AppRun.launch(ShowActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity reached = AppRun.next(splash, 5000);
        // If no activity was reached, the failure message is "null", because String.valueOf turns
        // a null reference into that text.
        assertTrue(String.valueOf(reached), reached instanceof LoginActivity);
        System.out.println("Start: reached " + reached.getClass().getSimpleName() + ", drawn to "
                + AppRun.screenshot(reached, "start").getAbsolutePath());
    }
}
