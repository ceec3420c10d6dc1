/*
 * Ephemeral key provider that PayInputActivity hands to the Stripe customer session when it
 * initializes Stripe.
 */
package com.solnefen.cheji.pay;

import androidx.annotation.NonNull;

import com.stripe.android.EphemeralKeyProvider;
import com.stripe.android.EphemeralKeyUpdateListener;

public class LinksEphemeralKeyProvider implements EphemeralKeyProvider {

    @Override
    public void createEphemeralKey(@NonNull String apiVersion, @NonNull EphemeralKeyUpdateListener keyUpdateListener) {

    }
}
