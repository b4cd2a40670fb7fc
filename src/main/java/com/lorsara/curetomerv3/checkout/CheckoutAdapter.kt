/*
 * Builds the checkout screen's rows in a RecyclerView: each entry of `list` carries a viewType
 * that picks a holder, and onBindViewHolder fills that row from the shared cart state on
 * `activity` (cartSaveTempHoldersGlobal holds the tip, coupon and gift card) and from amounts
 * computed by `checkoutFragment`. Rows change that state through a tip dialog, a gift card bottom
 * sheet and view-model requests, then call notifyDataSetChanged so every row rebinds from the new
 * state, often followed by checkoutFragment.manageGoToCart() to refresh the payable amount. Tip,
 * coupon and gift card are linked: storing a custom tip, clearing the tip or applying a coupon
 * also drops any applied gift card. A gift card redemption is reported to the host through
 * amountChange together with the gift views captured from the discount row.
 */
package com.lorsara.curetomerv3.checkout

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.coupon.CouponResponse
import com.lorsara.api.data.model.coupon.CouponResponseItem
import com.lorsara.api.data.model.coupon.CouponsRequest
import com.lorsara.api.data.model.distance.response.DeliveryInfo
import com.lorsara.api.data.model.giftcard.GiftBalanceRequest
import com.lorsara.api.data.model.giftcard.GiftCardRedeemResponse
import com.lorsara.api.data.model.taxes.Fee
import com.lorsara.api.data.model.taxes.Taxe
import com.lorsara.api.data.model.tip.TipResponseItem
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.AppyCouponsViewModel
import com.lorsara.api.ui.main.viewmodel.GiftCardBViewModel
import com.lorsara.api.ui.main.viewmodel.GiftCardRedeemModel
import com.lorsara.api.utils.CommonUtils
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.applyCoupon.ApplyCouponListAdapter
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.utils.DecimalDigitsInputFilter
import com.lorsara.curetomerv3.viewcart.CartViewHelper
import java.text.DecimalFormat
import kotlin.math.abs
import java.lang.Math.rint

/**
 * `isPayLater` is a var because the payment-option row flips it at runtime, and the total-pay row
 * reads it on every bind to decide whether gift cards can be offered. `amountChange` is the only
 * way a gift card redemption is reported outward; `list` fixes both the row count and each row's
 * view type.
 */
