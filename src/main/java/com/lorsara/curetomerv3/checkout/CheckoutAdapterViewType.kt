/*
 * Row type codes for the checkout list, numbered 1 to 11; CheckoutFragmentHelper.viewType holds
 * one. Each value must stay distinct.
 */
package com.lorsara.curetomerv3.checkout

object CheckoutAdapterViewType {
    const val Header = 1
    const val Apply_Coupon = 2
    const val TIP = 3
    const val ITEMS = 4
    const val SUBTOTAL = 5
    const val DISCOUNT = 6
    const val DELIVERY_CHARGES = 7
    const val TAX_DETAILS = 8
    const val FEE_DETAILS = 9
    const val TOTAL_PAY = 10
    const val SELECT_PAYMENT_OPTIONS = 11
}
