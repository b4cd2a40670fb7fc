/*
 * getCoupons sends the request to ApiHelper.applyCoupon; each call returns a new LiveData.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.coupon.CouponsRequest

class AppyCouponsViewModel(private val apiHelper: ApiHelper) : ViewModel() {
    fun getCoupons(request: CouponsRequest) = apiHelper.applyCoupon(request)
}
