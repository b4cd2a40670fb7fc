/*
 * An advance pickup option's id and title; either may be null.
 */
package com.lorsara.api.data.model.distance.response

data class PickupInfo(
    val advancePickupId: Int?,
    val title: String?
)
