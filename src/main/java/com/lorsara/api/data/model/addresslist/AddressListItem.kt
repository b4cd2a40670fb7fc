/*
 * A saved address from the address list; coordinates are strings, and every field but id may be
 * null.
 */
package com.lorsara.api.data.model.addresslist

data class AddressListItem(
    val id: Int,
    val title: String?,
    val address: String?,
    val city: String?,
    val state: String?,
    val country: String?,
    val zipCode: String?,
    val latitude: String?,
    val longitude: String?
)
