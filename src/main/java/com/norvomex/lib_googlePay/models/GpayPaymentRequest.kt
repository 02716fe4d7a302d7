/*
 * Input for GpayUtil.getPaymentDataRequest: one flat object holding the card, gateway, merchant
 * and transaction values, which the util spreads over nested JSON. The API version defaults to 2.0
 * and the price status to "FINAL", and every other field is null.
 */
package com.norvomex.lib_googlePay.models

import java.io.Serializable

data class GpayPaymentRequest(
    val apiVersion: Int? = 2,
    val apiVersionMinor: Int? = 0,
    val allowedAuthMethods: ArrayList<String>? = null,
    val allowedCardNetworks: ArrayList<String>? = null,
    val gateway: String? = null,
    val gatewayMerchantId: String? = null,
    val merchantName: String? = null,
    val merchantId: String? = null,
    val totalPrice: String? = null,
    val totalPriceStatus: String? = "FINAL",
    val currencyCode: String? = null,
    val countryCode: String? = null,
    val transactionId: String? = null
) : Serializable
