package com.lorsara.api.data.model.distance.request

/**
 * deliveryType 1 is delivery and 2 pickup.
 */
data class DistanceRequest(
    val deliveryType: Int,
    val isScheduledOrder: Boolean,
    val latitude: Double,
    val longitude: Double,
    val outletId: Int,
    val orderAmount: Double
)
