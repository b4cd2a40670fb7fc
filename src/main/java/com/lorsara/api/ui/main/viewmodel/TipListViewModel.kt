/*
 * Fetches an outlet's tip list through ApiHelper, starting a new request each call.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper

class TipListViewModel(private val apiHelper: ApiHelper) : ViewModel() {
    fun getTipList(outletId: Int) = apiHelper.getTipList(outletId)
}
