// Stands in for com.stripe.android.view.CardMultilineWidget (Stripe Android SDK): card number, expiry and CVC fields;
// the card is handed on only when it is valid.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.PaymentMethodCreateParams;

import java.util.Calendar;
import java.util.Locale;

public class CardMultilineWidget extends LinearLayout {
    private final EditText number, expiry, cvc;

    /**
     * Builds only number, expiry and CVC fields, whereas the SDK's CardMultilineWidget also shows
     * a postal code field by default.
     */
    public CardMultilineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        number = field("Card number", InputType.TYPE_CLASS_NUMBER);
        expiry = field("MM/YY", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        cvc = field("CVC", InputType.TYPE_CLASS_NUMBER);
    }

    private EditText field(String hint, int inputType) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setInputType(inputType);
        addView(field);
        return field;
    }

    public void setCardNumber(String cardNumber) {
        number.setText(cardNumber);
    }

    public void setExpiryDate(int month, int year) {
        expiry.setText(String.format(Locale.US, "%02d/%02d", month, year % 100));
    }

    public void setCvcCode(String cvcCode) {
        cvc.setText(cvcCode);
    }

    /** The card, or null when a field is invalid or the card has expired. */
    public PaymentMethodCreateParams getPaymentMethodCreateParams() {
        String card = number.getText().toString().replace(" ", "");
        String code = cvc.getText().toString();
        String[] date = expiry.getText().toString().split("/");
        // Accepts any 12 to 19 digits that pass the Luhn sum below, with no length check per card
        // brand, unlike the SDK, which checks the lengths each brand allows.
        if (!card.matches("\\d{12,19}") || !code.matches("\\d{3,4}") || date.length != 2 || !date[0].matches("\\d{1,2}") || !date[1].matches("\\d{2}")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < card.length(); i++) {
            int digit = card.charAt(card.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? digit : digit * 2 - (digit > 4 ? 9 : 0);
        }
        int month = Integer.parseInt(date[0]);
        int year = 2000 + Integer.parseInt(date[1]);
        Calendar now = Calendar.getInstance();
        if (sum % 10 != 0 || month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            return null;
        }
        return new PaymentMethodCreateParams(card, month, year, code);
    }
}
