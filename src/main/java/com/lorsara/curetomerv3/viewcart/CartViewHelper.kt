/*
 * Pairs a cart line with the view type an adapter binds it as.
 */
package com.lorsara.curetomerv3.viewcart

import com.lorsara.curetomerv3.CartSaveTemp

data class CartViewHelper(val viewType: Int, val cartSaveTemp: CartSaveTemp)
