package com.lorsara.curetomerv3;

import com.lorsara.api.data.model.coupon.CouponResponseItem;
import com.lorsara.api.data.model.tip.TipResponseItem;

/**
 * The amounts and the coupon, gift card (voucher) and tip chosen for the order being checked out.
 */
public class CartSaveTempHoldersGlobal {
    public double cartAmount;
    public double cartAmountAfterDiscount;
    public double couponDiscount;
    public double deliveryCharges;
    public double rewardPoint;
    public double totalFees;
    public double totalTaxes;
    public boolean isCouponApplied;
    public boolean isGiftCardApplied;
    public boolean isVoucherApplied;
    public boolean isAdvancePickup;
    public CouponResponseItem couponResponseItem;
    public CouponResponseItem voucherResponseItem;
    public TipResponseItem tipResponseItem;
}
