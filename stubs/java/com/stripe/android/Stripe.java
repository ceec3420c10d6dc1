// Stands in for com.stripe.android.Stripe (Stripe Android SDK), a billing stand-in that answers unpaid: a confirmation
// comes back through the activity's onActivityResult, as from the SDK's own screen, and its result is reported as an error.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.ConfirmSetupIntentParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Stripe {
    private static final int PAYMENT_REQUEST_CODE = 50000;
    private static final int SETUP_REQUEST_CODE = 50001;

    public Stripe(Context context, String publishableKey, String stripeAccountId, boolean enableLogging) {
    }

    /**
     * The params are ignored and nothing is sent; the real call confirms the intent with Stripe's
     * API.
     */
    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams confirmPaymentIntentParams) {
        returnResult(activity, PAYMENT_REQUEST_CODE);
    }

    public void confirmSetupIntent(Activity activity, ConfirmSetupIntentParams confirmSetupIntentParams) {
        returnResult(activity, SETUP_REQUEST_CODE);
    }

    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
        return reportUnpaid(requestCode == PAYMENT_REQUEST_CODE && data != null, callback);
    }

    public boolean onSetupResult(int requestCode, Intent data, ApiResultCallback<SetupIntentResult> callback) {
        return reportUnpaid(requestCode == SETUP_REQUEST_CODE && data != null, callback);
    }

    /**
     * Always fails; the real handler fetches the intent and reports a finished one through
     * onSuccess.
     */
    private static boolean reportUnpaid(boolean ours, ApiResultCallback<?> callback) {
        if (ours) {
            callback.onError(new IllegalStateException("Card payments are not available"));
        }
        return ours;
    }

    private static void returnResult(Activity activity, int requestCode) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, Activity.RESULT_CANCELED, new Intent());
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
