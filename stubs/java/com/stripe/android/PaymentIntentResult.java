// Stands in for com.stripe.android.PaymentIntentResult (Stripe Android SDK); the app reads nothing of it.
package com.stripe.android;

public class PaymentIntentResult {
}
