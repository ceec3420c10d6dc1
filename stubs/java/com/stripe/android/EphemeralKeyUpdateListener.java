// Stands in for com.stripe.android.EphemeralKeyUpdateListener (Stripe Android SDK); the app only passes it on.
package com.stripe.android;

public interface EphemeralKeyUpdateListener {
}
