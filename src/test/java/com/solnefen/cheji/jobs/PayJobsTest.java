/*
 * Tests the plans and payment screens end to end under Robolectric, against servers started by
 * AppRun. plans logs in with a device account and opens Me -> Plans, and reopen opens the plans
 * screen again from the kept home screen. buy and payUnpaid then walk the card form. texts, byText
 * and shownMessage read the UI as strings of visible texts, so whole rows and dialogs can be
 * compared at once. The field main holds the home screen between helpers and is paused after each
 * test, and the last test feeds WeChat pay responses to WXPayEntryActivity and watches the event
 * bus.
 */
package com.solnefen.cheji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solnefen.cheji.App;
import com.solnefen.cheji.AppRun;
import com.solnefen.cheji.R;
import com.solnefen.cheji.event.MessageUnreadEvent;
import com.solnefen.cheji.pay.PayActivity;
import com.solnefen.cheji.pay.PayInputActivity;
import com.solnefen.cheji.pay.PayOrderListFragment;
import com.solnefen.cheji.ui.activity.LoginActivity;
import com.solnefen.cheji.wxapi.WXPayEntryActivity;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.SetupIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.SetupIntent;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.xiaochao.lcrapiddeveloplibrary.event.BusProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import rx.Subscription;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Issue 13: the plans screen, card payment (unpaid), auto-renewal, order records, the WeChat pay result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayJobsTest {
    private Activity main;

    /**
     * Polls for up to 20 s. Each round advances the main looper's clock by 100 ms, running posted
     * and delayed tasks, then sleeps 50 ms so background threads can deliver answers. The final
     * assert rechecks the condition, so a timeout fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The shown texts under a view, each followed by "|". */
    static String texts(View v) {
        // A view that is not VISIBLE adds nothing, and neither do its children. A TextView, which
        // includes EditText and Button, ends the descent. Example: three visible empty EditTexts
        // give "|||".
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Searches depth-first and returns the first match in child order. contentEquals compares the
     * label with the view's CharSequence text. Returns null when nothing matches, and reopen
     * clicks the result directly, so a missing label fails there with NullPointerException.
     */
    static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The message of the progress dialog now showing, or null. */
    static String shownMessage() {
        // Only the latest dialog is examined, so an older dialog that is still showing is not
        // seen. A shown dialog without visible text gives "" rather than null, which is why
        // callers also test isEmpty.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : null;
    }

    /**
     * findViewHolderForAdapterPosition gives null for rows that are not laid out, so i must be a
     * row currently bound.
     */
    static String row(RecyclerView list, int i) {
        return texts(list.findViewHolderForAdapterPosition(i).itemView);
    }

    /** Logs in with the device account SN and opens Me -> Plans, for that device's SIM as the app does. */
    private PayActivity plans(String sn) throws Exception {
        // Starts the AppRun servers before launching login. The account name is the device SN, and
        // the password 123456 is the same in every test.
        AppRun.startServers();
        Activity login = AppRun.launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.accountEdit)).setText(sn);
        ((EditText) login.findViewById(R.id.passwordEdit)).setText("123456");
        login.findViewById(R.id.loginSbt).performClick();
        main = AppRun.next(login, 10000);
        // Cleared so the queued permission request is not taken as the next screen opened from
        // main.
        shadowOf(main).clearNextStartedActivities(); // its permission request
        main.findViewById(R.id.tab_me).performClick();
        return reopen();
    }

    private PayActivity reopen() throws Exception {
        // Home screens left running by earlier tests may still hand App their device lists.
        waitFor(() -> App.getInstance().getCurrentDevice() != null);
        // The Plans row is found by its label text, Pay_PackageList, anywhere in the main window.
        byText(main.getWindow().getDecorView(), main.getString(R.string.Pay_PackageList)).performClick();
        PayActivity pay = (PayActivity) AppRun.next(main, 5000);
        RecyclerView list = pay.findViewById(R.id.recyclerView);
        // Loading ends either with rows in the list or with a dialog showing text, such as a
        // server message or a network failure. Waiting for either lets the success and the failure
        // tests share this method.
        waitFor(() -> list.getAdapter().getItemCount() > 0 || shownMessage() != null && !shownMessage().isEmpty());
        return pay;
    }

    /** Chooses the plan row and taps Buy; returns the card screen opened. */
    private PayInputActivity buy(PayActivity pay, int row) throws Exception {
        RecyclerView list = pay.findViewById(R.id.recyclerView);
        // Selects the row, then idles so the selection is applied before Buy is tapped. The chosen
        // row decides the form that opens; the tests check this through its mark.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pay.findViewById(R.id.payText).performClick();
        return (PayInputActivity) AppRun.next(pay, 5000);
    }

    /** The card form opens empty and an empty card is not sent; a typed card is paid, and stays unpaid. */
    private void payUnpaid(PayInputActivity input) throws Exception {
        ViewGroup card = input.findViewById(R.id.card_input_widget);
        // Three empty card fields read "|||". Pay with that empty card must bring up no dialog.
        assertEquals("|||", texts(card));
        input.findViewById(R.id.pay_btn).performClick();
        assertNull(shownMessage());
        String[] typed = {"4242424242424242", "10/33", "123"};
        // Fills the card's children by index: number, expiry and CVC. Unless input.stripe is
        // replaced, as in the auto-renewal test, the attempt ends unpaid. The screen then shows a
        // Pay_Failure toast and no dialog, and keeps the input section visible with the result
        // section hidden.
        for (int i = 0; i < typed.length; i++) ((EditText) card.getChildAt(i)).setText(typed[i]);
        input.findViewById(R.id.pay_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(input.getString(R.string.Pay_Failure) + "|", texts(ShadowToast.getLatestToast().getView()));
        assertNull(shownMessage());
        assertEquals(View.VISIBLE, input.findViewById(R.id.inputLinear).getVisibility());
        assertEquals(View.GONE, input.findViewById(R.id.resultConstraint).getVisibility());
    }

    /** The order records tab of a freshly opened plans screen. */
    private RecyclerView records(PayActivity pay, int rows) throws Exception {
        ((TabLayout) pay.findViewById(R.id.viewpagertab)).getTabAt(1).select();
        // Selecting tab 1 brings up PayOrderListFragment, whose list is looked up among the
        // attached fragments; if several match, the last one wins. The copy into found gives the
        // lambda an effectively final variable. If no such fragment is attached, the wait throws
        // NullPointerException.
        RecyclerView list = null;
        for (Fragment f : pay.getSupportFragmentManager().getFragments()) {
            if (f instanceof PayOrderListFragment) list = f.getView().findViewById(R.id.recyclerView);
        }
        RecyclerView found = list;
        waitFor(() -> found.getAdapter().getItemCount() >= rows);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @After
    public void leaveTheHomeScreen() {
        // Runs the activity's pause lifecycle on the home screen through the Instrumentation kept
        // in its mInstrumentation field, read by reflection.
        if (main != null) ((Instrumentation) ReflectionHelpers.getField(main, "mInstrumentation")).callActivityOnPause(main);
    }

    @Test
    public void plansOfTheSimAreListedOneRowPerPriceAndOneCanBeChosen() throws Exception {
        // SN ...011 leads to ICCID ...0011. Its list has 5 rows. Row 1's $4.17 per month equals
        // $50.00 over 12 months (50.00 / 12 = 4.1667, rounded). Row 2 is the auto-renewal plan.
        PayActivity pay = plans("860000000000011");
        assertEquals("89860000000000000011", pay.iccid);
        TabLayout tabs = pay.findViewById(R.id.viewpagertab);
        assertEquals(2, tabs.getTabCount());
        assertEquals(pay.getString(R.string.Pay_OrderRecord), tabs.getTabAt(1).getText().toString());
        RecyclerView list = pay.findViewById(R.id.recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("|$5.00|Equivalent to $5.00/month|", row(list, 0));
        assertEquals("|$4.50|Equivalent to $4.50/month|Auto-renewal|Cancel at any time|", row(list, 2));

        // Clicking row 1 must check only its radio button among rows 0 to 2, and copy its price
        // into amountText.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("|$50.00|Equivalent to $4.17/month|", row(list, 1));
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 1, ((android.widget.RadioButton) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.selectRadio)).isChecked());
        }
        assertEquals("$50.00", ((TextView) pay.findViewById(R.id.amountText)).getText().toString());
        AppRun.screenshot(pay, "j13-plans");
    }

    @Test
    public void anUnknownSimShowsTheServersMessageAndANetworkFailureItsOwn() throws Exception {
        // The plans server does not serve the SIM of SN ...031, so its own message shows in a
        // dialog and the list stays empty.
        PayActivity pay = plans("860000000000031");
        assertEquals("SIM 89860000000000000031 is not served by this plan provider|", shownMessage());
        assertEquals(0, ((RecyclerView) pay.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Pointing cheji.pay.url at port 9 on localhost makes the plans request fail, so the app's
        // own network-failure text shows instead. startServers is called afterwards for the tests
        // that follow.
        pay.finish();
        System.setProperty("cheji.pay.url", "http://127.0.0.1:9/api/");
        reopen();
        assertEquals(main.getString(R.string.App_Tips_NetworkFailMessage) + "|", shownMessage());
        AppRun.startServers();
    }

    @Test
    public void aPlanPaidOnceByCardIsReportedUnpaidAndListedInTheOrderRecords() throws Exception {
        PayActivity pay = plans("860000000000012");
        // Tapping Buy with no row chosen still reaches the server, and its refusal is shown as a
        // dialog.
        pay.findViewById(R.id.payText).performClick(); // nothing chosen yet
        waitFor(() -> shownMessage() != null && !shownMessage().isEmpty());
        assertEquals("SIM 89860000000000000012 has no such plan price|", shownMessage());

        // A one-time plan opens the form with mark StripePay. Its client secret is a PaymentIntent
        // secret: "pi_" followed by the order's payId.
        PayInputActivity input = buy(pay, 0);
        assertEquals("StripePay", input.mark);
        assertTrue(input.ClientSecret, input.ClientSecret.startsWith("pi_" + input.payId));
        AppRun.screenshot(input, "j13-card");
        payUnpaid(input);
        AppRun.screenshot(input, "j13-unpaid");

        // Both screens are closed and the plans screen is opened afresh, so the records list loads
        // anew. The unpaid order shows there as one row with 0 days.
        input.finish();
        pay.finish();
        pay = reopen();
        RecyclerView list = records(pay, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Basic tracking|1 mo|0 days||", row(list, 0));
        AppRun.screenshot(pay, "j13-records");
    }

    @Test
    public void anAutoRenewalIsSetUpUnpaidAndOnceSubscribedCancelledFromTheRecords() throws Exception {
        PayActivity pay = plans("860000000000013");
        // Row 1 for this SIM is auto-renewal, which opens the form with mark StripeAutoPay. Its
        // client secret is a SetupIntent secret, "seti_" plus payId.
        PayInputActivity input = buy(pay, 1);
        assertEquals("StripeAutoPay", input.mark);
        assertTrue(input.ClientSecret, input.ClientSecret.startsWith("seti_" + input.payId));
        payUnpaid(input);

        // Only here, Stripe is made to answer paid, to reach the subscription and its record.
        input.stripe = new Stripe(input, input.PublishableKey, null, false) {
            @Override
            public boolean onSetupResult(int requestCode, Intent data, ApiResultCallback<SetupIntentResult> callback) {
                callback.onSuccess(new SetupIntentResult(new SetupIntent("pm_card_visa")));
                return true;
            }
        };
        // With onSetupResult reporting a SetupIntent for pm_card_visa at once, this Pay goes on to
        // the subscription. The wait ends when servicePlanValue gets text, and the result section
        // then shows amount, plan and period.
        input.findViewById(R.id.pay_btn).performClick();
        TextView plan = input.findViewById(R.id.servicePlanValue);
        waitFor(() -> plan.getText().length() > 0);
        assertEquals("Amount paid|24.00|Plan|Tracking and voice|Period|3|Paid at||Back|", texts(input.findViewById(R.id.resultConstraint)));
        AppRun.screenshot(input, "j13-subscribed");

        input.findViewById(R.id.returnBtn).performClick();
        assertTrue(input.isFinishing());
        pay.finish();
        pay = reopen();
        // After subscribing, the records list holds two rows. Row 0 is the earlier unpaid order
        // with 0 days. Row 1 is the subscription, with an empty days field and a Cancel button.
        RecyclerView list = records(pay, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Tracking and voice|3 mo|0 days||", row(list, 0));
        assertEquals("Tracking and voice|3 mo|||Cancel|", row(list, 1));
        AppRun.screenshot(pay, "j13-renewal");

        // Cancel first asks for confirmation in a dialog titled Pay_CancelTips. Confirming shows
        // the server's message, and the list reloads without the subscription, leaving one row.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cancelBtn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(pay.getString(R.string.Pay_CancelTips), shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "The auto-renewal of Tracking and voice is cancelled|".equals(shownMessage()));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Tracking and voice|3 mo|0 days||", row(list, 0));
    }

    @Test
    public void eachWeChatPayResultIsPostedOnTheBusAndTheScreenCloses() throws Exception {
        // Collects every MessageUnreadEvent flag posted on the bus; the list is thread-safe
        // because waitFor reads it while the subscriber adds to it. Each pay code maps to one
        // flag: ERR_OK to success, ERR_COMM to error, ERR_USER_CANCEL to cancel.
        List<Integer> flags = new CopyOnWriteArrayList<>();
        Subscription bus = BusProvider.getBus().toObservable(MessageUnreadEvent.class).subscribe(e -> flags.add(e.getFlag()));
        int[][] results = {{PayResp.ErrCode.ERR_OK, MessageUnreadEvent.WECHAT_PAY_SUCCESS},
                {PayResp.ErrCode.ERR_COMM, MessageUnreadEvent.WECHAT_PAY_ERROR}, {PayResp.ErrCode.ERR_USER_CANCEL, MessageUnreadEvent.WECHAT_PAY_CANCEL}};
        for (int[] result : results) {
            // The pay response as the WeChat app sends it to the app's entry screen.
            PayResp resp = new PayResp();
            resp.errCode = result[0];
            resp.prepayId = "wx_prepay_1";
            Bundle extras = new Bundle();
            // The response fields go into the extras. The message token, content, SDK version,
            // WeChat package and a checksum extra made from those same three values are added
            // alongside them.
            resp.toBundle(extras);
            String content = "weixin://sendresp?prepayid=wx_prepay_1";
            Intent intent = new Intent().putExtras(extras)
                    .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                    .putExtra("_mmessage_content", content)
                    .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                    .putExtra("_mmessage_appPackage", ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME)
                    .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME));
            // Cleared in each round, so each code must post exactly its own flag and nothing else.
            // The entry screen must already be finishing right after setup.
            flags.clear();
            assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
            waitFor(() -> !flags.isEmpty());
            assertEquals(Collections.singletonList(result[1]), flags);
        }
        // Ends the subscription so the collector does not outlive the test on the bus.
        bus.unsubscribe();
    }
}
