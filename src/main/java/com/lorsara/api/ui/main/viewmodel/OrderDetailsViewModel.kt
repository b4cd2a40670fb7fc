/*
 * Two lookups by order key, through different endpoints that return the same ViewOrderResponse
 * shape.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper

class OrderDetailsViewModel(private val apiHelper: ApiHelper) : ViewModel() {
    fun getOrderDetails(orderKey: String) = apiHelper.getOrderDetails(orderKey)

    fun getOrderDetailsFromList(orderKey: String) = apiHelper.getOrderDetailsFromList(orderKey)
}
