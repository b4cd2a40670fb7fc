/*
 * getgiftcardBalance sends the balance request through ApiHelper; each call returns a new
 * LiveData.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.giftcard.GiftBalanceRequest

class GiftCardBViewModel(private val apiHelper: ApiHelper) : ViewModel() {
    fun getgiftcardBalance(request: GiftBalanceRequest) = apiHelper.getGiftCardBalance(request)
}
