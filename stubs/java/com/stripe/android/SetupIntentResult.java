// Stands in for com.stripe.android.SetupIntentResult (Stripe Android SDK).
package com.stripe.android;

import com.stripe.android.model.SetupIntent;

public class SetupIntentResult {
    private final SetupIntent intent;

    public SetupIntentResult(SetupIntent intent) {
        this.intent = intent;
    }

    public SetupIntent getIntent() {
        return intent;
    }
}
