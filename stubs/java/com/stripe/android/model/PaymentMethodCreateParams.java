// Stands in for com.stripe.android.model.PaymentMethodCreateParams (Stripe Android SDK): the card entered.
package com.stripe.android.model;

public class PaymentMethodCreateParams {
    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;

    public PaymentMethodCreateParams(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }
}
