package com.lorsara.api.data.model.coupon

/**
 * A coupon, or a redeemed gift card (voucher) built by the app: then id is the card's id, amount
 * the redeemed amount and couponCode the card code. discountMode 1 is a percentage, 2 a free item
 * and 3 a flat amount.
 */
data class CouponResponseItem(
    val couponTitle: String,
    val description: String,
    val validFrom: String,
    val discount: Int,
    val discountMode: Int,
    val id: Int,
    val minOrderAmount: Int,
    val validTo: String,
    val code: String,
    val type: String,
    val amount: Double,
    val couponCode: String,
    val createdDate: String,
    val outletId: Int,
    val isActive: Boolean,
    val usageLimit: Int,
    val imageUrl: String,
    val usedCount: Int,
    val couponType: String,
    val clientId: Int,
    val isDeleted: Boolean,
    val maxDiscount: Int,
    val perUserLimit: Int,
    val roleId: Int
)
