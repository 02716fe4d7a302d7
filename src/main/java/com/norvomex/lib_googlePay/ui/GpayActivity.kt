/*
 * Runs a single Google Pay operation on each launch and returns its outcome as a JSON string in
 * the result Intent. onCreate chooses the operation by which extra is present. An availability
 * request is checked with isReadyToPay and answered with a boolean. A payment request is built
 * into a PaymentDataRequest and passed to AutoResolveHelper, and the payment outcome arrives in
 * onActivityResult. The PaymentsClient has to be created from the environment flag before either
 * call.
 */
package com.norvomex.lib_googlePay.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.norvomex.lib_googlePay.models.GPayConstants.CCB_EVENT_NAME
import com.norvomex.lib_googlePay.models.GPayConstants.CCB_PARAMETERS
import com.norvomex.lib_googlePay.models.GPayConstants.GPAY_AVAILABILITY_REQUEST
import com.norvomex.lib_googlePay.models.GPayConstants.GPAY_ENVIRONMENT
import com.norvomex.lib_googlePay.models.GPayConstants.GPAY_PAYMENT_REQUEST
import com.norvomex.lib_googlePay.models.GPayConstants.PAYMENTS_ENVIRONMENT_PROD
import com.norvomex.lib_googlePay.models.GPayConstants.PAYMENTS_ENVIRONMENT_TEST
import com.norvomex.lib_googlePay.models.GpayAvailabilityRequest
import com.norvomex.lib_googlePay.models.GpayPaymentRequest
import com.norvomex.lib_googlePay.util.GpayUtil
import org.json.JSONObject

class GpayActivity : Activity() {

