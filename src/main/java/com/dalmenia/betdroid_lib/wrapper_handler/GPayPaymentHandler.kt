/*
 * Starts a Google Pay payment when a web message carries the payment event name. It deserializes
 * the "parameters" object into a GpayPaymentRequest and launches GpayActivity with it and the
 * production-environment flag from AppConfig. Messages with any other event name return at once.
 * If reading the parameters throws a JSONException, the error is only printed and no message goes
 * back to the web side.
 */
package com.dalmenia.betdroid_lib.wrapper_handler

import android.app.Activity
import android.content.Intent
import com.dalmenia.betdroid_lib.brandconfig.AppConfig
import com.google.gson.Gson
import com.norvomex.lib_googlePay.models.GPayConstants.CCB_EVENT_NAME
import com.norvomex.lib_googlePay.models.GPayConstants.CCB_GPAY_PAYMENT_EVENT_NAME
import com.norvomex.lib_googlePay.models.GPayConstants.CCB_PARAMETERS
import com.norvomex.lib_googlePay.models.GPayConstants.GPAY_ENVIRONMENT
import com.norvomex.lib_googlePay.models.GPayConstants.GPAY_PAYMENT_REQUEST
import com.norvomex.lib_googlePay.models.GPayConstants.GPAY_PAYMENT_REQUEST_CODE
import com.norvomex.lib_googlePay.models.GpayPaymentRequest
import com.norvomex.lib_googlePay.ui.GpayActivity
import org.json.JSONException
import org.json.JSONObject

class GPayPaymentHandler(context: Activity) {

    private val mActivity: Activity = context

    /**
     * A missing "eventName" makes get throw, and that case counts as not a payment event.
     */
    private fun isGooglePayPaymentEvent(jsonObject: JSONObject): Boolean {
        return try {
            jsonObject.get(CCB_EVENT_NAME) == CCB_GPAY_PAYMENT_EVENT_NAME
        } catch (e: JSONException) {
            e.printStackTrace()
            false
        }
    }

    fun messageFromWeb(json: JSONObject) {

        // Any non-payment message stops here, before the config or the parameters are touched.
        if (!isGooglePayPaymentEvent(json)) {
            return
        }

        try {

            val parameterObject = json.getJSONObject(CCB_PARAMETERS).toString()
            val gPayPaymentRequest = Gson().fromJson(parameterObject, GpayPaymentRequest::class.java)

            val intent = Intent(mActivity, GpayActivity::class.java)
            // GpayActivity checks for the availability extra first, so a payment intent must not
            // also carry GPAY_AVAILABILITY_REQUEST.
            intent.putExtra(GPAY_PAYMENT_REQUEST, gPayPaymentRequest)
            intent.putExtra(
                GPAY_ENVIRONMENT,
                AppConfig.instance().featuresConfig.getgPayConfig().isEnableProdEnv
            )
            // GpayActivity returns both a success and an error through setResult with code 1001,
            // so the caller tells them apart by the eventName in the "gpayPaymentData" extra.
            mActivity.startActivityForResult(intent, GPAY_PAYMENT_REQUEST_CODE)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
