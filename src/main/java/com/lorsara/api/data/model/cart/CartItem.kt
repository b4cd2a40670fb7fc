/*
 * One ordered line with its add-ons, sent in a cart and read back in an order's items.
 */
package com.lorsara.api.data.model.cart

data class CartItem(
    val categoryId: Int,
    val addOns: List<AddOnDataClass>,
    val menuItemId: Int,
    val itemName: String,
    val note: String,
    val unitPrice: Double,
    val quantity: Int,
    val subCategoryId: Int,
    val image: String
)
