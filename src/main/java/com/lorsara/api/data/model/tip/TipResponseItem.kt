package com.lorsara.api.data.model.tip

/**
 * tipType 1 is a percentage of the subtotal; the app marks a custom tip with 5.
 */
data class TipResponseItem(
    val id: Int,
    val isDefault: Boolean,
    val tipAmount: Double,
    val tipType: Int,
    var name: String
)
