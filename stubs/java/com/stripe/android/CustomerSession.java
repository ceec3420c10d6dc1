// Stands in for com.stripe.android.CustomerSession (Stripe Android SDK): keeps the ephemeral key provider; no customer calls are made.
package com.stripe.android;

import android.content.Context;

public class CustomerSession {
    private static EphemeralKeyProvider keyProvider;

    public static void initCustomerSession(Context context, EphemeralKeyProvider provider, boolean shouldPrefetchEphemeralKey) {
        keyProvider = provider;
    }
}