class CheckoutAdapter(
    val list: List<CheckoutFragmentHelper>,

    val navController: NavController,
    val activity: MainActivity,
    var isPayLater: Boolean,
    val checkoutFragment: CheckoutFragment,
    var deliveryInfo: DeliveryInfo? = null,
    var amountChange: AmountChange
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set to true when a gift card amount is redeemed from the bottom sheet; nothing in this
     * adapter sets it back to false.
     */
    var buttonClicked:Boolean = false
    /**
     * Payable amount taken from checkoutFragment.manageGoToCart() when the gift sheet opens. The
     * balance check needs a card balance above it, and the redeem field rejects any amount above
     * it.
     */
    var totalPay : Double = 0.0
    /**
     * The same payable amount as a Double; redeeming subtracts the entered amount from it to give
     * totalAmount.
     */
    var amountToPay : Double = 0.0
    var gift : Boolean = false
    /**
     * Product code of the last gift card whose balance check succeeded; it is passed to
     * amountChange on redemption.
     */
    var code = ""
    /**
     * Id of the last successfully checked gift card; it goes into the voucher item and to
     * amountChange.
     */
    var redeemId = 0
    lateinit var giftCardRedeemResponse: GiftCardRedeemResponse
    /**
     * Card balance left after redeeming: checkedBalance minus the redeemed amount, shown in the
     * total-pay row.
     */
    var remain_blc : Double = 0.0
    /**
     * Balance returned by the last successful gift card check, compared with totalPay to decide
     * whether the card can be redeemed.
     */
    var checkedBalance : Double = 0.0
    var discountAmount : Double = 0.0
    lateinit var viewModel_Redeem : GiftCardRedeemModel
    var edittextDoublevalue : Double = 0.0
    /**
     * Payable amount after the gift card, amountToPay minus the redeemed amount. The total-pay row
     * shows this value, not manageGoToCart(), while isVoucherApplied is set.
     */
    var totalAmount : Double = 0.0
    var gift_amount = ""
    var id = 0
    /**
     * Raw text of the redeem field at the moment the redeem button is pressed.
     */
    lateinit var edittextvalue :String
    /**
     * Read by the redeem button, so a balance check must have succeeded earlier; otherwise reading
     * it throws UninitializedPropertyAccessException.
     */
    lateinit var couponcode:String
    lateinit var list2:List<CouponResponseItem>
    var num = 0
    var delivery_: Boolean = false
        private set
    var foo =0


    lateinit  var totalvalue :String

    lateinit var edtvalue:String
    var boolean:Boolean = true


    /**
     * Log tag used by several gift card branches.
     */
    var Tag:String="CheckoutAdapter"

    lateinit var giftLayout : LinearLayout

    lateinit var giftAmountText : TextView
    //coupon
    var viewModel_R : AppyCouponsViewModel? = null
    //gift_balance
    lateinit var viewModel : GiftCardBViewModel
    lateinit var viewModel_Request : CouponsRequest
    lateinit var couponResponse: CouponResponse
    lateinit var applyCouponlistadapter: ApplyCouponListAdapter


    /**
     * Maps each view type to its layout and holder. The tax and fee rows reuse the menu-items
     * layout and the to-pay row reuses the subtotal layout, which is why their holders look up ids
     * named after those layouts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == CheckoutAdapterViewType.Header) {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_view_cart_resturant_header, parent, false
            )
            return ViewHolderResturantHeader(itemView)
        } else if (viewType == CheckoutAdapterViewType.TIP) {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_view_cart_tip, parent, false
            )
            return ViewHolderTip(itemView)
        } else if (viewType == CheckoutAdapterViewType.ITEMS) {
            val servicesView = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_view_cart_confirm_menu_items, parent, false
            )
            return ViewHolderConfirmMenuItems(servicesView)
        } else if (viewType == CheckoutAdapterViewType.SUBTOTAL) {
            val servicesView = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_view_cart_confirm_subtotal, parent, false
            )
            return ViewHolderConfirmSubtotal(servicesView)
        } else if (viewType == CheckoutAdapterViewType.DISCOUNT) {
            val servicesView = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_view_cart_confirm_discount, parent, false
            )
            return ViewHolderDiscount(servicesView)
        } else if (viewType == CheckoutAdapterViewType.DELIVERY_CHARGES) {
            val servicesView = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_view_cart_confirm_delivery_charges, parent, false
            )
            return ViewHolderConfirmDeliveryCharges(servicesView)
        } else if (viewType == CheckoutAdapterViewType.TAX_DETAILS) {
            val servicesView = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_view_cart_confirm_menu_items, parent, false
            )
            return ViewHolderTaxDetails(servicesView)
        } else if (viewType == CheckoutAdapterViewType.TOTAL_PAY) {
            val servicesView = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_view_cart_confirm_subtotal, parent, false
            )
            return ViewHolderTotalPay(servicesView)
        }
        else if (viewType == CheckoutAdapterViewType.FEE_DETAILS) {
            val servicesView = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_view_cart_confirm_menu_items, parent, false
            )
            return ViewHolderFeeDetails(servicesView)
        } else if (viewType == CheckoutAdapterViewType.SELECT_PAYMENT_OPTIONS) {
            val servicesView = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_view_cart_confirm_select_payment_options, parent, false
            )
            return SelectPaymentOptions(servicesView)
        }
        else if(viewType==CheckoutAdapterViewType.Apply_Coupon){
            val  view = LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_view_cart_apply_coupon, parent, false
            )

           return ViewHolderApplyCoupon(view)
        }
        // When no branch matches, `null!!` throws a NullPointerException, so every viewType in
        // `list` must be one of the constants tested above.
        return null!!
    }

    /**
     * Dispatches on the holder's class, not on the position. Each branch reads the shared state
     * fresh, so a notifyDataSetChanged from any row redraws every amount from the same source.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderResturantHeader) {
            // outletListDataItem must be non-null by the time the header is bound, or the `!!`
            // throws.
            holder.txtAddress.text = activity.outletListDataItem!!.address
            holder.txtRestaurantName.text = activity.outletListDataItem!!.name
            // For a scheduled order the line reads "Delivery on" or "Pickup on" followed by
            // activity.date and activity.time; for an immediate order the line is hidden entirely.
            if (activity.isScheduledOrder) {
                holder.textDateTime.text =
                    "${if (activity.isDeliver) "Delivery on" else "Pickup on"} ${activity.date} ${activity.time}"
                holder.textDateTime.visibility = View.VISIBLE
            } else {
                holder.textDateTime.visibility = View.GONE
            }
        } else if (holder is ViewHolderTip) {
            // The tip row's list entry carries both the loading flag and the tip options.
            val cartSaveTempHelper = list[position]

            // `cradit` acts as a load state: -1.0 shows the spinner, 1.0 shows the loaded options,
            // and any other value just hides the spinner and leaves the options as they were.
            if (cartSaveTempHelper.cartSaveTemp.cradit == -1.0) {
                holder.progressView.visibility = View.VISIBLE
            }
            else if (cartSaveTempHelper.cartSaveTemp.cradit == 1.0)
            {
                holder.progressView.visibility = View.GONE
                CommonUtils().setRecyclerViewHorizontal(
                    holder.rv_tip,activity
                )

                // An empty tip list hides the card and detaches the adapter, so stale options from
                // an earlier bind do not stay on screen.
                if (cartSaveTempHelper.tipResponse.size == 0) {
                    holder.card_view.visibility = View.GONE
                    holder.rv_tip.adapter= null
                }else{
                    holder.card_view.visibility = View.VISIBLE
                    // TipAdapter gets this adapter, which lets a tapped preset refresh the whole
                    // checkout list.
                    holder.rv_tip.adapter = TipAdapter(cartSaveTempHelper.tipResponse,activity,this)
                }

            }
            else {
                holder.progressView.visibility = View.GONE
            }

            // Both featuresResponse and its customTip flag must be non-null here, or the `!!`
            // throws.
            if(activity.featuresResponse?.customTip!!){
                holder.card_viewCustomTip.visibility = View.VISIBLE
            }else{
                holder.card_viewCustomTip.visibility = View.GONE
            }


            //Setting Color for custom Tip
            if(activity.cartSaveTempHoldersGlobal.tipResponseItem != null &&
                activity.cartSaveTempHoldersGlobal.tipResponseItem.tipType == 5){
                holder.card_viewCustomTip.setCardBackgroundColor(
                    activity.resources.getColor(
                        R.color.colorGreyLight))
            }else{
                holder.card_viewCustomTip.setCardBackgroundColor(
                    activity.resources.getColor(
                        R.color.colorWhite))
            }


            //custom tip
            holder.card_viewCustomTip.setOnClickListener {

                // A new dialog is built on each tap. Because it is not cancelable, only the submit
                // and cancel buttons close it.
                val dialog = Dialog(activity)
                dialog.setContentView(R.layout.custom_tip_dialog)
                dialog.setCancelable(false)
                val  et_text : EditText = dialog.findViewById(R.id.editTextTextPersonName)
                val  bt_submit : Button = dialog.findViewById(R.id.bt_submit)
                val  bt_cancel : Button = dialog.findViewById(R.id.bt_cancel)
                val  textView : TextView = dialog.findViewById(R.id.textView)


                et_text.setFilters(arrayOf<InputFilter>(DecimalDigitsInputFilter()))
                // tipType 1 from the features response puts the dialog in percentage mode; it
                // changes the label, the error text and how the amount is stored.
                var isPercentage = false
                if(activity.featuresResponse?.tipType == 1){
                    isPercentage = true
                    textView.text = "Custom Tip (Max to 99.99%)"
                }

                et_text.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(s: Editable) {
                        // The inline error uses the same 99.99 limit as submit: "100" shows the
                        // error, "12.5" clears it, and empty or non-numeric text counts as 0.0, so
                        // it clears the error too.
                        if(s.toString().length > 0 && (s.toString().toDoubleOrNull() ?: 0.0) > 99.99){
                            if(isPercentage) et_text.error = "Invalid tip amount (99.99%)"
                            else et_text.error = "Invalid tip amount (99.99)"
                        }
                        else{
                            et_text.error = null
                        }
                    }

                })
                // An applied gift card is dropped only once a valid tip is stored. An empty, lone
                // point or too-large amount leaves it applied.
                bt_submit.setOnClickListener {
                    // Validation order: non-numeric input (including empty) only toasts, and
                    // amounts over 99.99 do nothing. Only the remaining case changes any state.
                    val enterAmount = et_text.text.toString()


                    if(enterAmount.toDoubleOrNull() == null) Toast.makeText(activity,
                        "Please Enter Tip Amount", Toast.LENGTH_SHORT).show()
                    else if(enterAmount.toDouble() > 99.99){
                        // amounts above 99.99 are not accepted
                    }
                    else{
                        //check if gift card is applied then alert that it will be removed
                        if(activity.cartSaveTempHoldersGlobal.isVoucherApplied){
                                Toast.makeText(activity,"Giftcard Removed",
                                    Toast.LENGTH_SHORT).show()
                        }
                        activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                        activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                        activity.cartSaveTempHoldersGlobal.voucherResponseItem = null

                        // In percentage mode the stored tipAmount is the formatted result of
                        // getPercentageOfValue on the current subtotal, not the percentage itself;
                        // the label keeps the entered percentage. Because it is stored as type 5,
                        // later binds show this amount as is instead of recomputing it.
                        if(isPercentage) {
                            activity.cartSaveTempHoldersGlobal.apply {
                                tipResponseItem = TipResponseItem(
                                0,
                                false,
                                CommonUtils.decimalFormatFromSting(
                                    CommonUtils.getPercentageOfValue(
                                        checkoutFragment.getSubTotal(),
                                        enterAmount.toDouble()
                                    ).toString()
                                ).toDouble(),
                                5,
                                "Tip Amount ($enterAmount%)")}
                        }
                        else{

                            // Fixed mode stores the entered value unchanged with id -1, e.g. "7.5"
                            // becomes tipAmount 7.5 labelled "Tip Amount (7.5)".
                            activity.cartSaveTempHoldersGlobal.apply {
                            tipResponseItem = TipResponseItem(
                            -1,
                            false,
                            enterAmount.toDouble(),
                            5,
                            "Tip Amount ($enterAmount)")}
                        }
                        // Rebinding every row makes the tip text, discount and tax rows reflect
                        // the new tip, and manageGoToCart() then recalculates the payable amount.
                        notifyDataSetChanged()
                        dialog.dismiss()
                        checkoutFragment.manageGoToCart()
                    }

                }

                // Cancelling discards the entry and leaves the current tip and gift card
                // unchanged.
                bt_cancel.setOnClickListener {
                    dialog.dismiss()
                }

                dialog.show()

            }


            // Clearing the tip also drops any applied gift card, as storing a custom tip does,
            // because the payable amount the card was redeemed against changes.
            holder.txtTipClear.setOnClickListener {

                            //check if gift card is applied then alert that it will be removed
                            if (activity.cartSaveTempHoldersGlobal.isVoucherApplied) {
                                Toast.makeText(
                                    activity, "Giftcard Removed",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                activity.cartSaveTempHoldersGlobal.tipResponseItem = null
                activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                activity.cartSaveTempHoldersGlobal.voucherResponseItem = null

               notifyDataSetChanged()
                checkoutFragment.manageGoToCart()
            }
            // The hint shows the currency with a zero amount while no tip is set.
            holder.et_note.hint = "${activity.currency}0.00"
            if (activity.cartSaveTempHoldersGlobal.tipResponseItem != null) {
                // A stored tipType of 1 is treated as a rate and turned into money against the
                // current subtotal on each bind, so it follows cart changes. Any other type,
                // including custom type 5, shows tipAmount as stored.
                holder.et_note.text = if(activity.cartSaveTempHoldersGlobal.tipResponseItem.tipType == 1) activity.currency +
                        CommonUtils.decimalFormatFromSting(CommonUtils.getPercentageOfValue(checkoutFragment.getSubTotal(),
                            activity.cartSaveTempHoldersGlobal.tipResponseItem.tipAmount).toString())
                else
                    "${activity.currency}${activity.cartSaveTempHoldersGlobal.tipResponseItem.tipAmount}"
            }
            else {
                holder.et_note.text = ""
            }

        } else if (holder is ViewHolderConfirmMenuItems) {

            // The nested list is rebuilt from activity.cartSaveTempList on every bind. Each cart
            // entry is wrapped with view type 2 for ConfrimMenuItemAdapter.
            CommonUtils().setRecyclerView(
                holder.rv_menu_confirm,
                activity
            )
            val list = ArrayList<CartViewHelper>()
            for (temp in activity.cartSaveTempList) {
                list.add(
                    CartViewHelper(
                        2, temp
                    )
                )
            }


            holder.rv_menu_confirm.adapter = ConfrimMenuItemAdapter(list,activity)
        } else if (holder is ViewHolderConfirmSubtotal) {
            Log.i("393", checkoutFragment.getSubTotal().toString())
            // The subtotal comes from checkoutFragment and is formatted by decimalFormatFromSting
            // before the currency is prefixed.
            holder.txtSubTotalPrice.text = activity.currency + CommonUtils.decimalFormatFromSting( checkoutFragment.getSubTotal().toString())
        } else if (holder is ViewHolderDiscount) {
           // couponResponseItem is null when no coupon is applied; the branches below depend on
           // that.
           val couponResponseItem = activity.cartSaveTempHoldersGlobal.couponResponseItem
            // The total below is the subtotal minus coupon minus reward, so 50.00 - 5.00 - 2.00
            // shows 43.00.
            val subTotal = checkoutFragment.getSubTotal()
            val applyCouponAmount = checkoutFragment.getApplyCouponAmount()
            val rewardPointDiscount = checkoutFragment.getRewardPointDiscount()
            Log.i("checkout---420", applyCouponAmount.toString() )
            Log.i("checkout---421", subTotal.toString() )

            // discountMode 2 labels the line with the free-item text plus the coupon title; any
            // other mode, or no coupon, uses the plain coupon discount label.
            if(couponResponseItem != null && couponResponseItem.discountMode==2){
                holder.txtCouponDiscountText.text="${checkoutFragment.context?.getString(
                    R.string.coupon_discount_free)} (${couponResponseItem.couponTitle})"
            }else{
                holder.txtCouponDiscountText.text=checkoutFragment.context?.getString(
                    R.string.coupon_discount)
            }

            // abs() makes the amount show without a sign whether the coupon amount is stored as a
            // positive or a negative number.
            holder.txtCouponDiscount.text =
                activity.currency +
                        CommonUtils.decimalFormatFromSting(abs(applyCouponAmount).toString())

            Log.i(
                "checkout--445",activity.currency +
                        CommonUtils.decimalFormatFromSting(abs(applyCouponAmount).toString())
            )

            // With no coupon the line is hidden. With a coupon it is shown when the amount is
            // non-zero, and otherwise only when the gift card and coupon flags are both set.
            if(couponResponseItem == null){
                holder.layCoupon.visibility = View.GONE
            }else{
                // This test compares formatted text. It matches when the coupon amount formats to
                // 0.00, whatever activity.currency is.
                if ((activity.currency +
                            CommonUtils.decimalFormatFromSting(abs(applyCouponAmount).toString())).toString() != activity.currency + "0.00"
                ) {
                    holder.layCoupon.visibility = View.VISIBLE
                    holder.txtCouponDiscount.text =
                        activity.currency +
                                CommonUtils.decimalFormatFromSting(abs(applyCouponAmount).toString())
                    Log.i("checkout---463", applyCouponAmount.toString() )
                }else {
                    Log.i("checkout----466", "441")

                    if (activity.cartSaveTempHoldersGlobal.isGiftCardApplied
                        && activity.cartSaveTempHoldersGlobal.isCouponApplied
                    ) {
                        holder.layCoupon.visibility = View.VISIBLE
                        Log.i("checkout-----471", "445")
                    } else {
                        holder.layCoupon.visibility = View.GONE
                    }
                }
            }



            // The reward line appears only when the reward discount is exactly non-zero.
            if (rewardPointDiscount == 0.0) {
                holder.ll_cpd.visibility = View.GONE
            } else {
                holder.ll_cpd.visibility = View.VISIBLE
            }


            holder.txtRewardDiscount.text =
                activity.currency +
                        CommonUtils.decimalFormatFromSting(rewardPointDiscount.toString())

            // The total subtracts the raw coupon amount, not its abs() value, so its sign
            // convention matters here, unlike in the coupon line.
            holder.txtDiscountTotat.text =
                CommonUtils.decimalFormatFromSting(activity.currency +
                        CommonUtils.decimalFormatFromSting(
                            (subTotal - applyCouponAmount - rewardPointDiscount).toString()
                        ))

            Log.i("checkout---502",subTotal.toString() )
            Log.i("checkout---503",applyCouponAmount.toString() )
            Log.i("checkout---504",rewardPointDiscount.toString() )

            // The credit line needs reward points enabled for the restaurant and user details in
            // preferences. Its amount is getPercentageOfValue of the after-discount amount with
            // rewardPointPerDollar, formatted for display.
            if(activity.resturantData_.isRewardPoints){
                val reward_amount = CommonUtils.decimalFormatFromSting(
                    CommonUtils.getPercentageOfValue(checkoutFragment.getAfterDiscountAmount(),
                activity.resturantData_.rewardPointPerDollar).toString())

                if(SharedPrefUtils().getStringData(checkoutFragment.requireContext(),
                        PrefKeys.key_UserDetails) == null){
                    holder.tv_order_cradit.text = ""
                } else{
                    holder.tv_order_cradit.text = activity.getString(R.string.this_order_will_credit_your_account) +
                            " ${activity.currency}" + reward_amount + " ${activity.getString(R.string.reward_points_worth)}"
                }

            } else{
                holder.tv_order_cradit.text = ""
            }


            //GiftCard
            if(activity.cartSaveTempHoldersGlobal.isGiftCardApplied)
            {
                Log.i(Tag,"479")
                Log.i("checkout----539", "519")
                holder.giftlayout.visibility=View.VISIBLE
                // `giftLayout` and `giftAmountText` are lateinit and are only assigned here. The
                // total-pay row reads `giftLayout` when pay-later is on or the gift card feature is
                // off, and again on gift card removal. So the discount row must be bound before that
                // happens, or an UninitializedPropertyAccessException is thrown.
                giftLayout=holder.giftlayout
                giftAmountText=holder.giftamounttxt

            }
            else{
                Log.i(Tag,"482")
                Log.i("checkout----546", "524")
                // Captured on the hidden path too, so the total-pay row and the redeem callback
                // have these views whether or not a gift card is applied.
                giftLayout=holder.giftlayout
                giftAmountText=holder.giftamounttxt


                holder.giftlayout.visibility=View.GONE
            }

        } else if (holder is ViewHolderConfirmDeliveryCharges) {
            // In delivery mode the address row is left visible and the charge row shows only for a
            // positive charge, e.g. 0.0 hides the charge row.
            if (activity.isDeliver) {
                holder.txtOrderType.text = checkoutFragment.getString(R.string.delivery)
                val deliveryCharges = activity.deliveryCharges
                if (deliveryCharges == 0.0) {
                    holder.layDeliveryAddress.visibility = View.GONE
                } else {
                    holder.layDeliveryAddress.visibility = View.VISIBLE
                }

                holder.txtDeliveryCharge.text = activity.currency +
                        CommonUtils.decimalFormatFromSting(deliveryCharges.toString())
                holder.txtDeliveryAddress.text = activity.deliveryAddress
                holder.layDeliveryAddress.visibility = View.VISIBLE
                if (deliveryCharges > 0.0) {
                    holder.layDeliveryCharges.visibility = View.VISIBLE
                } else {
                    holder.layDeliveryCharges.visibility = View.GONE
                }
            } else {
                // Pickup clears the delivery texts and hides both rows, so a holder reused after a
                // delivery bind shows no stale address.
                holder.txtOrderType.text = checkoutFragment.getString(R.string.pickup)
                holder.txtDeliveryCharge.text = ""
                holder.txtDeliveryAddress.text = ""
                holder.layDeliveryAddress.visibility = View.GONE
                holder.layDeliveryCharges.visibility = View.GONE
            }
        } else if (holder is ViewHolderTaxDetails) {
            // The tax list is rebuilt on each bind from the current totals, so coupon, reward, tip
            // or mode changes show after any notifyDataSetChanged.
            holder.txtTitle.text = "Tax Details"
            CommonUtils().setRecyclerView(
                holder.rv_tax,
                activity
            )
            val list = ArrayList<Taxe>()

            if(activity.isDeliver) {
                // Delivery charges are listed here only when free delivery is configured and the
                // cart after discount is still under the free-delivery minimum, e.g. minimum 30.00
                // and cart 25.00 adds the line. distanceConditionResponse and these fields must be
                // non-null for the `!!` checks.
                if (activity.distanceConditionResponse?.result?.isFreeDelivery!! && activity.distanceConditionResponse?.result?.minAmountForFreeDelivery!! > activity.cartSaveTempHoldersGlobal.cartAmountAfterDiscount) {
                    list.add(
                        Taxe("Delivery Charges",
                            CommonUtils.decimalFormatFromSting(activity.distanceConditionResponse?.result?.deliveryCharges.toString()).toDouble(),
                            ""))
                }
            }

            // tax is calculated on (subtotal - discounts) for pickup
            // and on (subtotal - discounts) + delivery charges for delivery
          if(activity.isDeliver){
              Log.i("check-614","true")

              // taxList and its taxes must be non-null here; each tax gives one line.
              for (i in 0 until activity.taxList?.taxes!!.size) {

                  val taxe = activity.taxList?.taxes?.get(i)!!
                  // Example base for delivery: subtotal 50.00, coupon 5.00, reward 2.00 and
                  // delivery 4.00 give 47.00, which each rate is applied to.
                  val amountg= checkoutFragment.getSubTotal()-checkoutFragment.getApplyCouponAmount()-checkoutFragment.getRewardPointDiscount()
                  val deliver= activity.distanceConditionResponse?.result?.deliveryCharges!!
                  // Whole-number rates print without decimals through rint and Math.round: 8.0
                  // shows "(8%)", while 8.25 shows "(8.25%)".
                  list.add(
                      Taxe(
                          taxe.key!! + " (" + (if (taxe.value == rint(taxe.value)) Math.round(
                              taxe.value
                          ) else taxe.value) + "%)", CommonUtils.getPercentageOfValue(
                              amountg+deliver,
                              taxe.value
                          ), ""
                      )
                  )

              }
          }
            else{
              Log.i("check-645","false")
              for (i in 0 until activity.taxList?.taxes!!.size) {

                  val taxe = activity.taxList?.taxes?.get(i)!!

                  // For pickup the base has no delivery term: subtotal minus coupon minus reward
                  // discount.
                  list.add(
                      Taxe(
                              taxe.key!! + " (" + (if (taxe.value == rint(taxe.value)) Math.round(
                                  taxe.value
                              ) else taxe.value) + "%)", CommonUtils.getPercentageOfValue(
                              checkoutFragment.getSubTotal()-checkoutFragment.getApplyCouponAmount()-checkoutFragment.getRewardPointDiscount(),
                              taxe.value
                          ), ""
                      )
                  )

              }
          }
            Log.i("check-678",list.toString())

            // The second constructor argument is passed as null for the tax list.
            holder.rv_tax.adapter = CheckoutTaxAdapter(list, null,activity)

        } else if (holder is ViewHolderFeeDetails) {
            CommonUtils().setRecyclerView(
                holder.rv_tax,
                activity
            )
            // Fees come from checkoutFragment by calculation type and are rebuilt on each bind.
            val list  = ArrayList<Fee>()
            // This collects fee calculation types 1, 2 and 3, since `until` excludes 4. The merged
            // list is shown in ascending order of amount.
            for(i in 1 until 4 ){
                list.addAll(checkoutFragment.getFeeListCalculationType(i))
            }
            list.sortBy { it.amount }
            holder.rv_tax.adapter = CheckoutFeeAdapter(list,checkoutFragment.context,activity)
        holder.txtTitle.text = "Fee Details"
            // The whole fee card is hidden when no fee of any of these types applies.
            if(list.size>0){
                holder.ll_parent.visibility= View.VISIBLE
            }else {
                holder.ll_parent.visibility = View.GONE
            }

        } else if (holder is ViewHolderTotalPay) {
            // Reuses the subtotal layout, so the title is overwritten to show the payable amount.
            holder.txtTitle.text = "To Pay"
            // While isVoucherApplied is set, the amount shown is totalAmount from the last
            // redemption, formatted with two decimals; otherwise it is recomputed through
            // manageGoToCart().
            if(activity.cartSaveTempHoldersGlobal.isVoucherApplied)
            {
                val df = DecimalFormat("0.00")

                holder.txtSubTotalPrice.text = activity.currency + df.format(totalAmount)
                Log.i("675",totalAmount.toString())

            }
            else {
                Log.i("GiftCardCode--685", checkoutFragment.manageGoToCart().toString())
                holder.txtSubTotalPrice.text = activity.currency + checkoutFragment.manageGoToCart()
            }



            //Visibility of gift card
            if(isPayLater || activity.featuresResponse?.giftcard != true)
            {
                //remove

                Log.i("ChecckoutAdpter","702")
                // When pay-later is chosen or the gift card feature is not exactly true (null
                // counts as off), any applied card is cleared and the payable text is reset to
                // manageGoToCart(), replacing what was set above.
                activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                activity.cartSaveTempHoldersGlobal.voucherResponseItem = null

                giftLayout.visibility=View.GONE
                holder.txtSubTotalPrice.text = activity.currency + checkoutFragment.manageGoToCart()
            }
            else
            {
                Log.i("ChecckoutAdpter","699")
                Log.i(Tag,"627")
                // The focus request moves focus to the gift card entry area when it is offered.
                holder.giftcardlayout.visibility=View.VISIBLE
                holder.giftcardlayout.requestFocus()

            }
            // for gift cardapplied

            holder.txtapplygift.setOnClickListener {

                // Each tap inflates new sheet content into the single shared bottomSheetDialog,
                // replacing the previous content, so views and watchers from an earlier opening
                // are not reused.
                val view = activity.layoutInflater.inflate(R.layout.giftcustom_layout, null)

                bottomSheetDialog.setContentView(view)
                // The keyboard is forced open and the window resizes, so the card field and
                // buttons stay above the keyboard.
                bottomSheetDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                val edittextgift = view.findViewById<EditText>(R.id.giftnovalidate)
                val edittextpay = view.findViewById<EditText>(R.id.edittextpay1)
                val checkhit = view.findViewById<Button>(R.id.checkhit)
                var errormasage = view.findViewById<TextView>(R.id.errormassage)

                var textblnce = view.findViewById<TextView>(R.id.baltxt)

                var amountError = view.findViewById<TextView>(R.id.error_amount1)

                var redeemLabel = view.findViewById<TextView>(R.id.amtredeem)

                var textblnce1 = view.findViewById<TextView>(R.id.blntxt)

                var redeemButton = view.findViewById<Button>(R.id.giftcardbtn1)

                var redeemLayout = view.findViewById<LinearLayout>(R.id.ly_layout)

                var img_cancel = view.findViewById<ImageView>(R.id.cancel_giftcard)




                // The amount field, its label and its error stay hidden until a balance check
                // succeeds.
                edittextpay.visibility = View.GONE
                redeemLabel.visibility = View.GONE
                amountError.visibility = View.GONE



                // manageGoToCart() returns the payable amount as text, which is parsed here to
                // seed totalPay and the amount field.
                val amt_totalpay = checkoutFragment.manageGoToCart()
                Log.i("Amountt4", amt_totalpay)
                amountToPay = amt_totalpay.toDouble()
                // Inside the try, toInt() throws NumberFormatException for text with a decimal
                // point, such as "12.50"; the catch absorbs it after totalPay and the field text
                // have already been set.
                try {
                    amountToPay = amt_totalpay.toDouble()
                    Log.i("Amountt1223", amountToPay.toString())
                    totalPay = amountToPay

                    edittextpay.setText(amountToPay.toString())
                    Log.i("Amountt1222", amt_totalpay.toInt().toString())
                } catch (e: NumberFormatException) {
                    Log.i("Amountt233", e.message.toString())

                }

                edittextgift.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun afterTextChanged(p0: Editable?) {
                        // a gift card number is needed before the balance can be checked
                        if (edittextgift.text.toString().isEmpty()) {
                            errormasage.visibility = View.VISIBLE
                            checkhit.isEnabled = false
                            redeemButton.visibility = View.GONE
                        } else {
                            errormasage.visibility = View.GONE
                            checkhit.isEnabled = true
                        }
                    }

                })


                // Sends the outlet id and the typed code to the balance endpoint through the gift
                // card view model.
                checkhit.setOnClickListener {

                    // check balance and validation
                    val restaurantData_id = activity.outletListDataItem!!.id
                    val gift_code = edittextgift.text.toString()


                    val balanceRequest = GiftBalanceRequest(restaurantData_id,gift_code)

                    // Observing with the fragment's view lifecycle stops callbacks once the
                    // checkout view is destroyed.
                    viewModel.getgiftcardBalance(balanceRequest)
                        .observe(checkoutFragment.viewLifecycleOwner, { it1 ->
                            it1?.let { resource ->
                                when (resource.status) {
                                    // Every terminal status hides the shared progress overlay in
                                    // the activity; the safe calls tolerate a layout without those
                                    // views.
                                    Status.SUCCESS -> {
                                        activity.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                                        activity.findViewById<View>(R.id.view_bg)?.visibility = View.GONE


                                        // hasErrors must be present in the response, or `!!`
                                        // throws. The first error message is toasted and every
                                        // redeem control is hidden.
                                        if (resource.data?.hasErrors!!) {
                                            Toast.makeText(
                                                activity,
                                                resource.data!!.errors[0],
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            redeemButton.visibility=View.GONE
                                            redeemLayout.visibility = View.GONE
                                            edittextpay.visibility=View.GONE
                                            redeemLabel.visibility=View.GONE

                                        }
                                        else {

                                            // code and couponcode both take the product code;
                                            // redeemId and checkedBalance are kept for the redeem
                                            // step.
                                            code = resource.data!!.result.productCode
                                            redeemId = resource.data!!.result.id
                                            Log.i("janedoe",resource?.data?.result!!.amount.toString())

                                            Log.i("janedoe--",resource?.data?.result!!.productAmount.toString())
                                            Log.i("janedoe-----",resource?.data?.result!!.amount.toString())

                                            checkedBalance = resource.data!!.result.amount

                                            Log.i("Checkbalance",checkedBalance.toString())
                                            couponcode = resource.data!!.result.productCode

                                            // The balance must be strictly greater than the amount
                                            // to pay: with 20.00 to pay, a 20.00 balance ends in
                                            // the else branch with "Insufficient Balance", while
                                            // 20.01 shows the redeem controls.
                                            if (checkedBalance > totalPay)
                                            {
                                                redeemLabel.visibility=View.VISIBLE

                                                redeemButton!!.setEnabled(true)
                                                Log.i("checkoutAdpter","907")

                                                redeemButton.visibility=View.VISIBLE
                                                redeemLayout.visibility = View.VISIBLE
                                                edittextpay.visibility=View.VISIBLE




                                            }
                                            else
                                            {
                                                redeemLabel.visibility=View.GONE

                                                redeemButton.setEnabled(false)
                                                Log.i("checkoutAdpter","915")
                                                redeemButton.visibility=View.GONE
                                                redeemLayout.visibility = View.GONE
                                                edittextpay.visibility=View.GONE
                                                Toast.makeText(activity, "Insufficient Balance", Toast.LENGTH_SHORT).show()

                                            }
                                            redeemButton.setBackgroundColor(redeemButton.context.resources.getColor(R.color.colorAccent))

                                            textblnce1.visibility = View.VISIBLE
                                            // The card balance is shown in both outcomes, with the
                                            // currency prefixed.
                                            textblnce.setText(activity.currency + resource.data?.result!!.amount)
                                            Log.i("GiftCardCode",resource.data?.result!!.id.toString())

                                            // Keeps the redeem button usable only for a numeric
                                            // amount no greater than totalPay, e.g. with 30.00 to
                                            // pay, 35 or "abc" disables it and 12.50 enables it.
                                            edittextpay.addTextChangedListener(object : TextWatcher {
                                                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                                                }

                                                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                                                }

                                                override fun afterTextChanged(p0: Editable?) {
                                                    // the redeemed amount must be a number not above the amount to pay
                                                    val enteredAmount = edittextpay.text.toString().toDoubleOrNull()
                                                    if (enteredAmount == null || enteredAmount > totalPay) {
                                                        amountError.visibility = View.VISIBLE
                                                        redeemButton.isEnabled = false
                                                    } else {
                                                        amountError.visibility = View.GONE
                                                        redeemButton.isEnabled = true
                                                    }
                                                }

                                            })


                                        }
                                    }
                                    // A failed request only hides the progress overlay; the sheet
                                    // stays open so the user can retry.
                                    Status.ERROR -> {
                                        activity.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                                        activity.findViewById<View>(R.id.view_bg)?.visibility = View.GONE

                                    }
                                    // While loading, the activity-wide overlay covers the screen.
                                    Status.LOADING -> {
                                        activity.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.VISIBLE
                                        activity.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE

                                    }
                                    else -> {
                                        Log.i("erorr625", resource.message.toString())
                                    }
                                }
                            }
                        })


                }

                // Marks the gift card as applied and swaps the total-pay row from the entry layout
                // to the applied-card layout showing couponcode.
                redeemButton.setOnClickListener()
                {
                    activity.cartSaveTempHoldersGlobal.isGiftCardApplied = true



                    holder.removeimg1.visibility=View.VISIBLE
                    holder.coupon_layout.visibility=View.VISIBLE
                    holder.giftcardlayout.visibility=View.GONE



                    Log.i("adpter","970")

                    holder.coupon_no.text=couponcode


                    buttonClicked = true
                    Log.i("jane123", buttonClicked.toString() )
                    edittextvalue = edittextpay.text.toString()
                    edittextDoublevalue = edittextvalue.toDouble()
                    totalAmount   = amountToPay - edittextDoublevalue

                    remain_blc = checkedBalance - edittextDoublevalue

                    Log.i("checkoutAdpter", "1090")
                    var df = DecimalFormat("0.00")





                    holder.txtSubTotalPrice.text =  activity.currency + df.format(totalAmount)

                    // Stores the redemption as the voucher item, carrying redeemId, the redeemed
                    // amount and the card code, so later steps can read its amount.
                    activity.cartSaveTempHoldersGlobal.voucherResponseItem =  CouponResponseItem("", "", "", 0, 1,
                        redeemId, 0, "", "", "", edittextDoublevalue, couponcode, "", 0,
                        false, 0, "", 0, "", 0, false, 0, 0, 0)

                    // The host receives the redeemed amount, the card code, redeemId, the new
                    // total and the discount row's gift views.
                    amountChange.onAmountChange(edittextDoublevalue, code, redeemId,
                        totalAmount, true, giftLayout, giftAmountText)
                    Toast.makeText(
                        activity,
                        "Giftcard redeem successfully!!",
                        Toast.LENGTH_SHORT
                    ).show()

                    Log.i("checkoutAdpter",remain_blc.toString())

                    // The remaining card balance uses the same two-decimal format as the payable
                    // amount.
                    holder.remain_amunt.text = activity.currency + df.format(remain_blc)
                    holder.coupon_layout.requestFocus()

                    bottomSheetDialog.dismiss()

                    Log.i("janedoe-----","redeemId:"+redeemId)

                    Log.i("janedoe-----","checkblc_int:"+checkedBalance)
                    Log.i("janedoe-----","checkblc_int:"+gift_amount)

                    Log.i("janedoe-----",
                        "gift_amount:"+activity.cartSaveTempHoldersGlobal.voucherResponseItem.amount)


                }

                // Closing the sheet keeps any gift card that was already applied.
                img_cancel.setOnClickListener{
                    Toast.makeText(activity, "Cancel", Toast.LENGTH_SHORT).show()
                    bottomSheetDialog.dismiss()

                }



                // Tapping outside the sheet does not dismiss it; the close icon and a successful
                // redeem do.
                bottomSheetDialog.show()
                bottomSheetDialog.setCanceledOnTouchOutside(false)



            }


            // Removing the gift card resets all gift state, hides the discount row's gift line,
            // restores the manageGoToCart() amount and brings back the entry layout, without
            // rebinding other rows.
            holder.removeimg1.setOnClickListener {

                activity.cartSaveTempHoldersGlobal.voucherResponseItem=null
                Log.i("checkoutAdpter","1161")
                giftLayout.visibility=View.GONE
                Log.i("checkoutAdpter","1172")
                activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                activity.cartSaveTempHoldersGlobal.voucherResponseItem = null
                holder.txtSubTotalPrice.text = activity.currency + checkoutFragment.manageGoToCart()
                Toast.makeText(activity,"Gift Card Removed!!",Toast.LENGTH_SHORT).show()
                holder.removeimg.visibility=View.GONE
                holder.giftcardlayout.visibility=View.VISIBLE
                Log.i(Tag,"1022")
                holder.coupon_layout.visibility=View.GONE
            }



            // On each bind the applied flag decides which gift layout shows; when no card is
            // applied, the entry layout also requires online payment and the feature flag to be
            // exactly true.
            if (activity.cartSaveTempHoldersGlobal.isGiftCardApplied) {

                Log.i(Tag,"1030")
                holder.coupon_layout.visibility=View.VISIBLE
                holder.giftcardlayout.visibility=View.GONE
            } else {
                Log.i(Tag,"1034")
                holder.coupon_layout.visibility=View.GONE

                if(!isPayLater && activity.featuresResponse?.giftcard == true)
                {
                    holder.giftcardlayout.visibility=View.VISIBLE
                }
                else
                {
                    holder.giftcardlayout.visibility=View.GONE

                }

            }



            // Both view models are fetched from the activity scope on each bind, so the same
            // instances are reused and the later click handlers find `viewModel` assigned.
            setupViewGModels()
            setupViewRedeemModels()



            // orderNote must be non-null in featuresResponse, or the `!!` throws.
            if(activity.featuresResponse?.orderNote!!){
                holder.ll_order_note.visibility=View.VISIBLE
            }else {
                holder.ll_order_note.visibility=View.GONE
            }
            // The note is restored from checkoutFragment.specialNote, so text typed before a
            // rebind survives the rebind.
            holder.ed_note_order.setText(checkoutFragment.specialNote)
            // Each bind replaces the holder's watcher, which keeps writing into specialNote. The
            // setText above still fires the one from the previous bind of the same holder.
            holder.ed_note_order.removeTextChangedListener(holder.noteWatcher)
            holder.ed_note_order.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    checkoutFragment.specialNote =p0.toString()
                }

                override fun afterTextChanged(p0: Editable?) {

                }

            }.also { holder.noteWatcher = it })

        }
        else if (holder is SelectPaymentOptions) {
            // The radio buttons mirror isPayLater on each bind.
            if (isPayLater) {
                holder.radioGroupPayOptions.check(com.appkudos.customerlafiestav2.R.id.radioButtonPayLater)
            } else {
                holder.radioGroupPayOptions.check(com.appkudos.customerlafiestav2.R.id.radioButtonPayOnline)
            }

            // The listener flips isPayLater instead of reading checkedId, then rebinds every row
            // so the gift card section follows the choice.
            holder.radioGroupPayOptions.setOnCheckedChangeListener { group, checkedId ->
                isPayLater = !isPayLater
                notifyDataSetChanged()
            }

        }

        else if(holder is ViewHolderApplyCoupon){
            // An applied coupon shows its code in a locked field with the cancel button; with no
            // applied coupon the field is cleared and the apply prompt shown.
            if(activity.cartSaveTempHoldersGlobal.isCouponApplied){
                holder.layCouponApplied.visibility=View.VISIBLE
                holder.txtApplyCoupon.visibility=View.GONE

                holder.edttxt_coupon.setText(activity.cartSaveTempHoldersGlobal.couponResponseItem.couponCode)
                holder.edttxt_coupon.isEnabled = false
                holder.edttxt_coupon.isClickable = false

                // An empty stored code gets the red outline and validation message and hides the
                // cancel button.
                if(holder.edttxt_coupon.text.toString().length == 0){
                    holder.edttxt_coupon.setBackgroundResource(R.drawable.edittextred_layout)
                    holder.validationmassage.visibility = View.VISIBLE
                    holder.btncancle.visibility = View.GONE
                    holder.applycouponbtn.setBackgroundColor( holder.applycouponbtn.resources.getColor(R.color.colorAccent))
                }
                else{
                    holder.edttxt_coupon.setBackgroundResource(R.drawable.edittext_layout)
                    holder.validationmassage.visibility = View.GONE
                    holder.btncancle.visibility = View.VISIBLE
                    holder.applycouponbtn.setBackgroundColor( holder.applycouponbtn.resources.getColor(R.color.colorAccentfordialog))
                }


            }
            else{
                holder.edttxt_coupon.setText("")

                holder.layCouponApplied.visibility=View.GONE
                holder.txtApplyCoupon.visibility=View.VISIBLE

            }

            // Each bind replaces the holder's watcher instead of adding another.
            holder.edttxt_coupon.removeTextChangedListener(holder.couponWatcher)
            holder.edttxt_coupon.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun afterTextChanged(p0: Editable?) {
                    // highlight an empty coupon code
                    if (holder.edttxt_coupon.text.toString().isEmpty()) {
                        holder.edttxt_coupon.setBackgroundResource(R.drawable.edittextred_layout)
                        holder.validationmassage.visibility = View.VISIBLE
                        holder.applycouponbtn.setBackgroundColor(holder.applycouponbtn.resources.getColor(R.color.colorAccent))
                    } else {
                        holder.edttxt_coupon.setBackgroundResource(R.drawable.edittext_layout)
                        holder.validationmassage.visibility = View.GONE
                        holder.applycouponbtn.setBackgroundColor(holder.applycouponbtn.resources.getColor(R.color.colorAccentfordialog))
                    }
                }

            }.also { holder.couponWatcher = it })


            // Sends the typed code with the outlet id and the stored user mobile and email to the
            // coupon endpoint.
            holder.applycouponbtn.setOnClickListener{

                // Missing preference entries fall back to the default given in each getString
                // call.
                val sharedPreferences = checkoutFragment.requireContext().getSharedPreferences("my_preferences", Context.MODE_PRIVATE)
                val userMobile = sharedPreferences.getString("user_mobile", "")
                val userEmail = sharedPreferences.getString("user_email", "")

                checkoutFragment.getAfterDiscountAmount()

                // The code field is locked while the request runs. It is unlocked again on the
                // rejection paths and when the request fails.
                holder.edttxt_coupon.isEnabled = false
                holder.edttxt_coupon.isClickable = false

                //apply_coupon
                val request = CouponsRequest(activity.outletListDataItem!!.id,holder.edttxt_coupon.text.toString(),userMobile.toString(),userEmail.toString())

                // The view model comes from the activity scope, so repeated clicks reach the same
                // instance.
                viewModel_R = ViewModelProviders.of(
                    activity,
                    ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(activity)))
                )[AppyCouponsViewModel::class.java]
                // Observed with the fragment's view lifecycle, like the balance check.
                viewModel_R?.getCoupons(request)?.observe(checkoutFragment.viewLifecycleOwner, {
                    it?.let { resource ->
                        when (resource.status) {
                            Status.SUCCESS -> {
                                Log.i("CheckoutAdapter-1527","success")
                                activity.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                                activity.findViewById<View>(R.id.view_bg)?.visibility = View.GONE

                                // A rejected code unlocks the field and clears the coupon and
                                // every gift card flag before rebinding, so no row keeps the old
                                // discount.
                                if (resource.data?.hasErrors!!) {
                                    Toast.makeText(
                                        activity,
                                        resource.data!!.errors[0],
                                        Toast.LENGTH_SHORT
                                    ).show()


                                    holder.edttxt_coupon.isEnabled = true
                                    holder.edttxt_coupon.isClickable = true

                                    //remove
                                    activity.cartSaveTempHoldersGlobal.isCouponApplied = false
                                    activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                                    activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                                    activity.cartSaveTempHoldersGlobal.voucherResponseItem = null

                                    activity.cartSaveTempHoldersGlobal.couponResponseItem = null
                                    notifyDataSetChanged()

                                }
                                else {
                                    // The accepted coupon is validated locally against the
                                    // after-discount amount before any state changes.
                                    var resultSingle = resource.data!!.result
                                    holder.btncancle.visibility = View.VISIBLE

                                    val amountToApply = checkoutFragment.getAfterDiscountAmount()
                                    // The currency symbol is stripped from the amount's text
                                    // before parsing, so both a plain number and a
                                    // currency-prefixed string parse.
                                    if(amountToApply.toString().isNotBlank()) {
                                        //if discount mode is free item
                                        if(resultSingle.discountMode == 2){
                                            // Free-item coupons (mode 2) need only the minimum
                                            // order: 25.00 against a 20.00 minimum applies, 15.00
                                            // shows the minimum alert.
                                            var value = (amountToApply.toString().replace(activity.currency,"")).toDouble()

                                            if (value >= resultSingle.minOrderAmount)
                                            {
                                                showGiftRemove()
                                                activity.cartSaveTempHoldersGlobal.isCouponApplied = true
                                                activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                                                activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                                                activity.cartSaveTempHoldersGlobal.voucherResponseItem = null
                                                activity.cartSaveTempHoldersGlobal.couponResponseItem = resultSingle
                                                notifyDataSetChanged()
                                            } else {
                                                holder.edttxt_coupon.isEnabled = true
                                                holder.edttxt_coupon.isClickable = true
                                                holder.btncancle.visibility = View.GONE
                                                val builder = AlertDialog.Builder(activity)
                                                builder.setTitle("")
                                                builder.setMessage("After discount total should be of minimum ${activity.currency}${resultSingle?.minOrderAmount}")
                                                builder.setPositiveButton(android.R.string.ok,DialogInterface.OnClickListener{ dialog,_ ->
                                                })
                                                builder.create().show()
                                            }
                                        }
                                        else if(resultSingle.discountMode == 3) {
                                            // Mode 3 also rejects a coupon whose discount is
                                            // larger than the amount, e.g. a 30.00 discount on
                                            // 25.00 triggers the cart value alert even when the
                                            // minimum is met.
                                            var value = amountToApply.toString().replace(activity.currency,"").toDouble()
                                            Log.i("CheckoutAdapter--1560", value.toString())
                                            Log.i("CheckoutAdapter--1561", amountToApply.toString())

                                            if (value >= resultSingle.minOrderAmount) {
                                                //if coupon amount is greater than the subtatal
                                                if (value < resultSingle.discount) {
                                                    holder.edttxt_coupon.isEnabled = true
                                                    holder.edttxt_coupon.isClickable = true
                                                    holder.btncancle.visibility = View.GONE
                                                    val builder = AlertDialog.Builder(activity)
                                                    builder.setTitle("")
                                                    builder.setMessage("Coupon amount is greater than cart value")
                                                    builder.setPositiveButton(android.R.string.ok,DialogInterface.OnClickListener{ dialog,_ ->
                                                    })
                                                    builder.create().show()
                                                }
                                                else{
                                                    Log.i("CheckoutAdapter--1564", value.toString())
                                                    Log.i("CheckoutAdapter--1565", resultSingle.minOrderAmount.toString())

                                                    showGiftRemove()

                                                    activity.cartSaveTempHoldersGlobal.isCouponApplied = true
                                                    activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                                                    activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                                                    activity.cartSaveTempHoldersGlobal.voucherResponseItem = null
                                                    activity.cartSaveTempHoldersGlobal.couponResponseItem = resultSingle
                                                    notifyDataSetChanged()
                                                }
                                            }
                                            else {
                                                holder.edttxt_coupon.isEnabled = true
                                                holder.edttxt_coupon.isClickable = true
                                                holder.btncancle.visibility = View.GONE
                                                val builder = AlertDialog.Builder(activity)
                                                builder.setTitle("")
                                                builder.setMessage("After discount total should be of minimum ${activity.currency}${resultSingle?.minOrderAmount}")
                                                builder.setPositiveButton(android.R.string.ok,DialogInterface.OnClickListener{ dialog,_ ->
                                                })
                                                builder.create().show()
                                            }
                                        }
                                            else {
                                            // Other modes check only the minimum order before
                                            // applying.
                                            val value = (amountToApply.toString().replace(activity.currency,"")).toDouble()
                                            if (value >= resultSingle.minOrderAmount) {
                                                activity.cartSaveTempHoldersGlobal.isCouponApplied = true

                                                showGiftRemove()

                                                activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                                                activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                                                activity.cartSaveTempHoldersGlobal.voucherResponseItem = null
                                                activity.cartSaveTempHoldersGlobal.couponResponseItem = resultSingle
                                                notifyDataSetChanged()
                                            } else {
                                                holder.edttxt_coupon.isEnabled = true
                                                holder.edttxt_coupon.isClickable = true
                                                holder.btncancle.visibility = View.GONE
                                                val builder = AlertDialog.Builder(activity)
                                                builder.setTitle("")
                                                builder.setMessage("After discount total should be of minimum ${activity.currency}${resultSingle?.minOrderAmount}")
                                                builder.setPositiveButton(android.R.string.ok,DialogInterface.OnClickListener{ dialog,_ ->
                                                })
                                                builder.create().show()
                                            }
                                        }
                                    }
                                    else{
                                        // A blank amount applies the coupon without any minimum
                                        // check.
                                        showGiftRemove()
                                        activity.cartSaveTempHoldersGlobal.isCouponApplied = true
                                        activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                                        activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                                        activity.cartSaveTempHoldersGlobal.voucherResponseItem = null
                                        activity.cartSaveTempHoldersGlobal.couponResponseItem = resultSingle
                                        notifyDataSetChanged()
                                    }

                                }
                            }
                            // A failed request only unlocks the field; no coupon state changes.
                            Status.ERROR -> {
                                Log.i("CheckoutAdapter--1602","error")
                                activity.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.GONE
                                activity.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                                holder.edttxt_coupon.isEnabled = true
                                holder.edttxt_coupon.isClickable = true
                            }
                            Status.LOADING -> {
                                Log.i("CheckoutAdapter-1605","loding")
                                activity.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility = View.VISIBLE
                                activity.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                            }
                        }
                    }
                })

            }

            // Cancelling clears the coupon and every gift card flag together, since a gift
            // redemption was based on the discounted total.
            holder.btncancle.setOnClickListener {
                //check if gift card is applied then alert that it will be removed
                if(activity.cartSaveTempHoldersGlobal.isVoucherApplied){
                        Toast.makeText(activity,"Gift Card Removed!",Toast.LENGTH_SHORT).show()
                }
                if(activity.cartSaveTempHoldersGlobal.isCouponApplied){
                        Toast.makeText(activity,"coupon Removed!",Toast.LENGTH_SHORT).show()
                }

                holder.edttxt_coupon.isEnabled = true
                holder.edttxt_coupon.isClickable = true


                activity.cartSaveTempHoldersGlobal.isCouponApplied = false
                activity.cartSaveTempHoldersGlobal.couponResponseItem = null
                activity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                activity.cartSaveTempHoldersGlobal.isGiftCardApplied = false
                activity.cartSaveTempHoldersGlobal.voucherResponseItem = null
                holder.btncancle.visibility = View.GONE
                notifyDataSetChanged()

            }

            holder.btncoupons.setOnClickListener {
                // The coupon list screen receives the current after-discount amount under this
                // bundle key.
                val bundle = bundleOf("amouttoapplucart" to checkoutFragment.getAfterDiscountAmount())
                navController.navigate(R.id.action_checkoutFragment_to_applyCouponListFragment,bundle)
            }




        }

    }

    /**
     * Only warns; the callers clear the gift card state themselves.
     */
    fun showGiftRemove() {
        //tell the user that an applied gift card is removed
        if(activity.cartSaveTempHoldersGlobal.isVoucherApplied){
            Toast.makeText(
                activity, "Giftcard Removed!",
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    /**
     * One row per list entry; the list is fixed at construction.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The entry's viewType selects the holder in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position].viewType
    }
    /**
     * Activity-scoped lookup, so it returns the same view model on each bind.
     */
    fun setupViewGModels() {
        viewModel = ViewModelProviders.of(
            activity,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(activity)))
        )[GiftCardBViewModel::class.java]

    }
    /**
     * Activity-scoped in the same way as the balance view model.
     */
    fun setupViewRedeemModels() {
        viewModel_Redeem = ViewModelProviders.of(
            activity,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(activity)))
        )[GiftCardRedeemModel::class.java]

    }




    class ViewHolderResturantHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtRestaurantName: TextView = itemView.findViewById(R.id.txtRestaurantName)
        var txtAddress: TextView = itemView.findViewById(com.appkudos.customerlafiestav2.R.id.txtAddress)
        var textDateTime: TextView = itemView.findViewById(R.id.textDateTime)
    }

    /**
     * Holds the tip options list, its spinner, the custom tip card and the current tip text.
     */
    class ViewHolderTip(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtTipClear: TextView = itemView.findViewById(R.id.txtTipClear)
        var et_note: TextView = itemView.findViewById(com.appkudos.customerlafiestav2.R.id.et_note)
        var card_viewCustomTip : CardView = itemView.findViewById(R.id.card_viewCustomTip)
        var rv_tip: RecyclerView = itemView.findViewById(R.id.rv_tip)
        var progressView:GeometricProgressView = itemView.findViewById(R.id.progressView)
        var card_view:CardView  = itemView.findViewById(R.id.card_view)
    }

    class ViewHolderConfirmMenuItems(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rv_menu_confirm: RecyclerView = itemView.findViewById(R.id.rv_menu_confirm)
    }

    class ViewHolderConfirmSubtotal(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtSubTotalPrice: TextView = itemView.findViewById(com.appkudos.customerlafiestav2.R.id.txtSubTotalPrice)
    }

    /**
     * giftlayout and giftamounttxt are the views the adapter captures for the total-pay row and
     * amountChange.
     */
    class ViewHolderDiscount(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtCouponDiscount: TextView = itemView.findViewById(R.id.txtCouponDiscount)
        var txtCouponDiscountText: TextView = itemView.findViewById(R.id.txtCouponDiscountText)
        var txtRewardDiscount: TextView = itemView.findViewById(R.id.txtRewardDiscount)
        var txtDiscountTotat: TextView = itemView.findViewById(R.id.txtDiscountTotat)
        var giftamounttxt : TextView = itemView.findViewById(R.id.giftamounttxt)
        var tv_order_cradit : TextView = itemView.findViewById(R.id.tv_order_cradit)
        var ll_cpd : LinearLayout = itemView.findViewById(R.id.ll_cpd)

        var layCoupon: LinearLayout = itemView.findViewById(R.id.layCoupon)
        var giftlayout: LinearLayout = itemView.findViewById(R.id.giftlayout)
    }

    class ViewHolderConfirmDeliveryCharges(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtOrderType: TextView = itemView.findViewById(R.id.txtOrderType)
        var txtDeliveryCharge: TextView = itemView.findViewById(R.id.txtDeliveryCharge)
        var txtDeliveryAddress: TextView = itemView.findViewById(R.id.txtDeliveryAddress)
        var layDeliveryCharges: LinearLayout = itemView.findViewById(R.id.layDeliveryCharges)
        var layDeliveryAddress: LinearLayout = itemView.findViewById(R.id.layDeliveryAddress)
    }

    class ViewHolderTaxDetails(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
        /**
         * Looked up by the menu-items id because this row inflates the menu-items layout.
         */
        var rv_tax: RecyclerView = itemView.findViewById(R.id.rv_menu_confirm)
    }

    /**
     * Built on the subtotal layout; besides the payable amount it holds the gift card entry and
     * applied-card layouts and the order note.
     */
    class ViewHolderTotalPay(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtSubTotalPrice: TextView = itemView.findViewById(com.appkudos.customerlafiestav2.R.id.txtSubTotalPrice)
        var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)

        val ll_tip = itemView.findViewById<LinearLayout>(R.id.ll_tip)
        val txtTipAmount = itemView.findViewById<TextView>(R.id.txtTipAmount)
        val ll_order_note = itemView.findViewById<LinearLayoutCompat>(R.id.ll_order_note)
        val ed_note_order = itemView.findViewById<TextInputEditText>(R.id.ed_note_order)
        var giftcardlayout : LinearLayoutCompat = itemView.findViewById(R.id.giftcardlayout)
        var coupon_layout : LinearLayoutCompat = itemView.findViewById(R.id.coupon_layout)
        val giftcardedittext  = itemView.findViewById<TextInputEditText>(R.id.giftcardedittext)
        val applyy = itemView.findViewById<Button>(R.id.applyy)
        var errormassage : TextView = itemView.findViewById(R.id.errormassage)
        var crossimage:ImageView = itemView.findViewById(R.id.crossimage)
        var txtapplygift : TextView = itemView.findViewById(R.id.txtapplygift)
        var removeimg :TextView = itemView.findViewById(R.id.removeimg)
        var removeimg1 :TextView = itemView.findViewById(R.id.removeimg1)
        var coupon_no :TextView = itemView.findViewById(R.id.coupon_no)
        var doler_sign :TextView = itemView.findViewById(R.id.doler_sign)
        var remain_amunt: TextView  = itemView.findViewById(R.id.remain_amunt)
        /**
         * The note watcher added by the last bind, kept so the next bind can remove it.
         */
        var noteWatcher: TextWatcher? = null



    }

    class ViewHolderFeeDetails(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtTitle: TextView = itemView.findViewById(R.id.txtTitle)
        /**
         * Same reuse of the menu-items layout as the tax holder.
         */
        var rv_tax: RecyclerView = itemView.findViewById(R.id.rv_menu_confirm)
        /**
         * The card wrapping the fee list, hidden when there are no fees.
         */
        var ll_parent : CardView = itemView.findViewById(R.id.card_view)

    }


    class SelectPaymentOptions(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var radioGroupPayOptions: RadioGroup = itemView.findViewById(com.appkudos.customerlafiestav2.R.id.radioGroupPayOptions)
    }
    ///Apply Coupon
    class ViewHolderApplyCoupon(itemView : View): RecyclerView.ViewHolder(itemView){
        var txtApplyCoupon : TextView = itemView.findViewById(R.id.txtApplyCoupon)
        var txtCouponCode : TextView = itemView.findViewById(R.id.txtCouponCode)
        var layCouponApplied : LinearLayout = itemView.findViewById(R.id.layCouponApplied)

        var btncoupons : Button = itemView.findViewById(R.id.btncoupons)
        var edttxt_coupon : EditText = itemView.findViewById(R.id.edttxt_coupon)
        var btncancle : ImageButton = itemView.findViewById(R.id.btncancle)
        var validationmassage : TextView = itemView.findViewById(R.id.validationmassage)
        var applycouponbtn : Button = itemView.findViewById(R.id.applycouponbtn)
        /**
         * The coupon watcher added by the last bind, kept so the next bind can remove it.
         */
        var couponWatcher: TextWatcher? = null

    }

    var dialog: BottomSheetDialog = BottomSheetDialog(activity)
    /**
     * Created when the adapter is constructed and shared by every opening of the gift card sheet;
     * each opening replaces its content view.
     */
    var bottomSheetDialog = BottomSheetDialog(activity)




}
