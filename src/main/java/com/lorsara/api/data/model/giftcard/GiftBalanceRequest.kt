/*
 * Body of the gift card balance request: outlet and card code.
 */
package com.lorsara.api.data.model.giftcard

data class GiftBalanceRequest(
    val outletId: Int,
    val giftCardCode: String
)
