/*
 * Callback for a gift card amount change. It passes the amounts, code and redeem id, whether the
 * gift row may show, and that row's views to update.
 */
package com.lorsara.curetomerv3.checkout

import android.widget.LinearLayout
import android.widget.TextView

interface AmountChange {
    fun onAmountChange(
        amount: Double,
        code: String,
        redeemId: Int,
        tamount: Double,
        canShowGift: Boolean,
        giftLayout: LinearLayout,
        giftAmountText: TextView
    )
}
