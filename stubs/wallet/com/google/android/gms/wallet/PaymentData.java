// Stand-in for Google Pay (play-services-wallet): answers "not ready to pay" and never pays.
package com.google.android.gms.wallet;

import android.content.Intent;

/**
 * Carries payment JSON and a transaction ID as Intent string extras; getFromIntent returns null
 * without the JSON extra.
 */
public class PaymentData implements AutoResolvableResult {

    private static final String EXTRA_JSON = "com.google.android.gms.wallet.PaymentData";
    private static final String EXTRA_TRANSACTION_ID = "com.google.android.gms.wallet.googleTransactionId";

    private final String json;
    private final String googleTransactionId;

    PaymentData(String json, String googleTransactionId) {
        this.json = json;
        this.googleTransactionId = googleTransactionId;
    }

    public static PaymentData getFromIntent(Intent data) {
        String json = data.getStringExtra(EXTRA_JSON);
        return json == null ? null : new PaymentData(json, data.getStringExtra(EXTRA_TRANSACTION_ID));
    }

    @Override
    public void putIntoIntent(Intent data) {
        data.putExtra(EXTRA_JSON, json);
        data.putExtra(EXTRA_TRANSACTION_ID, googleTransactionId);
    }

    public String toJson() {
        return json;
    }

    public String getGoogleTransactionId() {
        return googleTransactionId;
    }
}
