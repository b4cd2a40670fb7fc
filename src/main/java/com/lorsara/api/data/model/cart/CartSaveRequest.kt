/*
 * Body of the save-cart POST, written to JSON by Gson under these exact field names. Gson skips
 * nulls by default, so address, coupon, guestUser, tip and voucher are left out of the JSON when
 * null. The coupon and the voucher share CouponResponseItem, and the guest reuses
 * ViewOrderResponse.User. The class checks nothing: the caller sets each flag and its matching
 * object or amount separately.
 */
package com.lorsara.api.data.model.cart

import com.lorsara.api.data.model.cart.request.CartDeliveryAddress
import com.lorsara.api.data.model.cart.request.Tip
import com.lorsara.api.data.model.cart.response.AdvancePickup
import com.lorsara.api.data.model.coupon.CouponResponseItem
import com.lorsara.api.data.model.taxes.Fee
import com.lorsara.api.data.model.taxes.Taxe
import com.lorsara.api.data.model.vieworder.ViewOrderResponse

/**
 * advancePickup must always be given, even when isAdvancePickup is false.
 */
data class CartSaveRequest(
    val address: CartDeliveryAddress?,
    val cartAmount: Double,
    val cartItems: List<CartItem>,
    val coupon: CouponResponseItem?,
    val couponDiscount: Double,
    val deliveryCharges: Double,
    val deliveryType: Int,
    val discountedAmount: Double,
    val fees: List<Fee>,
    val guestUser: ViewOrderResponse.User?,
    val isCouponApplied: Boolean,
    val isGuest: Boolean,
    val isRewardsUsed: Boolean,
    val isScheduled: Boolean,
    val isTipApplied: Boolean,
    val isVoucherApplied: Boolean,
    val orderId: String,
    val outletId: Int,
    val paymentType: Int,
    val restaurantId: Int,
    val rewardPoint: Double,
    val rewardsEarned: Double,
    val scheduledDate: String,
    val scheduledTime: String,
    val specialNote: String,
    val taxes: List<Taxe>,
    val tip: Tip?,
    val tipAmount: Double,
    val totalAmount: Double,
    val totalFees: Double,
    val totalTaxes: Double,
    val voucher: CouponResponseItem?,
    val source: Int,
    val isAdvancePickup: Boolean,
    val advancePickup: AdvancePickup
)
