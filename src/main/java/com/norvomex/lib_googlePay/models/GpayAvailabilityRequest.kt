/*
 * Input for GpayUtil.gPayAvailabilityRequest. The API version defaults to 2.0 and every other
 * field to null. It is Serializable, so it can travel in an Intent or a Bundle.
 */
package com.norvomex.lib_googlePay.models

import java.io.Serializable

data class GpayAvailabilityRequest(
    val apiVersion: Int? = 2,
    val apiVersionMinor: Int? = 0,
    val allowedAuthMethods: ArrayList<String>? = null,
    val allowedCardNetworks: ArrayList<String>? = null,
    val existingPaymentMethodRequired: Boolean? = null
) : Serializable
