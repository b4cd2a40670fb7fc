/*
 * Result of applying a coupon: error flag, messages and the coupon.
 */
package com.lorsara.api.data.model.coupon

data class ApplyCouponResponse(
    val hasErrors: Boolean,
    val errors: List<String>,
    val result: CouponResponseItem
)
