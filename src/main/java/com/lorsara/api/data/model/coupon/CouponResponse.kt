/*
 * The coupon list is a bare JSON array, so this extends ArrayList.
 */
package com.lorsara.api.data.model.coupon

class CouponResponse : ArrayList<CouponResponseItem>()