    /**
     * Set by getGpayPaymentClient, which onCreate calls before checkGpayAvailability or
     * requestPayment; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var paymentsClient: PaymentsClient
    /**
     * Used only between this activity and AutoResolveHelper, and kept apart from the 1000 and 1001
     * codes the caller uses.
     */
    private val LOAD_PAYMENT_DATA_REQUEST_CODE = 991
    /**
     * These match the values in GPayConstants and serve here as the resultCode in setResult.
     */
    private val GPAY_AVAILABILITY_REQUEST_CODE = 1000
    private val GPAY_INITIATE_PAYMENT_REQUEST_CODE = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The availability extra is checked first, so it wins if both are present. If neither is
        // present, onCreate does nothing further.
        if (intent != null && intent.extras != null && intent.getSerializableExtra(GPAY_AVAILABILITY_REQUEST) != null) {
            val gPayAvailabilityRequest =
                intent.getSerializableExtra(GPAY_AVAILABILITY_REQUEST) as GpayAvailabilityRequest
            val gpayEnvironment =
                intent.getSerializableExtra(GPAY_ENVIRONMENT) as Boolean
            getGpayPaymentClient(gpayEnvironment)
            checkGpayAvailability(gPayAvailabilityRequest)
        } else if (intent != null && intent.extras != null && intent.getSerializableExtra(
                GPAY_PAYMENT_REQUEST
            ) != null
        ) {
            val gPayPaymentRequest =
                intent.getSerializableExtra(GPAY_PAYMENT_REQUEST) as GpayPaymentRequest
            val gpayEnvironment =
                intent.getSerializableExtra(GPAY_ENVIRONMENT) as Boolean
            getGpayPaymentClient(gpayEnvironment)
            requestPayment(gPayPaymentRequest)

        }
    }

    private fun getGpayPaymentClient(environment: Boolean) {
        val paymentsEnvironment =
            if (environment) PAYMENTS_ENVIRONMENT_PROD else PAYMENTS_ENVIRONMENT_TEST
        paymentsClient = GpayUtil.createPaymentsClient(
            this,
            paymentsEnvironment
        )
    }

    private fun checkGpayAvailability(request: GpayAvailabilityRequest) {
        val isReadyToPayJson = GpayUtil.gPayAvailabilityRequest(request)
        if (isReadyToPayJson == null) {
            sendGpayAvailabilityStatus(false)
            return
        }

        // The string template turns the JSON object into text for IsReadyToPayRequest.fromJson,
        // which returns null when it cannot build a request.
        val readyToPayRequest = IsReadyToPayRequest.fromJson("$isReadyToPayJson")
        if (readyToPayRequest == null) {
            sendGpayAvailabilityStatus(false)
            return
        }

        val task = paymentsClient.isReadyToPay(readyToPayRequest)
        // The listener runs once the Play services task finishes, and the activity stays open
        // until then.
        task.addOnCompleteListener { completedTask ->
            try {
                // getResult rethrows a task failure as ApiException, and the catch below reports
                // that as false.
                val result = completedTask.getResult(ApiException::class.java)
                if (result != null) {
                    sendGpayAvailabilityStatus(result)
                }
            } catch (exception: ApiException) {
                sendGpayAvailabilityStatus(false)
            }
        }

    }

    private fun sendGpayAvailabilityStatus(status: Boolean) {
        // The status text is appended after "gpayAllowed": and a newline, so true yields that key
        // followed by a newline and true.
        val resultGpayAvailabilityJSON = "{\n" +
                "    \"eventName\": \"gPayAvailabilityStatus\",\n" +
                "    \"parameters\": {\n" +
                "      \"gpayAllowed\": \n" +
                "${status}" +
                "    }\n" +
                "  }"

        val intent = Intent()
        intent.putExtra("availabilitystatus", resultGpayAvailabilityJSON)
        // The caller must look for resultCode 1000, not RESULT_OK, to read the
        // "availabilitystatus" extra.
        setResult(GPAY_AVAILABILITY_REQUEST_CODE, intent)
        finish()
    }

    private fun requestPayment(request: GpayPaymentRequest) {
        val paymentDataRequestJson = GpayUtil.getPaymentDataRequest(request)
        if (paymentDataRequestJson == null) {
            // Finishing without setResult hands the caller RESULT_CANCELED with no data.
            finish()
            return
        }
        val paymentDataRequest = PaymentDataRequest.fromJson("$paymentDataRequestJson")
        if (paymentDataRequest != null) {
            val task = paymentsClient.loadPaymentData(paymentDataRequest)
            // resolveTask shows the payment sheet when user action is needed and delivers the
            // outcome to onActivityResult with code 991.
            AutoResolveHelper.resolveTask(
                task,
                this,
                LOAD_PAYMENT_DATA_REQUEST_CODE
            )
        } else {
            finish()
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results for any other request code are ignored.
        if (requestCode == LOAD_PAYMENT_DATA_REQUEST_CODE) {
            when (resultCode) {
                RESULT_OK -> {
                    data?.let { intent ->
                        PaymentData.getFromIntent(intent)?.let { paymentData ->
                            handlePaymentSuccess(paymentData)
                        }
                    }
                }
                // A user cancel is reported as errorCode "0", because RESULT_CANCELED is 0.
                RESULT_CANCELED -> handleError(RESULT_CANCELED)
                // AutoResolveHelper puts a Status in the data Intent, and its statusCode becomes
                // the errorCode.
                AutoResolveHelper.RESULT_ERROR -> AutoResolveHelper.getStatusFromIntent(data)?.let { status ->
                    handleError(status.statusCode)
                }
            }
        }
    }

    private fun handlePaymentSuccess(paymentData: PaymentData) {

        val intent = Intent()
        val gPayResult = JSONObject()
        gPayResult.put(CCB_EVENT_NAME, "gPayPaymentResponse")
        val parameters = JSONObject()
        // toJson returns a String, so paymentData is stored as an escaped JSON string inside
        // parameters rather than as a nested object.
        parameters.put("paymentData", paymentData.toJson())
        parameters.put("transactionId", paymentData.googleTransactionId)
        gPayResult.put(CCB_PARAMETERS, parameters)

        intent.putExtra("gpayPaymentData", gPayResult.toString())
        // Success and error both use resultCode 1001 and the "gpayPaymentData" key, and are told
        // apart by eventName.
        setResult(GPAY_INITIATE_PAYMENT_REQUEST_CODE, intent)
        finish()
    }

    private fun handleError(statusCode: Int) {

        val intent = Intent()
        val gPayResult = JSONObject()
        gPayResult.put(CCB_EVENT_NAME, "gPayErrorResponse")
        val parameters = JSONObject()
        // The code is stored as text, for example 0 becomes "0".
        parameters.put("errorCode", statusCode.toString())
        gPayResult.put(CCB_PARAMETERS, parameters)

        intent.putExtra("gpayPaymentData", gPayResult.toString())
        setResult(GPAY_INITIATE_PAYMENT_REQUEST_CODE, intent)
        finish()

    }

}
