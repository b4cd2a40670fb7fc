package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper

/**
 * Nothing is asked of it yet; CheckoutAdapter sets it up beside the gift card balance check.
 */
@Suppress("UNUSED_PARAMETER")
class GiftCardRedeemModel(apiHelper: ApiHelper) : ViewModel()
