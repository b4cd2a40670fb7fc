/*
 * Sends a CartSaveRequest through ApiHelper; calling it twice sends the cart twice.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.cart.CartSaveRequest

class SaveCartViewModel(private val apiHelper: ApiHelper) : ViewModel() {
    fun saveCart(request: CartSaveRequest) = apiHelper.saveCart(request)
}
