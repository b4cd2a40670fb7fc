/*
 * Delivery charge for a location, and the free-delivery threshold.
 */
package com.lorsara.api.data.model.distance.response

data class DeliveryInfo(
    val deliveryCharges: Double,
    val isFreeDelivery: Boolean,
    val minAmountForFreeDelivery: Double
)
