/*
 * Body of the apply-coupon request: outlet, coupon code and the customer's contact.
 */
package com.lorsara.api.data.model.coupon

data class CouponsRequest(
    val outletId: Int,
    val couponCode: String,
    val mobile: String,
    val email: String
)
