/*
 * A payment mode and whether it applies to delivery and to pickup.
 */
package com.lorsara.api.data.model.features

data class PaymentModeFeature(
    val paymentMode: Int,
    val isDelivery: Boolean,
    val isPickup: Boolean
)
