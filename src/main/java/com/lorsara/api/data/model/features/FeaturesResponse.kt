package com.lorsara.api.data.model.features

/**
 * The outlet's switches for the checkout screen. paymentMode is the online payment mode.
 */
data class FeaturesResponse(
    val tip: Boolean = false,
    val customTip: Boolean = false,
    val tipType: Int = 0,
    val coupon: Boolean = false,
    val giftcard: Boolean = false,
    val fee: Boolean = false,
    val orderNote: Boolean = false,
    val cash: Boolean = false,
    val credit: Boolean = false,
    val isTextCash: Boolean = false,
    val isCardText: Boolean = false,
    val cardText: String? = null,
    val paymentMode: Int = 2,
    val paymentModeFeatures: List<PaymentModeFeature> = listOf()
)
