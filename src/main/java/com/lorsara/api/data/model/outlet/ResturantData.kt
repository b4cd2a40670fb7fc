/*
 * Whether the restaurant gives reward points, and the points earned per dollar.
 */
package com.lorsara.api.data.model.outlet

data class ResturantData(
    val isRewardPoints: Boolean,
    val rewardPointPerDollar: Double
)
