/*
 * The delivery address sent in a cart, carrying the order's delivery type, schedule flag, amount
 * and outlet beside the address fields.
 */
package com.lorsara.api.data.model.cart.request

data class CartDeliveryAddress(
    val address: String,
    val city: String?,
    val country: String?,
    val deliveryType: Int,
    val id: Int,
    val isScheduled: Boolean,
    val latitude: String?,
    val longitude: String?,
    val orderAmount: Double,
    val outletId: Int,
    val state: String?,
    val title: String?,
    val zipCode: String?
)
