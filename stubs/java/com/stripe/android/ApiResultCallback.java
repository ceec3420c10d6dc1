// Stands in for com.stripe.android.ApiResultCallback (Stripe Android SDK).
package com.stripe.android;

import androidx.annotation.NonNull;

public interface ApiResultCallback<ResultType> {

    void onSuccess(@NonNull ResultType result);

    void onError(@NonNull Exception e);
}
