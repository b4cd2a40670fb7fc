package com.lorsara.api.data.model.cart

/**
 * A cart line's menu item (unit price and quantity), or one of its add-ons (price, selected).
 */
data class AddOnDataClass(
    val categoryId: Int = 0,
    val menuItemId: Int = 0,
    val subCategoryId: Int = 0,
    val itemName: String = "",
    val note: String = "",
    val unitPrice: Double = 0.0,
    val quantity: Int = 0,
    val price: Double = 0.0,
    val isSelected: Boolean = false
)
