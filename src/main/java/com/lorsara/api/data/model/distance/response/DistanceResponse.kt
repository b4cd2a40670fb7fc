/*
 * Answer to the distance check; result may be null.
 */
package com.lorsara.api.data.model.distance.response

data class DistanceResponse(
    val isSuccess: Boolean,
    val errors: List<String>,
    val result: DeliveryInfo?
)
