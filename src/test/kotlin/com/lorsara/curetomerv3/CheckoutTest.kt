package com.lorsara.curetomerv3

import com.lorsara.curetomerv3.checkout.CheckoutAdapterViewType
import org.junit.Assert.assertEquals
import org.junit.Test

class CheckoutTest : AppTest() {
    @Test
    fun rowsFollowTheFeaturesAndTheBottomBarShowsTheTotal() {
        openCheckout()
        assertEquals(listOf(CheckoutAdapterViewType.Header, CheckoutAdapterViewType.TIP, CheckoutAdapterViewType.Apply_Coupon,
            CheckoutAdapterViewType.ITEMS, CheckoutAdapterViewType.SUBTOTAL, CheckoutAdapterViewType.DISCOUNT,
            CheckoutAdapterViewType.DELIVERY_CHARGES, CheckoutAdapterViewType.TAX_DETAILS, CheckoutAdapterViewType.FEE_DETAILS,
            CheckoutAdapterViewType.TOTAL_PAY), checkout.list.map { it.viewType })
        assertEquals("$32.89", bottomTotal())
    }
}
