// Stand-in for Google Pay (play-services-wallet): answers "not ready to pay" and never pays.
package com.google.android.gms.wallet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IsReadyToPayRequest {

    private IsReadyToPayRequest() {
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return parse(json) == null ? null : new IsReadyToPayRequest();
    }

    // The request JSON when it has apiVersion and card methods with auth methods and networks, else null.
    static JSONObject parse(String json) {
        try {
            JSONObject request = new JSONObject(json);
            request.getInt("apiVersion");
            JSONArray methods = request.getJSONArray("allowedPaymentMethods");
            if (methods.length() == 0) {
                return null;
            }
            for (int i = 0; i < methods.length(); i++) {
                JSONObject parameters = methods.getJSONObject(i).getJSONObject("parameters");
                if (parameters.getJSONArray("allowedAuthMethods").length() == 0
                        || parameters.getJSONArray("allowedCardNetworks").length() == 0) {
                    return null;
                }
            }
            return request;
        } catch (JSONException e) {
            return null;
        }
    }
}
