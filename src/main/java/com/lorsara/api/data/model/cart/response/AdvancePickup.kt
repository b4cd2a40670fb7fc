/*
 * An advance pickup choice: optional id and title, and its detail lines.
 */
package com.lorsara.api.data.model.cart.response

data class AdvancePickup(
    val advancePickupId: Int?,
    val title: String?,
    val pickupDetails: List<String>
)
