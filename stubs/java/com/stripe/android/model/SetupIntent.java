// Stands in for com.stripe.android.model.SetupIntent (Stripe Android SDK).
package com.stripe.android.model;

public class SetupIntent {
    private final String paymentMethodId;

    public SetupIntent(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }
}
