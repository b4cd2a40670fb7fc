package com.lorsara.api.data.model.taxes

/**
 * feeType 1 is a percentage; calculationType 1, 2 or 3 names its base (subtotal, after discount,
 * net payable).
 */
data class Fee(
    val amount: Double,
    val calculationType: Int,
    val description: String?,
    val feeName: String?,
    val feeType: Int,
    val id: Int,
    val isCash: Boolean,
    val isCredit: Boolean,
    val isDelivery: Boolean,
    val isPickup: Boolean,
    val defaultPercentage: Double
)
