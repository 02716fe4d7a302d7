/*
 * Handles web messages about Google Pay availability. When the feature config has Google Pay
 * enabled and the event name matches, it deserializes the "parameters" object into a request and
 * starts GpayActivity for a result, passing the production-environment flag. The answer then comes
 * back to the wrapper activity under request code GPAY_AVAILABILITY_REQUEST_CODE. When the config
 * is missing or disabled, or the parameters cannot be read, it replies to the web side directly
 * with a fixed payload saying gpayAllowed is false.
 */
package com.dalmenia.betdroid_lib.wrapper_handler

import android.content.Intent
import com.dalmenia.betdroid_lib.brandconfig.AppConfig
import com.dalmenia.betdroid_lib.ui.activity.HomeActivityWrapper
import com.google.gson.Gson
import com.norvomex.lib_googlePay.models.GPayConstants.CCB_EVENT_NAME
import com.norvomex.lib_googlePay.models.GPayConstants.CCB_GPAY_AVAILABILITY_EVENT_NAME
import com.norvomex.lib_googlePay.models.GPayConstants.CCB_PARAMETERS
import com.norvomex.lib_googlePay.models.GPayConstants.GPAY_AVAILABILITY_REQUEST
import com.norvomex.lib_googlePay.models.GPayConstants.GPAY_AVAILABILITY_REQUEST_CODE
import com.norvomex.lib_googlePay.models.GPayConstants.GPAY_ENVIRONMENT
import com.norvomex.lib_googlePay.models.GpayAvailabilityRequest
import com.norvomex.lib_googlePay.ui.GpayActivity
import org.json.JSONException
import org.json.JSONObject

class GPayAvailabilityHandler(context: HomeActivityWrapper) {

    private val mActivity: HomeActivityWrapper = context

    /**
     * JSONObject.get throws JSONException when "eventName" is absent, so a missing key and a
     * different event name both give false.
     */
    private fun isGooglePayAvailableEvent(jsonObject: JSONObject): Boolean {
        return try {
            jsonObject.get(CCB_EVENT_NAME) == CCB_GPAY_AVAILABILITY_EVENT_NAME
        } catch (e: JSONException) {
            e.printStackTrace()
            false
        }
    }

    fun messageFromWeb(json: JSONObject) {

        try {
            // The null check must come first so the short-circuit never dereferences a missing
            // config. Messages for other events reach the else branch and are ignored there.
            if (AppConfig.instance().featuresConfig.getgPayConfig() != null && AppConfig.instance().featuresConfig.getgPayConfig().isEnableGpay && isGooglePayAvailableEvent(json)) {

                // getJSONObject throws JSONException if "parameters" is absent or not an object,
                // and the catch below then reports Google Pay as unavailable.
                val parameterObject = json.getJSONObject(CCB_PARAMETERS).toString()
                val gPayAvailabilityRequest = Gson().fromJson(parameterObject, GpayAvailabilityRequest::class.java)

                val intent = Intent(mActivity, GpayActivity::class.java)
                // GpayActivity reads this extra with getSerializableExtra and casts it to
                // GpayAvailabilityRequest, so the key and type must match on both sides.
                intent.putExtra(GPAY_AVAILABILITY_REQUEST, gPayAvailabilityRequest)
                // True makes GpayActivity use the production payments environment; false makes it
                // use the test one.
                intent.putExtra(
                    GPAY_ENVIRONMENT,
                    AppConfig.instance().featuresConfig.getgPayConfig().isEnableProdEnv
                )
                mActivity.startActivityForResult(intent, GPAY_AVAILABILITY_REQUEST_CODE)

            } else {
                // Google Pay is disabled in the config: report it as not available
                if (isGooglePayAvailableEvent(json)) {
                    sendGpayAvailabilityStatus()
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // Only the parameters lookup of an availability event can throw here, so the web side
            // still gets a gpayAllowed false reply instead of silence.
            sendGpayAvailabilityStatus()
        }
    }

    /**
     * The payload is fixed, so this method can only report unavailable. It is delivered through
     * the wrapper's webContainer.
     */
    fun sendGpayAvailabilityStatus() {
        val resultGpayAvailabilityJSON = "{\n" +
                "    \"eventName\": \"gPayAvailabilityStatus\",\n" +
                "    \"parameters\": {\n" +
                "      \"gpayAllowed\": false\n" +
                "    }\n" +
                "  }"

        mActivity.webContainer.postMessageToWeb(resultGpayAvailabilityJSON)
    }

}
