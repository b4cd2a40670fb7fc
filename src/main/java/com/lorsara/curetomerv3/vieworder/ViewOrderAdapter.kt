/*
 * Shows one placed order as a scrolling detail screen, built entirely from a single
 * ViewOrderResponse. The integer list fixes which sections appear and in what order:
 * getItemViewType hands each entry back as the view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it according to the holder's class. Binding also works with
 * MainActivity's shared state: it clears the coupon flag in cartSaveTempHoldersGlobal, reads the
 * voucher flag, and takes the currency prefix for every amount. The item and tax sections hand
 * their rows to nested ViewCartItemsAdapter and ViewCartTaxAdapter instances.
 */
package com.lorsara.curetomerv3.vieworder

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.lorsara.api.data.model.vieworder.Taxe
import com.lorsara.api.data.model.vieworder.ViewOrderResponse
import com.lorsara.api.utils.CommonUtils
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.checkout.CheckoutAdapter

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each entry in list is both a row and that row's view type, so it must be one of the four
 * ViewOrderType constants that onCreateViewHolder handles; the response and activity are shared by
 * every row.
 */
class ViewOrderAdapter(
    val list: List<Int>,
    private val viewOrderResponse: ViewOrderResponse,
    val mainActivity: MainActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Looks up every header view once when the view_order_details layout is inflated, so rebinding
     * does not search the view tree again.
     */
    class ViewHolderHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtOutletName: TextView = itemView.findViewById(R.id.txtOutletName)
        var txtOrderId: TextView = itemView.findViewById(R.id.txtOrderId)
        var txtOrderDate: TextView = itemView.findViewById(R.id.txtOrderDate)
        var txtScheduleDate: TextView = itemView.findViewById(R.id.txtScheduleDate)
        var txtTotalAmount: TextView = itemView.findViewById(R.id.txtTotalAmount)
        var txtPaymentStatus: TextView = itemView.findViewById(R.id.txtPaymentStatus)
        var txtOrderType: TextView = itemView.findViewById(R.id.txtOrderType)
        var txtDeliveryCharges: TextView = itemView.findViewById(R.id.txtDeliveryCharges)
        var txtUserName: TextView = itemView.findViewById(R.id.txtUserName)
        var txtEmail: TextView = itemView.findViewById(R.id.txtEmail)
        var txtMobile: TextView = itemView.findViewById(R.id.txtMobile)
        var txtCouponDiscount: TextView = itemView.findViewById(R.id.txtCouponDiscount)
        var txtRewardDiscount: TextView = itemView.findViewById(R.id.txtRewardDiscount)
        var txtCreditPoints: TextView = itemView.findViewById(R.id.txtCreditPoints)
        var ll_scheduleorder: LinearLayout = itemView.findViewById(R.id.ll_scheduleorder)
        var ll_coupon: LinearLayout = itemView.findViewById(R.id.ll_coupon)
        var layDeliveryAddress: LinearLayout = itemView.findViewById(R.id.layDeliveryAddress)
        var layDeliveryCharges: LinearLayout = itemView.findViewById(R.id.layDeliveryCharges)
        var ll_reward: LinearLayout = itemView.findViewById(R.id.ll_reward)
        var ll_creditpoints: LinearLayout = itemView.findViewById(R.id.ll_creditpoints)
        var layCredits: LinearLayout = itemView.findViewById(R.id.layCredits)
        var tv_titile_crc: TextView = itemView.findViewById(R.id.tv_titile_crc)
        var txtDeliveryAddress: TextView = itemView.findViewById(R.id.txtDeliveryAddress)

        /**
         * Voucher rows, shown or hidden by the try block in onBindViewHolder.
         */
        var voucherapplieddetails : LinearLayout = itemView.findViewById(R.id.voucherapplieddetails)
        var giftcarddetails : TextView = itemView.findViewById(R.id.giftcarddetails)
    }

    /**
     * Shares the view_order_cartitems layout with ViewHolderCartTaxes; the two classes exist
     * separately so onBindViewHolder can tell the item list from the tax list by holder type.
     */
    class ViewHolderCartItems(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_title = itemView.findViewById<TextView>(R.id.tv_title)
        var rc_view_cart_items = itemView.findViewById<RecyclerView>(R.id.rc_view_cart_items)

    }

    class ViewHolderCartTaxes(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_title = itemView.findViewById<TextView>(R.id.tv_title)
        var rc_view_cart_items = itemView.findViewById<RecyclerView>(R.id.rc_view_cart_items)

    }

    /**
     * Picks the layout from the view type; the footer reuses CheckoutAdapter's total-pay holder
     * and its layout rather than defining its own.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            ViewOrderType.ORDER_DETAILS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_order_details, parent, false)
                ViewHolderHeader(
                    view
                )
            }
            ViewOrderType.CART_ITEMS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_order_cartitems, parent, false)
                ViewHolderCartItems(
                    view
                )
            }
            ViewOrderType.FOOTER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_view_cart_confirm_subtotal, parent, false)
                CheckoutAdapter.ViewHolderTotalPay(
                    view
                )
            }
            ViewOrderType.TAX -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_order_cartitems, parent, false)
                ViewHolderCartTaxes(
                    view
                )
            }

            else -> null!!
        }
    }
    /**
     * Each branch reads straight from viewOrderResponse and ignores position, so two rows with the
     * same view type would show identical content.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ViewHolderHeader) {
            // Every header bind resets this shared MainActivity flag to false, whatever the
            // response holds.
            mainActivity.cartSaveTempHoldersGlobal.isCouponApplied = false
            holder.txtOutletName.text = viewOrderResponse.getOutletName()

            holder.txtOrderId.text = viewOrderResponse.getBilling().getOrderId()
            val sharedPrefs = mainActivity.applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
            Log.i("vieworderadpter","${sharedPrefs.getString("amt", null)}")

            try {
                // Whether the voucher row shows depends on the MainActivity flag, not on the
                // response. The amount is shown with a leading "-" because it is a deduction. If
                // reading the voucher throws, as when the response has none, the row is hidden.
                if (mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied ){
                    holder.voucherapplieddetails.visibility = View.VISIBLE
                    holder.giftcarddetails.text = "-"+mainActivity.currency+viewOrderResponse.getBilling().getVoucher().getAmount().toString()
                }
                else{
                    holder.voucherapplieddetails.visibility = View.GONE
                }
            } catch (e: Exception){
                holder.voucherapplieddetails.visibility = View.GONE
            }

            // The parser expects a zone-less "yyyy-MM-dd'T'HH:mm:ss" string; if parsing fails, the
            // date view keeps whatever text it already had.
            val format1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

            var newFormat = "MMM dd, yyyy"
            var newFormat1 = "MMM dd, yyyy hh:mm aa"

            var outputFormat1 = SimpleDateFormat(newFormat1, Locale.US)

            var orderdate : Date
            try {
                orderdate = format1.parse(viewOrderResponse.getOrderDate())
                val newDateStr1: String = outputFormat1.format(orderdate)
                holder.txtOrderDate.setText(newDateStr1)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            var scheduledate : Date

            // For schedule orders, the date is reformatted to "MMM dd, yyyy" and the raw scheduled
            // time string is appended after a space; for other orders, the row is hidden and its
            // text cleared.
            if (viewOrderResponse.getBilling().isScheduleOrder()) {
                holder.ll_scheduleorder.setVisibility(View.VISIBLE)
                var outputFormat = SimpleDateFormat(newFormat, Locale.US)

                try {
                    scheduledate = format1.parse(viewOrderResponse.getBilling().getScheduledOrderDate())
                    val newDateStr: String = outputFormat.format(scheduledate)
                    holder.txtScheduleDate.setText(newDateStr + " " + viewOrderResponse.getBilling().getScheduledOrderTime())
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            else {
                holder.ll_scheduleorder.setVisibility(View.GONE);
                holder.txtScheduleDate.setText("");
            }

            holder.txtTotalAmount.text = mainActivity.currency+CommonUtils.decimalFormatFromSting(viewOrderResponse.getBilling().getTotalAmount().toString())

            // Any payment type other than 1 is shown as PAID, so only type 1 reads UNPAID.
            holder.txtPaymentStatus.text = if (viewOrderResponse.getBilling().getPaymentType() != 1) "PAID" else "UNPAID"

            holder.txtOrderType.text = if (viewOrderResponse.getBilling().getDeliveryType() == 1) "Delivery" else "Pickup"

            // Delivery type 1 shows both the address and delivery-charge rows; every other value
            // hides both, although their texts are still filled below.
            if (viewOrderResponse.getBilling().getDeliveryType() != 1) {
                holder.layDeliveryAddress.visibility = View.GONE
                holder.layDeliveryCharges.visibility = View.GONE
            }else{
                holder.layDeliveryCharges.visibility = View.VISIBLE
                holder.layDeliveryAddress.visibility = View.VISIBLE
            }

            holder.txtDeliveryCharges.text = mainActivity.currency+CommonUtils.decimalFormatFromSting(viewOrderResponse.getBilling().getDeliveryCharges().toString())

            holder.txtUserName.text = viewOrderResponse.getUser().getName()
            holder.txtEmail.text = viewOrderResponse.getUser().getEmail()
            holder.txtMobile.text = viewOrderResponse.getUser().getMobile()

            // Collects the labels of the discount rows that are shown; this local list shadows the
            // adapter's constructor list inside this branch.
            val list = ArrayList<String>()

            if (viewOrderResponse.getBilling().getCouponDiscount() > 0.0) {
                list.add("Coupons")
                holder.ll_coupon.setVisibility(View.VISIBLE)
                holder.txtCouponDiscount.text = mainActivity.currency+CommonUtils.decimalFormatFromSting(viewOrderResponse.getBilling().getCouponDiscount().toString())
            } else {
                holder.ll_coupon.setVisibility(View.GONE)
            }

            if (viewOrderResponse.getBilling().getRewardsDiscount() > 0.0) {
                holder.ll_reward.setVisibility(View.VISIBLE)
                list.add("Rewards")
            } else {
                holder.ll_reward.setVisibility(View.GONE)
            }

            if (viewOrderResponse.getBilling().getRewardsEarned() > 0.0) {
                holder.ll_creditpoints.setVisibility(View.VISIBLE)
                list.add("Credits")
            } else {
                holder.ll_creditpoints.setVisibility(View.GONE)
            }

            // Joins the labels with "/", so a coupon plus credits but no reward gives
            // "Coupons/Credits".
            var title = ""
            if (list.size > 0) {
                for (i in list.indices) {
                    title += list[i]
                    if (i != list.size - 1) title += "/"
                }
            }
            holder.tv_titile_crc.text = title

            holder.txtDeliveryAddress.text = viewOrderResponse.getUser().getAddress()

            // Both amounts are written even when their rows are hidden above, so the text is ready
            // whichever visibility applies.
            holder.txtRewardDiscount.text = mainActivity.currency+CommonUtils.decimalFormatFromSting(viewOrderResponse.getBilling().getRewardsDiscount().toString())
            holder.txtCreditPoints.text = mainActivity.currency+CommonUtils.decimalFormatFromSting(viewOrderResponse.getBilling().getRewardsEarned().toString())


            // The whole credits block is hidden only when none of the coupon, reward or credit
            // amounts is above zero.
            if (list.size == 0)
                holder.layCredits.visibility = View.GONE
            else
                holder.layCredits.visibility = View.VISIBLE

        } else if (holder is ViewHolderCartItems) {
            // A new ViewCartItemsAdapter is attached on each bind, so the nested list always
            // reflects the current menuItems.
            holder.tv_title.text = mainActivity.getString(R.string.selected_items)
            val commonUtils = CommonUtils()
            commonUtils.setRecyclerView(holder.rc_view_cart_items, mainActivity)
            holder.rc_view_cart_items.adapter = ViewCartItemsAdapter(viewOrderResponse.menuItems,  mainActivity)
        } else if (holder is ViewHolderCartTaxes) {
            holder.tv_title.text = mainActivity.getString(R.string.tax_detail_)

            val commonUtils = CommonUtils()
            commonUtils.setRecyclerView(holder.rc_view_cart_items, mainActivity)
            // Adds the divider only once; without this check, each rebind of a recycled holder
            // would stack another divider.
            if (holder.rc_view_cart_items.itemDecorationCount == 0) holder.rc_view_cart_items.addItemDecoration(
                DividerItemDecoration(
                    holder.rc_view_cart_items.context,
                    DividerItemDecoration.VERTICAL
                )
            )
            // Copies taxes first and fees after, so in the nested tax list all fees appear below
            // all taxes.
            var allTaxesAndFees = ArrayList<Taxe>()
            Log.i("viewAd-247",viewOrderResponse.getBilling().getTaxes().toString())
            for (i in viewOrderResponse.getBilling().getTaxes()){
                Log.i("viewAd-251",i.amount.toString())
                allTaxesAndFees.add(Taxe(i.amount,i.name,i.rate))
            }
            // fees are listed with a rate of -1
            for (i in viewOrderResponse.getBilling().getFees()){
                allTaxesAndFees.add(Taxe(i.amount,i.name,-1.0))

            }
            // The full response is passed too, so the tax adapter can read more billing data than
            // the combined list holds.
            holder.rc_view_cart_items.adapter = ViewCartTaxAdapter(allTaxesAndFees,mainActivity, viewOrderResponse)
        }
        else if (holder is CheckoutAdapter.ViewHolderTotalPay){
            // The footer shows the same billing total as the header's total-amount line.
            holder.txtTitle.text = "Payable Amount"
            holder.txtSubTotalPrice.text = mainActivity.currency+CommonUtils.decimalFormatFromSting(viewOrderResponse.getBilling().getTotalAmount().toString())

            // The tip row appears only for a tip above zero; otherwise its text is cleared so a
            // recycled footer does not keep an old tip.
            if (viewOrderResponse.getBilling().getTipAmount()>0.0){
                holder.ll_tip.visibility = View.VISIBLE
                holder.txtTipAmount.text = mainActivity.currency+CommonUtils.decimalFormatFromSting(viewOrderResponse.getBilling().getTipAmount().toString())
            }

            else {
                holder.ll_tip.visibility = View.GONE
                holder.txtTipAmount.text = ""
            }

        }


    }
    /**
     * Builds a currency-prefixed tip label: a custom tip shows its custom value; otherwise the tip
     * amount and cart amount go through CommonUtils.getPercentageOfValue, or the amount is shown
     * as given; a null tip yields currency plus "0.00".
     */
    fun getTip(): String {
        var Tip_MSG = ""
        if (viewOrderResponse.getBilling().getTip() != null) {
            if (viewOrderResponse.getBilling().getTip().getCustom()) Tip_MSG =
                mainActivity.currency+CommonUtils.decimalFormatFromSting(
                    viewOrderResponse.getBilling().getTip().getCustomValue().toString()
                )
            else {
                // a tip of type 1 is a percentage of the cart amount
                if (viewOrderResponse.getBilling().getTip().getType() == 1) Tip_MSG =
                    mainActivity.currency+CommonUtils.decimalFormatFromSting(CommonUtils.getPercentageOfValue(
                        viewOrderResponse.getBilling().getCartAmount(),
                        viewOrderResponse.getBilling().getTip().getAmount()
                    ).toString()) else Tip_MSG =
                    mainActivity.currency+CommonUtils.decimalFormatFromSting(
                        viewOrderResponse.getBilling().getTip().getAmount().toString()
                    )
            }
        } else Tip_MSG = mainActivity.currency + "0.00"
        return Tip_MSG
    }
    /**
     * Returns the raw list entry, which onCreateViewHolder then treats as the view type.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position]
    }

    /**
     * One row per list entry, so duplicate entries produce duplicate sections.
     */
    override fun getItemCount(): Int {
        return list.size
    }
}
