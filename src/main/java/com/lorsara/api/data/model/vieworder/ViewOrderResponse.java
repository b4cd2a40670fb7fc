/*
 * Read-only model of an order, returned by both order-details endpoints. Gson fills the private
 * fields by reflection, matching JSON keys to field names, so renaming a field stops it from being
 * read. A key missing from the JSON leaves its field null, 0 or false. The nested types reuse
 * request models: items are CartItem, the tip is the request Tip, and taxes and fees use the
 * vieworder Taxe. Only User can be built in code, so the same class can also carry a guest's
 * details in CartSaveRequest.
 */
package com.lorsara.api.data.model.vieworder;

import com.lorsara.api.data.model.cart.CartItem;
import com.lorsara.api.data.model.cart.request.Tip;

import java.util.List;

/**
 * A placed order as the server gives it back: outlet, date, billing, user and items.
 */
public class ViewOrderResponse {
    private String outletName;
    private String orderDate;
    private Billing billing;
    private User user;
    /**
     * Items come back in the same shape as cart lines, add-ons included.
     */
    private List<CartItem> menuItems;

    public String getOutletName() {
        return outletName;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public Billing getBilling() {
        return billing;
    }

    public User getUser() {
        return user;
    }

    public List<CartItem> getMenuItems() {
        return menuItems;
    }

    /**
     * paymentType 1 is pay later; deliveryType 1 is delivery.
     */
    public static class Billing {
        /**
         * Holds the amounts as the server stored them; no getter recomputes or checks the total
         * from its parts.
         */
        private String orderId;
        private int paymentType;
        private int deliveryType;
        private boolean scheduleOrder;
        private String scheduledOrderDate;
        private String scheduledOrderTime;
        private double cartAmount;
        private double discountedAmount;
        private double couponDiscount;
        private double rewardsDiscount;
        private double rewardsEarned;
        private double deliveryCharges;
        private double tipAmount;
        private double totalAmount;
        /**
         * The same class as the tip sent with the cart.
         */
        private Tip tip;
        private Voucher voucher;
        /**
         * Taxes and fees share one line type, so each fee is also read as an amount, a name and a
         * rate.
         */
        private List<Taxe> taxes;
        private List<Taxe> fees;

        public String getOrderId() {
            return orderId;
        }

        public int getPaymentType() {
            return paymentType;
        }

        public int getDeliveryType() {
            return deliveryType;
        }

        public boolean isScheduleOrder() {
            return scheduleOrder;
        }

        public String getScheduledOrderDate() {
            return scheduledOrderDate;
        }

        public String getScheduledOrderTime() {
            return scheduledOrderTime;
        }

        public double getCartAmount() {
            return cartAmount;
        }

        public double getDiscountedAmount() {
            return discountedAmount;
        }

        public double getCouponDiscount() {
            return couponDiscount;
        }

        public double getRewardsDiscount() {
            return rewardsDiscount;
        }

        public double getRewardsEarned() {
            return rewardsEarned;
        }

        public double getDeliveryCharges() {
            return deliveryCharges;
        }

        public double getTipAmount() {
            return tipAmount;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public Tip getTip() {
            return tip;
        }

        public Voucher getVoucher() {
            return voucher;
        }

        public List<Taxe> getTaxes() {
            return taxes;
        }

        public List<Taxe> getFees() {
            return fees;
        }
    }

    /**
     * Only the voucher's amount is read; Gson ignores any other keys in its JSON.
     */
    public static class Voucher {
        private double amount;

        public double getAmount() {
            return amount;
        }
    }

    /**
     * The order's customer; a guest's details are sent in this form too.
     */
    public static class User {
        private final String name;
        private final String email;
        private final String mobile;
        private final String address;

        /**
         * Lets app code build a user for a guest order; the fields are final and have getters
         * only.
         */
        public User(String name, String email, String mobile, String address) {
            this.name = name;
            this.email = email;
            this.mobile = mobile;
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }
    }
}
