/*
 * Holds the keys and codes shared by the web-message handlers and GpayActivity: JSON field and
 * event names used with the web side, Intent extra keys, and the request codes for the two
 * activity launches.
 */
package com.norvomex.lib_googlePay.models

import com.google.android.gms.wallet.WalletConstants

object GPayConstants {
    /**
     * GpayActivity picks between these two Wallet environments from the Boolean GPAY_ENVIRONMENT
     * extra.
     */
    const val PAYMENTS_ENVIRONMENT_TEST = WalletConstants.ENVIRONMENT_TEST
    const val PAYMENTS_ENVIRONMENT_PROD = WalletConstants.ENVIRONMENT_PRODUCTION
    const val CCB_EVENT_NAME = "eventName"
    const val CCB_PARAMETERS = "parameters"
    const val CCB_GPAY_AVAILABILITY_EVENT_NAME = "gPayAvailability"
    const val CCB_GPAY_PAYMENT_EVENT_NAME = "initiategPay"
    const val GPAY_ENVIRONMENT = "gpayEnvironment"
    const val GPAY_AVAILABILITY_REQUEST = "gpayAvailabilityRequest"
    const val GPAY_PAYMENT_REQUEST = "gpayPaymentRequest"
    /**
     * GpayActivity also uses 1001 and 1000 as the resultCode it passes to setResult.
     */
    const val GPAY_PAYMENT_REQUEST_CODE = 1001
    const val GPAY_AVAILABILITY_REQUEST_CODE = 1000
}
