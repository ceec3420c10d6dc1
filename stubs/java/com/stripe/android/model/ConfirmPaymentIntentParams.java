// Stands in for com.stripe.android.model.ConfirmPaymentIntentParams (Stripe Android SDK).
package com.stripe.android.model;

import java.util.Objects;

public class ConfirmPaymentIntentParams {
    private final PaymentMethodCreateParams paymentMethodCreateParams;
    private final String clientSecret;

    private ConfirmPaymentIntentParams(PaymentMethodCreateParams paymentMethodCreateParams, String clientSecret) {
        this.paymentMethodCreateParams = Objects.requireNonNull(paymentMethodCreateParams, "paymentMethodCreateParams");
        this.clientSecret = Objects.requireNonNull(clientSecret, "clientSecret");
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodCreateParams(PaymentMethodCreateParams paymentMethodCreateParams, String clientSecret) {
        return new ConfirmPaymentIntentParams(paymentMethodCreateParams, clientSecret);
    }
}
