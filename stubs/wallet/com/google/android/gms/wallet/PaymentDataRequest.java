// Stand-in for Google Pay (play-services-wallet): answers "not ready to pay" and never pays.
package com.google.android.gms.wallet;

import org.json.JSONObject;

public class PaymentDataRequest {

    private PaymentDataRequest() {
    }

    public static PaymentDataRequest fromJson(String json) {
        JSONObject request = IsReadyToPayRequest.parse(json);
        JSONObject transactionInfo = request == null ? null : request.optJSONObject("transactionInfo");
        if (transactionInfo == null || !transactionInfo.has("currencyCode") || !transactionInfo.has("totalPriceStatus")) {
            return null;
        }
        return new PaymentDataRequest();
    }
}
