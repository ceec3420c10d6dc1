/*
 * Walks the start, login, remember-password, scan, register, area-code and password-reset flows
 * through their real screens under Robolectric, with a local tracking server started for each
 * test. setUp starts the servers, grants runtime permissions, points the app at the new server's
 * port and sends System.out into LOG, so logged and code can search the server's printed calls and
 * the verification codes it sends. tearDown destroys the opened screens in reverse order, restores
 * System.out and echoes the captured log. The helpers open started screens as the system would,
 * wait by idling the main looper in short steps, and read toasts and dialogs by walking their view
 * trees.
 */
package com.solnefen.cheji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnefen.cheji.AppRun;
import com.solnefen.cheji.R;
import com.solnefen.cheji.ui.activity.AreaCodeActivity;
import com.solnefen.cheji.ui.activity.LoginActivity;
import com.solnefen.cheji.ui.activity.MainActivity;
import com.solnefen.cheji.ui.activity.RegisterActivity;
import com.solnefen.cheji.ui.activity.RegisterTwoActivity;
import com.solnefen.cheji.ui.activity.ShowActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.TrackingServer;

/** Issue 9: the start, log in, remember password, scan, register, area code, reset password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobsTest {
    /**
     * Holds everything printed during a test, including the server's "[tracking] " call lines and
     * its "code for ACCOUNT: NNNNNN" lines; it is cleared per test, and again within a test, so
     * later searches see only what followed.
     */
    static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    /**
     * Every controller start created, kept so tearDown can close them all.
     */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();
    /**
     * The real System.out, restored in tearDown.
     */
    private static PrintStream out;
    private static HttpServer platform;

    /** A fresh tracking stand-in per test (registrations and resets change it); its log is kept in LOG. */
    @Before
    public void setUp() {
        startPlatform();
    }

    @After
    public void tearDown() {
        stopPlatform();
    }

    static void startPlatform() {
        AppRun.startServers();
        // Granted up front, because next() takes the very next started intent and does not step
        // past permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Port 0 lets the system choose a free port, and the platform URL is built from the port
        // it chose.
        platform = TrackingServer.start(0);
        System.setProperty("cheji.platform.url", "http://127.0.0.1:" + platform.getAddress().getPort() + "/WebService.asmx");
        LOG.reset();
        out = System.out;
        // Autoflush makes each println reach LOG at once, so searches during a test see it.
        System.setOut(new PrintStream(LOG, true));
    }

    /** Closes the screens the test opened (their timers would poll on in later tests), then the stand-in. */
    static void stopPlatform() {
        // Reverse order closes later screens before the ones that opened them.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed
            }
        }
        OPENED.clear();
        System.setOut(out);
        // The captured output is written to the real stream, so each test's log still shows up.
        out.print(LOG);
        platform.stop(0);
        AppRun.startServers();
    }

    /**
     * Returns the controller rather than the activity, for tests that drive the lifecycle
     * themselves, such as pause and resume.
     */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller;
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    /** The screen that from starts next, opened as the system would (null if none within a while). */
    static Activity next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the polled value is kept in the
        // one-element array rather than read a second time.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Null when nothing was started within the wait; otherwise the named activity class is
        // opened with that intent and tracked in OPENED.
        return started[0] == null ? null : launch(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds, each 50 ms of looper time plus 30 ms of real sleep, so about 5 s of
        // looper time; it stops early once done holds and never fails on its own, so callers
        // assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps a view and lets the main thread run (ButterKnife drops a second tap within one frame). */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The latest toast's text (utilcode's ToastUtils shows it in a view of its own). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        CharSequence text = ShadowToast.getTextOfLatestToast();
        // getTextOfLatestToast is null for a toast built with a custom view, so that view's text
        // is gathered and the '|' separators removed; with no toast at all the result is the
        // string "null".
        return text != null || t == null ? String.valueOf(text) : allText(t.getView()).replace("|", "");
    }

    /** All text of the dialogs on screen (ProgressView, alerts). */
    static String dialog() {
        // Idles first, so dialogs whose showing is still queued are on screen before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder s = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs already dismissed, so only the ones still showing
            // count.
            if (d.isShowing()) s.append(allText(d.getWindow().getDecorView()));
        }
        return s.toString();
    }

    private static String allText(View v) {
        // Depth-first: a TextView's text plus '|', then its children's; a title "A" over a message
        // "B" gives "A|B|".
        StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Whether the tracking stand-in logs a call matching regex (waits for it a while). */
    static boolean logged(String regex) throws InterruptedException {
        Pattern p = Pattern.compile("\\[tracking\\] " + regex);
        waitFor(() -> p.matcher(LOG.toString()).find());
        // waitFor does not report whether it timed out, so the pattern is tested again for the
        // result.
        return p.matcher(LOG.toString()).find();
    }

    static String code(String account) throws InterruptedException {
        // Captures the six digits after "code for ACCOUNT: "; the account is quoted, so characters
        // such as '.' and '@' match literally.
        Pattern p = Pattern.compile("code for " + Pattern.quote(account) + ": (\\d{6})");
        waitFor(() -> p.matcher(LOG.toString()).find());
        Matcher m = p.matcher(LOG.toString());
        // On failure the whole log is the message.
        assertTrue(LOG.toString(), m.find());
        return m.group(1);
    }

    static LoginActivity loginScreen() throws Exception {
        // The splash screen starts from the launcher intent; this expects it to go on to the login
        // screen.
        return (LoginActivity) next(launch(ShowActivity.class, new Intent(Intent.ACTION_MAIN)));
    }

    /** Fills the login form, taps log in and returns the screen it opens (null if it stays). */
    static Activity logIn(LoginActivity login, String account, String password, boolean remember) throws Exception {
        type(login, R.id.accountEdit, account);
        type(login, R.id.passwordEdit, password);
        ((CheckBox) login.findViewById(R.id.RememberPasswordCheckBox)).setChecked(remember);
        click(login, R.id.loginSbt);
        // next() returns null when the login does not leave the screen, e.g. on a wrong password.
        return next(login);
    }

    @Test
    public void splashGoesToMainOnlyWithARememberedLogin() throws Exception {
        Activity main = logIn(loginScreen(), "demo", "demo123", true);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // With a remembered login, the splash skips the login screen.
        Activity again = next(launch(ShowActivity.class, new Intent(Intent.ACTION_MAIN)));
        assertTrue(String.valueOf(again), again instanceof MainActivity);
        AppRun.screenshot(again, "j9-splash-main");

        // A later login without remember makes the splash stop at the login screen again.
        logIn(launch(LoginActivity.class, new Intent()), "demo", "demo123", false);
        Activity notRemembered = next(launch(ShowActivity.class, new Intent(Intent.ACTION_MAIN)));
        assertTrue(String.valueOf(notRemembered), notRemembered instanceof LoginActivity);
    }

    @Test
    public void logInWithAUserAndWithADeviceAccount() throws Exception {
        assertTrue(logIn(loginScreen(), "demo", "demo123", false) instanceof MainActivity);
        SharedPreferences p = prefs("globalvariable");
        // A user login stores LoginType 0 and UserId 1, and the device list is requested by user.
        assertEquals(0, p.getInt("LoginType", -1));
        assertEquals(1, p.getInt("UserId", -1));
        assertEquals("demo", p.getString("LoginName", ""));
        assertTrue(logged("GetDeviceList \\{ID=1, LoginType=0"));

        // Cleared so the check for the second login cannot match the first login's line.
        LOG.reset();
        // A device SN as the account stores LoginType 1 and that device's ID and name, and the
        // list is requested by device 12.
        assertTrue(logIn(loginScreen(), "860000000000012", "123456", false) instanceof MainActivity);
        assertEquals(1, p.getInt("LoginType", -1));
        assertEquals(12, p.getInt("DeviceID", -1));
        assertEquals("Van", p.getString("DeviceName", ""));
        assertTrue(logged("GetDeviceList \\{ID=12, LoginType=1"));
    }

    @Test
    public void wrongPasswordEmptyFieldsAndNoNetworkStayOnTheLoginScreen() throws Exception {
        LoginActivity login = loginScreen();
        assertNull(logIn(login, "demo", "wrong", false));
        assertEquals(string(R.string.Login_Tips_Fail), toast());
        AppRun.screenshot(login, "j9-login-failed");
        assertNull(logIn(login, "", "", false));
        assertEquals(string(R.string.Login_Tips_Empty), toast());
        // Splitting the log on "] Login {" gives one more piece than there are Login calls: the
        // wrong password makes one call and the empty form none, so 2 pieces give 1.
        assertEquals(1, LOG.toString().split("\\] Login \\{").length - 1);
        // Port 1 is unreachable, so the login fails with the network toast.
        System.setProperty("cheji.platform.url", "http://127.0.0.1:1/WebService.asmx");
        assertNull(logIn(login, "demo", "demo123", false));
        assertEquals(string(R.string.App_Tips_NetworkFailMessage), toast());
    }

    @Test
    public void rememberPasswordFillsTheFormOnlyWhenTicked() throws Exception {
        logIn(loginScreen(), "demo", "demo123", true);
        LoginActivity next = launch(LoginActivity.class, new Intent());
        assertEquals("demo", text(next, R.id.accountEdit));
        assertEquals("demo123", text(next, R.id.passwordEdit));
        assertTrue(((CheckBox) next.findViewById(R.id.RememberPasswordCheckBox)).isChecked());
        AppRun.screenshot(next, "j9-login-remembered");
        logIn(next, "demo", "demo123", false);
        LoginActivity third = launch(LoginActivity.class, new Intent());
        // Logging in without the tick clears what was remembered, so both fields and the box are
        // empty.
        assertEquals("", text(third, R.id.accountEdit) + text(third, R.id.passwordEdit));
        assertFalse(((CheckBox) third.findViewById(R.id.RememberPasswordCheckBox)).isChecked());
    }

    @Test
    public void aScannedCodeFillsTheAccountField() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.scanImage);
        Intent scan = shadowOf(login).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // Hands the scanner's result straight to the login screen, as SCAN_RESULT in the returned
        // intent.
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "860000000000011"));
        assertEquals("860000000000011", text(login, R.id.accountEdit));
        assertTrue(logIn(login, text(login, R.id.accountEdit), "123456", false) instanceof MainActivity);
    }

    /** Opens the code form by link from the login screen, fills it with the code the platform sent, submits it and hands its result back. */
    static void codeForm(LoginActivity login, int link, int tab, String account, String password, String shot) throws Exception {
        click(login, link);
        Intent request = shadowOf(login).getNextStartedActivity();
        RegisterTwoActivity form = launch(RegisterTwoActivity.class, request);
        // A tab of 0 leaves the form on its default tab.
        if (tab != 0) click(form, tab);
        type(form, R.id.phone_number_edt, account);
        // Cleared so code() finds the code from this send, not one from earlier in the test.
        LOG.reset();
        click(form, R.id.send_btn);
        type(form, R.id.code_edt, code(account));
        type(form, R.id.pwd_edt, password);
        AppRun.screenshot(form, shot);
        click(form, R.id.register_sbt);
        // The form finishes after a successful submit; its result code and intent then go back to
        // the login screen, which fills in the account and password.
        waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
        shadowOf(login).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals(account, text(login, R.id.accountEdit));
        assertEquals(password, text(login, R.id.passwordEdit));
    }

    @Test
    public void registerByEmailAndByPhoneWithACodeThenLogIn() throws Exception {
        LoginActivity login = loginScreen();
        codeForm(login, R.id.registerTextView, 0, "new@example.com", "secret1", "j9-register-email");
        assertTrue(logIn(login, text(login, R.id.accountEdit), text(login, R.id.passwordEdit), false) instanceof MainActivity);

        prefs("languageinfo").edit().putString("whatlanguage", "chinese").commit();
        login = loginScreen();
        codeForm(login, R.id.registerTextView, R.id.Phone_Tab, "13900000009", "secret2", "j9-register-phone");
        assertTrue(logIn(login, text(login, R.id.accountEdit), text(login, R.id.passwordEdit), false) instanceof MainActivity);
    }

    @Test
    public void theRegisterFormChecksItsFieldsInOrder() throws Exception {
        prefs("languageinfo").edit().putString("whatlanguage", "chinese").commit();
        LoginActivity login = loginScreen();
        click(login, R.id.registerTextView);
        RegisterTwoActivity form = launch(RegisterTwoActivity.class, shadowOf(login).getNextStartedActivity());
        // "12" is too short for a phone number, so sending a code is refused.
        type(form, R.id.phone_number_edt, "12");
        click(form, R.id.send_btn);
        waitFor(() -> dialog().contains(string(R.string.RegisterVC_PhoneError)));
        assertTrue(dialog(), dialog().contains(string(R.string.RegisterVC_PhoneError)));
        type(form, R.id.phone_number_edt, "");
        View submit = form.findViewById(R.id.register_sbt);
        // Each later submit fails on the first field still missing or wrong, in the order phone or
        // email, code, password, password length.
        click(submit);
        assertTrue(dialog(), dialog().contains(string(R.string.RegisterVC_PhoneNumberEmpty)));
        click(form, R.id.Email_Tab);
        click(submit);
        assertTrue(dialog(), dialog().contains(string(R.string.RegisterVC_InputEmail)));
        type(form, R.id.phone_number_edt, "new@example.com");
        click(submit);
        assertTrue(dialog(), dialog().contains(string(R.string.RegisterVC_InputVerification)));
        type(form, R.id.code_edt, "123456");
        click(submit);
        assertTrue(dialog(), dialog().contains(string(R.string.LoginVC_PasswordPlaceHolder)));
        // Passwords of 5 and 17 characters are both refused, while "secret1" (7) gets past the
        // check.
        for (String bad : new String[]{"12345", "12345678901234567"}) {
            type(form, R.id.pwd_edt, bad);
            click(submit);
            assertTrue(dialog(), dialog().contains(string(R.string.RegisterVC_InputPassword)));
        }
        // None of the refused attempts reached the server.
        assertFalse(LOG.toString().contains("RegisterForSmsCode"));
        type(form, R.id.pwd_edt, "secret1");
        click(form, R.id.pwd_visible_iv);
        // The eye icon switches the password field to visible text.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) form.findViewById(R.id.pwd_edt)).getInputType());
        click(submit);
        // 123456 is not the code the server sent, so the server's error is shown and the form
        // stays open.
        waitFor(() -> dialog().contains("Wrong verification code"));
        assertTrue(dialog(), dialog().contains("Wrong verification code"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void theChosenAreaCodeShowsOnTheForm() throws Exception {
        prefs("languageinfo").edit().putString("whatlanguage", "chinese").commit();
        LoginActivity login = loginScreen();
        click(login, R.id.registerTextView);
        ActivityController<RegisterTwoActivity> form = start(RegisterTwoActivity.class, shadowOf(login).getNextStartedActivity());
        // On this form the area code starts at +86.
        assertEquals("+86", text(form.get(), R.id.AreaCode));
        click(form.get(), R.id.AreaCode);
        Activity codes = next(form.get());
        assertTrue(String.valueOf(codes), codes instanceof AreaCodeActivity);
        AppRun.screenshot(codes, "j9-area-codes");
        ListView list = codes.findViewById(android.R.id.list);
        // Item 1 in the code list is +852; choosing it finishes the list screen.
        list.performItemClick(null, 1, 1);
        assertTrue(codes.isFinishing());
        // The form shows the new code only after it is paused and resumed.
        form.pause().resume();
        assertEquals("+852", text(form.get(), R.id.AreaCode));
    }

    @Test
    public void resetThePasswordByEmailAndByPhoneThenLogInWithIt() throws Exception {
        LoginActivity login = loginScreen();
        // The reset by email and by phone sets the demo account's password, which the login with
        // that new password proves.
        codeForm(login, R.id.findPasswordTextView, 0, "demo@example.com", "newpass1", "j9-reset-email");
        assertTrue(logIn(login, "demo", "newpass1", false) instanceof MainActivity);

        prefs("languageinfo").edit().putString("whatlanguage", "chinese").commit();
        login = loginScreen();
        codeForm(login, R.id.findPasswordTextView, R.id.Phone_Tab, "13800000001", "newpass2", "j9-reset-phone");
        assertTrue(logIn(login, "demo", "newpass2", false) instanceof MainActivity);
    }

    @Test
    public void registerWithADeviceSn() throws Exception {
        RegisterActivity form = launch(RegisterActivity.class, new Intent());
        View sure = form.findViewById(R.id.register_sure);
        click(sure);
        // An empty form is refused with a toast before any call to the server.
        assertEquals(string(R.string.Register_Tips_Empty), toast());
        type(form, R.id.Register_SN, "860000000000031");
        type(form, R.id.Register_UserName, "fleet");
        type(form, R.id.Register_Password, "fleet123");
        type(form, R.id.Register_Phone, "13900000031");
        type(form, R.id.Register_DeviceName, "Blue car");
        AppRun.screenshot(form, "j9-register-sn");
        click(sure);
        waitFor(() -> dialog().contains(string(R.string.Register_Tips_Success)));
        assertTrue(dialog(), dialog().contains(string(R.string.Register_Tips_Success)));
        type(form, R.id.Register_UserName, "fleet2");
        // The same SN under a second user name is refused as already bound.
        click(sure);
        waitFor(() -> dialog().contains(string(R.string.Register_Tips_1008)));
        assertTrue(dialog(), dialog().contains("This device is already bound to an account"));
        // An SN the server does not know is refused.
        type(form, R.id.Register_SN, "860000000000099");
        click(sure);
        waitFor(() -> dialog().contains(string(R.string.Register_Tips_1007)));
        assertTrue(dialog(), dialog().contains("No device with this SN exists"));

        assertTrue(logIn(loginScreen(), "fleet", "fleet123", false) instanceof MainActivity);
        // The new account's device list holds the registered device under its given name, found by
        // ID 4.
        assertTrue(logged("GetDeviceList \\{ID=4, .*\"name\":\"Blue car\""));
    }
}
