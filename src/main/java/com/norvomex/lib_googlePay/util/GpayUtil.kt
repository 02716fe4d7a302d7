/*
 * Builds the JSON bodies that the Google Pay API expects from the flat request models, and creates
 * the PaymentsClient. Both request builders get their CARD entry from cardPaymentMethod. The
 * payment builder adds gateway tokenization to that entry and nests the transaction and merchant
 * info beside it. A JSONException makes either builder return null, so callers must handle a null
 * result.
 */
package com.norvomex.lib_googlePay.util

import android.app.Activity
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.norvomex.lib_googlePay.models.GpayAvailabilityRequest
import com.norvomex.lib_googlePay.models.GpayPaymentRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object GpayUtil {

    /**
     * The environment is passed straight to WalletOptions, for example
     * WalletConstants.ENVIRONMENT_TEST or ENVIRONMENT_PRODUCTION.
     */
    fun createPaymentsClient(activity: Activity, environment: Int): PaymentsClient {
        val walletOptions = Wallet.WalletOptions.Builder().setEnvironment(environment).build()
        return Wallet.getPaymentsClient(activity, walletOptions)
    }

    /**
     * Null lists become empty arrays rather than missing keys, so a null card-network list gives
     * "allowedCardNetworks": [].
     */
    private fun cardPaymentMethod(authMethods: List<String>?, cardNetworks: List<String>?): JSONObject {
        val parameters = JSONObject()
            .put("allowedAuthMethods", JSONArray(authMethods ?: emptyList<String>()))
            .put("allowedCardNetworks", JSONArray(cardNetworks ?: emptyList<String>()))
        return JSONObject().put("type", "CARD").put("parameters", parameters)
    }

    fun gPayAvailabilityRequest(request: GpayAvailabilityRequest): JSONObject? {
        return try {
            // org.json's put with a null value removes the key, so if
            // existingPaymentMethodRequired is left null it does not appear in the output.
            JSONObject()
                .put("apiVersion", request.apiVersion)
                .put("apiVersionMinor", request.apiVersionMinor)
                .put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod(request.allowedAuthMethods, request.allowedCardNetworks)))
                .put("existingPaymentMethodRequired", request.existingPaymentMethodRequired)
        } catch (e: JSONException) {
            // Callers get null instead of an exception.
            null
        }
    }

    fun getPaymentDataRequest(request: GpayPaymentRequest): JSONObject? {
        return try {
            val tokenization = JSONObject()
                .put("type", "PAYMENT_GATEWAY")
                .put("parameters", JSONObject()
                    .put("gateway", request.gateway)
                    .put("gatewayMerchantId", request.gatewayMerchantId))
            // put returns the same object, so the tokenization block is added to the fresh CARD
            // entry that cardPaymentMethod built.
            val cardMethod = cardPaymentMethod(request.allowedAuthMethods, request.allowedCardNetworks)
                .put("tokenizationSpecification", tokenization)
            // Null fields, such as an unset transactionId, are left out because put with null
            // removes the key. totalPriceStatus is "FINAL" unless the caller changes it.
            val transactionInfo = JSONObject()
                .put("totalPriceStatus", request.totalPriceStatus)
                .put("totalPrice", request.totalPrice)
                .put("currencyCode", request.currencyCode)
                .put("countryCode", request.countryCode)
                .put("transactionId", request.transactionId)
            val merchantInfo = JSONObject()
                .put("merchantName", request.merchantName)
                .put("merchantId", request.merchantId)
            // The result holds apiVersion, apiVersionMinor, a one-element allowedPaymentMethods
            // array, transactionInfo and merchantInfo.
            JSONObject()
                .put("apiVersion", request.apiVersion)
                .put("apiVersionMinor", request.apiVersionMinor)
                .put("allowedPaymentMethods", JSONArray().put(cardMethod))
                .put("transactionInfo", transactionInfo)
                .put("merchantInfo", merchantInfo)
        } catch (e: JSONException) {
            null
        }
    }
}
