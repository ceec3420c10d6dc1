/*
 * Drives the account calls of the Logic layer over the network and asserts the state codes they
 * return. Within a test, later calls see earlier effects: a new account can log in, and a reset
 * password replaces the old one. SMS codes go through the SMSSDK event callback, so those tests
 * wait on a latch.
 */
package com.solnefen.cheji.Logic;

import com.solnefen.cheji.App;
import com.solnefen.cheji.Constant;
import com.solnefen.cheji.model.AppVersionUpReturnModel;
import com.solnefen.cheji.utils.ResolveData;
import com.solnefen.cheji.utils.ToolClass;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class AccountDALTest extends PlatformTest {

    @Test
    public void logsInUsersAndDeviceAccountsWithTheirPasswords() {
        LoginDAL login = new LoginDAL();
        // A user login gives state 0, the user login type and user id 1.
        login.returnLogin("demo", "demo123", 3);
        assertEquals(0, login.returnstate());
        assertEquals(Constant.LoginType_User.intValue(), login.returnLoginType());
        assertEquals(1, login.returnUserModel().getUserID());
        assertEquals("demo", login.returnUserModel().getLoginName());

        // The fifteen-digit name logs in as a device, so the device model is filled instead:
        // device 11, named "Sedan".
        login.returnLogin("860000000000011", "123456", 3);
        assertEquals(Constant.LoginType_Device.intValue(), login.returnLoginType());
        assertEquals(11, login.returnDeviceModel().deviceID);
        assertEquals("Sedan", login.returnDeviceModel().deviceName);

        // A wrong password gives 2001 for both login kinds, while an unknown name gives 2002.
        login.returnLogin("demo", "wrong", 3);
        assertEquals(2001, login.returnstate());
        login.returnLogin("860000000000011", "wrong", 3);
        assertEquals(2001, login.returnstate());
        login.returnLogin("nobody", "demo123", 3);
        assertEquals(2002, login.returnstate());
    }

    @Test
    public void registersByEmailCodeAndResetsByPhoneCode() throws Exception {
        // The code that loggedCode returns for this address is the one the register call accepts
        // below, while "wrong" gets state 1.
        String code = loggedCode("new@example.com", () -> new SendSmsCodeDAL().SendSmsCode("new@example.com", 2, 1));
        RegisterForSmsCodeDAL register = new RegisterForSmsCodeDAL();
        register.RegisterForSmsCode(2, "new@example.com", "pw1", "86", "wrong");
        assertEquals(1, register.returnstate());
        register.RegisterForSmsCode(2, "new@example.com", "pw1", "86", code);
        assertEquals(register.returnMessage(), 0, register.returnstate());
        LoginDAL login = new LoginDAL();
        login.returnLogin("new@example.com", "pw1", 3);
        assertEquals(0, login.returnstate());

        // The SDK reports by callback, so a holder array and a latch carry its result back to the
        // test thread.
        Object[] event = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int e, int result, Object data) {
                event[0] = result;
                event[1] = data;
                done.countDown();
            }
        });
        String smsCode = loggedCode("13800000001", () -> {
            SMSSDK.getVerificationCode("86", "13800000001");
            try {
                // Waiting inside the lambda keeps loggedCode's action running until the SDK
                // callback fires, for up to 10 seconds.
                done.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Removing the handler stops it from receiving events from later SMSSDK calls.
        SMSSDK.unregisterAllEventHandler();
        assertEquals(SMSSDK.RESULT_COMPLETE, event[0]);
        FindPassWordByPhoneDAL reset = new FindPassWordByPhoneDAL();
        reset.FindPassWordByPhone("13800000001", "fresh", "86", smsCode);
        assertEquals(reset.returnMessage(), 0, reset.returnstate());
        // Reusing the same code a second time is refused.
        reset.FindPassWordByPhone("13800000001", "again", "86", smsCode);
        assertNotEquals(0, reset.returnstate());
        // The reset on 13800000001 changed demo's password, so "fresh" now logs demo in.
        login.returnLogin("demo", "fresh", 3);
        assertEquals(0, login.returnstate());
    }

    @Test
    public void smsCodeForAMalformedPhoneFailsWithTheSdkErrorForm() throws Exception {
        Object[] data = new Object[1];
        CountDownLatch done = new CountDownLatch(1);
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int e, int result, Object d) {
                // Only an error result keeps its data; any other result leaves null and the cast
                // below fails the test.
                data[0] = result == SMSSDK.RESULT_ERROR ? d : null;
                done.countDown();
            }
        });
        SMSSDK.getVerificationCode("86", "12ab");
        assertTrue(done.await(10, TimeUnit.SECONDS));
        SMSSDK.unregisterAllEventHandler();
        // The error's message is JSON, and for the phone "12ab" its status field is 457.
        assertEquals(457, new JSONObject(((Throwable) data[0]).getMessage()).getInt("status"));
    }

    @Test
    public void registersAUserWithAFreeDevice() {
        UserRegisterDAL register = new UserRegisterDAL();
        // An unknown device gives 1007, a taken login name 1005, a valid registration 0, and a
        // device already bound 1008.
        register.returnUserRegister("860000000000099", "newbie", "pw", "", "Car", 1);
        assertEquals(1007, register.returnstate());
        register.returnUserRegister("860000000000031", "demo", "pw", "", "Car", 1);
        assertEquals(1005, register.returnstate());
        register.returnUserRegister("860000000000031", "newbie", "pw", "13900000031", "My car", 2);
        assertEquals(0, register.returnstate());
        register.returnUserRegister("860000000000031", "other", "pw", "", "Car", 1);
        assertEquals(1008, register.returnstate());
        LoginDAL login = new LoginDAL();
        login.returnLogin("newbie", "pw", 3);
        // The new account's device list carries the name passed at registration, "My car".
        String devices = new GetDeviceListDAL().returnGetDeviceList(login.returnUserModel().getUserID(), 0, "Baidu");
        assertEquals("My car", new ResolveData().returnDeviceList(devices).get(0).name);
    }

    @Test
    public void versionCheckOffersTheNewerVersion() {
        AppVersionUpDAL dal = new AppVersionUpDAL();
        dal.AppVersionUp();
        AppVersionUpReturnModel model = dal.returnAppVersionUpReturnModel();
        assertEquals(0, model.state);
        // CompareVersion accepts the offered VersionNo, and the download link points at the
        // loopback address.
        assertTrue(ToolClass.CompareVersion(App.getContext(), model.VersionNo));
        assertTrue(model.DownUrl.startsWith("http://127.0.0.1:"));
    }

    @Test
    public void unreachablePlatformGivesNetworkError() {
        // Nothing listens on port 1, so the connection fails and AppVersionUp returns the literal
        // "NetworkError".
        System.setProperty("cheji.platform.url", "http://127.0.0.1:1/WebService.asmx");
        assertEquals("NetworkError", new AppVersionUpDAL().AppVersionUp());
    }
}
