/*
 * Fetches an outlet's coupons through ApiHelper, starting a new request each call.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper

class CouponListViewModel(private val apiHelper: ApiHelper) : ViewModel() {
    fun getCouponList(outletID: Int) = apiHelper.getCouponList(outletID)
}
