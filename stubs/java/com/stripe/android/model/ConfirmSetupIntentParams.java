// Stands in for com.stripe.android.model.ConfirmSetupIntentParams (Stripe Android SDK).
package com.stripe.android.model;

import java.util.Objects;

public class ConfirmSetupIntentParams {
    private final PaymentMethodCreateParams paymentMethodCreateParams;
    private final String clientSecret;

    private ConfirmSetupIntentParams(PaymentMethodCreateParams paymentMethodCreateParams, String clientSecret) {
        this.paymentMethodCreateParams = Objects.requireNonNull(paymentMethodCreateParams, "paymentMethodCreateParams");
        this.clientSecret = Objects.requireNonNull(clientSecret, "clientSecret");
    }

    public static ConfirmSetupIntentParams create(PaymentMethodCreateParams paymentMethodCreateParams, String clientSecret) {
        return new ConfirmSetupIntentParams(paymentMethodCreateParams, clientSecret);
    }
}
