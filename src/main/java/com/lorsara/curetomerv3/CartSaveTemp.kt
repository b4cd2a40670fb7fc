package com.lorsara.curetomerv3

import com.lorsara.api.data.model.cart.AddOnDataClass

/**
 * One cart line: the menu item with its quantity, and its add-ons. On the checkout tip row,
 * cradit tells the tip list's state instead (-1.0 loading, 1.0 loaded).
 */
class CartSaveTemp {
    var cradit = 0.0
    var addOnDataClass = AddOnDataClass()
    var addOnDataClassList: MutableList<AddOnDataClass> = mutableListOf()
}
