// Stands in for com.stripe.android.EphemeralKeyProvider (Stripe Android SDK).
package com.stripe.android;

import androidx.annotation.NonNull;

public interface EphemeralKeyProvider {

    void createEphemeralKey(@NonNull String apiVersion, @NonNull EphemeralKeyUpdateListener keyUpdateListener);
}
