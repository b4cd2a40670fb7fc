/*
 * Shows the available coupons in a RecyclerView and, when an item's apply button is tapped, asks
 * the server to validate that coupon before recording it on the activity's cart holder. Each bound
 * row shows the title, description, prefixed code and a reformatted validity range, and tapping
 * the row opens a detail screen with those values. The apply path reads the user's contact
 * details, builds a CouponsRequest, observes the activity-scoped view model's LiveData on the
 * fragment's view lifecycle, and toggles the activity's progress overlay by status. On success it
 * checks the cart amount against the coupon's rules, writes mainActivity.cartSaveTempHoldersGlobal
 * and pops back.
 */
package com.lorsara.curetomerv3.applyCoupon

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.coupon.CouponResponse
import com.lorsara.api.data.model.coupon.CouponsRequest
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.AppyCouponsViewModel
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * couponlist is read by position and by size. cartAmount is the cart total as display text with
 * the currency symbol in it. applyCouponListFragment supplies only the lifecycle owner for
 * observing the apply result.
 */
class ApplyCouponListAdapter(
    val couponlist: CouponResponse,
    val navController: NavController,
    val mainActivity: MainActivity,
    val cartAmount: String,
    val applyCouponListFragment: ApplyCouponListFragment
) : RecyclerView.Adapter<ApplyCouponListAdapter.ViewHolderCouponList>() {


    /**
     * Looks up the row's views once per inflated row, so binding only assigns text and listeners.
     */
    class ViewHolderCouponList(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.tv_couponName)
        val txtDesc: TextView = itemView.findViewById(R.id.tv_couponDesp)
        val tv_couponCode: TextView = itemView.findViewById(R.id.tv_couponCode)
        val tv_couponDate: TextView = itemView.findViewById(R.id.tv_couponDate)
        val btnApplyCoupon: MaterialButton = itemView.findViewById(R.id.btnApplyCoupon)
        /**
         * Set on each apply click. Because the provider is scoped to mainActivity, every row
         * receives the same view model instance.
         */
        var viewModelApply: AppyCouponsViewModel? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplyCouponListAdapter.ViewHolderCouponList {
        // Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
        return ApplyCouponListAdapter.ViewHolderCouponList(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_apply_coupon, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ApplyCouponListAdapter.ViewHolderCouponList, position: Int) {
        holder.txtName.text = couponlist[position].couponTitle
        holder.txtDesc.text = couponlist[position].description
        // Prefixes the code with the localized coupon label and a space.
        holder.tv_couponCode.text = mainActivity.getString(R.string.coupon) + " " + couponlist[position].couponCode
        Log.i("1cfragment_coupon", holder.tv_couponCode.toString())

        // The server timestamp has a literal 'T' between the date and the time, and no zone part.
        // It is parsed with the device's default time zone.
        val inputPattern = "yyyy-MM-dd'T'HH:mm:ss"
        val inputFormat = SimpleDateFormat(inputPattern, Locale.US)

        // The output is the abbreviated month name, a two-digit day, a comma and a four-digit
        // year, all in US English because of Locale.US.
        val outputPattern = "MMM dd,yyyy"

        // If either timestamp fails to parse, the exception is only printed and tv_couponDate
        // keeps whatever text the recycled row already had.
        try {
            val outputFormat = SimpleDateFormat(outputPattern, Locale.US)
            val inputDate: String = couponlist[position].validFrom
            val inputDate1: String = couponlist[position].validTo
            val newDate = outputFormat.format(inputFormat.parse(inputDate))
            val newDate1 = outputFormat.format(inputFormat.parse(inputDate1))
            // Shows the range as "<from> to <to>". The row click below copies this text rather
            // than reformatting the dates.
            holder.tv_couponDate.text = "$newDate to $newDate1"
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // The listener captures this binding's position, so a click always refers to the coupon
        // that was bound here.
        holder.btnApplyCoupon.setOnClickListener {

            val sharedPreferences =
                mainActivity.getSharedPreferences("my_preferences", Context.MODE_PRIVATE)
            // Missing preference keys give an empty string, so the request never carries null
            // contact fields.
            val userMobile = sharedPreferences.getString("user_mobile", "")
            val userEmail = sharedPreferences.getString("user_email", "")
            // Requires mainActivity to have a selected outlet: if outletListDataItem or its id is
            // null, the !! throws before any request is sent.
            val request =
                CouponsRequest(
                    mainActivity.outletListDataItem?.id!!,
                    couponlist[position].couponCode,
                    userMobile.toString(),
                    userEmail.toString()
                )
            holder.viewModelApply = ViewModelProviders.of(
                mainActivity, ViewModelFactory(
                    ApiHelper
                        (RetrofitBuilder.getApiService(mainActivity))
                )
            ).get(AppyCouponsViewModel::class.java)


            // Each click calls getCoupons with a fresh request and observes the result on the
            // fragment's view lifecycle. The observer is removed when that view is destroyed.
            holder.viewModelApply!!.getCoupons(request).observe(applyCouponListFragment.viewLifecycleOwner, {

                it?.let { resources ->
                    when (resources.status) {
                        // The progress bar and the dimming background are hidden first, so the
                        // overlay clears whether the coupon is accepted or rejected.
                        Status.SUCCESS -> {
                            mainActivity.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                View.GONE
                            mainActivity.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                            // The !! means a SUCCESS with null data throws here. Otherwise
                            // hasErrors false means the server accepted the code, and the local
                            // cart checks follow.
                            if (!resources.data?.hasErrors!!) {
                                Log.i("ApplyCouponList----132",cartAmount.toString())
                                // When the cart total is blank, the amount checks are skipped and
                                // the coupon is applied directly in the final else branch.
                                if(!cartAmount.isNullOrBlank()){
                                // Discount mode 2 only needs the cart total to reach
                                // minOrderAmount.
                                if(couponlist[position].discountMode==2){
                                    if(cartAmount.replace(mainActivity.currency, "", ignoreCase = false).toDouble()
                                        >= couponlist[position].minOrderAmount){
                                        // Must run before isVoucherApplied is cleared two lines
                                        // down, because showGiftRemove reads that flag to decide
                                        // on its toast.
                                        showGiftRemove()
                                        // Coupon, gift card and voucher are mutually exclusive on
                                        // the holder, so applying the coupon clears the other two
                                        // and the stored voucher item.
                                        mainActivity.cartSaveTempHoldersGlobal.isCouponApplied=true
                                        mainActivity.cartSaveTempHoldersGlobal.isGiftCardApplied=false
                                        mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                                        mainActivity.cartSaveTempHoldersGlobal.voucherResponseItem=null
                                        mainActivity.cartSaveTempHoldersGlobal.couponResponseItem = couponlist[position]

                                        // Returns to the previous screen, which reads the updated
                                        // holder.
                                        navController.popBackStack()
                                    } else{
// showAlertDialog
                                        val alertDialog: AlertDialog? =
                                            mainActivity.let {
                                                // The OK button has an empty listener, so it only
                                                // dismisses the dialog and the holder is left
                                                // unchanged.
                                                val builder = AlertDialog.Builder(it)
                                                builder.apply {
                                                    setTitle("")
                                                    setMessage("After discount total should be of minimum "+mainActivity.currency+couponlist[position].minOrderAmount)
                                                    setPositiveButton(
                                                        android.R.string.ok,
                                                        DialogInterface.OnClickListener { dialog, id ->
                                                        })

                                                }
                                                builder.create()
                                            }
                                        alertDialog?.show()
                                    }

                                }else if(couponlist[position].discountMode==3){

                                    // Discount mode 3 parses the total once and checks two rules
                                    // in order: the minimum order amount, then whether the total
                                    // covers the coupon's discount value.
                                    val value = cartAmount.replace(mainActivity.currency, "", ignoreCase = false).toDouble()
                                    if(value >= couponlist[position].minOrderAmount){
                                        // For example, with a total of 120.5, minOrderAmount 100
                                        // and discount 150, the first check passes but this one
                                        // fails, so the "greater than cart value" dialog is shown.
                                        if(value>=couponlist[position].discount){
                                            mainActivity.cartSaveTempHoldersGlobal.isCouponApplied=true
                                            // isCouponApplied is set first here, but
                                            // isVoucherApplied is still unchanged, so the toast
                                            // decision still matches the state from before the
                                            // apply.
                                            showGiftRemove()
                                            mainActivity.cartSaveTempHoldersGlobal.isGiftCardApplied=false
                                            mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                                            mainActivity.cartSaveTempHoldersGlobal.voucherResponseItem=null
                                            mainActivity.cartSaveTempHoldersGlobal.couponResponseItem = couponlist[position]
                                            navController.popBackStack()

                                        }else{
// showAlertDialog
                                            val alertDialog: AlertDialog? =
                                                mainActivity.let {
                                                    val builder = AlertDialog.Builder(it)
                                                    builder.apply {
                                                        setTitle("")
                                                        setMessage("Coupon amount is greater than cart value")
                                                        setPositiveButton(
                                                            android.R.string.ok,
                                                            DialogInterface.OnClickListener { dialog, id ->
                                                            })

                                                    }
                                                    builder.create()
                                                }
                                            alertDialog?.show()
                                        }
                                    }
                                    else{
// showAlertDialog
                                        val alertDialog: AlertDialog? =
                                            mainActivity.let {
                                                val builder = AlertDialog.Builder(it)
                                                builder.apply {
                                                    setTitle("")
                                                    setMessage("After discount total should be of minimum "+mainActivity.currency+couponlist[position].minOrderAmount)
                                                    setPositiveButton(
                                                        android.R.string.ok,
                                                        DialogInterface.OnClickListener { dialog, id ->
                                                        })

                                                }
                                                builder.create()
                                            }
                                        alertDialog?.show()
                                    }

                                }
                                else{
                                    // Every mode other than 2 and 3 uses the same single
                                    // minimum-amount rule as mode 2.
                                    if(cartAmount.replace(mainActivity.currency, "", ignoreCase = false).toDouble()
                                        >= couponlist[position].minOrderAmount){
                                        mainActivity.cartSaveTempHoldersGlobal.isCouponApplied=true
                                        showGiftRemove()
                                        mainActivity.cartSaveTempHoldersGlobal.isGiftCardApplied=false
                                        mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                                        mainActivity.cartSaveTempHoldersGlobal.voucherResponseItem=null
                                        mainActivity.cartSaveTempHoldersGlobal.couponResponseItem = couponlist[position]
                                        navController.popBackStack()
                                    }else{
// showAlertDialog
                                        val alertDialog: AlertDialog? =
                                            mainActivity.let {
                                                val builder = AlertDialog.Builder(it)
                                                builder.apply {
                                                    setTitle("")
                                                    setMessage("After discount total should be of minimum "+mainActivity.currency+couponlist[position].minOrderAmount)
                                                    setPositiveButton(
                                                        android.R.string.ok,
                                                        DialogInterface.OnClickListener { dialog, id ->
                                                        })

                                                }
                                                builder.create()
                                            }
                                        alertDialog?.show()
                                    }

                                }
                                }
                                else{
                                    // cartAmount is blank
                                    showGiftRemove()
                                    // With no cart total to compare against, the coupon is stored
                                    // without any check on minOrderAmount or discount.
                                    mainActivity.cartSaveTempHoldersGlobal.isCouponApplied=true
                                    mainActivity.cartSaveTempHoldersGlobal.isGiftCardApplied=false
                                    mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                                    mainActivity.cartSaveTempHoldersGlobal.voucherResponseItem=null
                                    mainActivity.cartSaveTempHoldersGlobal.couponResponseItem = couponlist[position]
                                    navController.popBackStack()
                                }


                            } else {
                                // A rejection shows only the first server error message. The !!
                                // and the index 0 assume data is present with at least one error.
                                Toast.makeText(mainActivity, resources.data!!.errors[0], Toast.LENGTH_SHORT)
                                    .show()
                                // A rejection clears every discount on the holder, including a
                                // gift card or voucher applied earlier, then leaves the screen.
                                mainActivity.cartSaveTempHoldersGlobal.isCouponApplied=false
                                mainActivity.cartSaveTempHoldersGlobal.isGiftCardApplied=false
                                mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied = false
                                mainActivity.cartSaveTempHoldersGlobal.voucherResponseItem=null
                                mainActivity.cartSaveTempHoldersGlobal.couponResponseItem = null
                                navController.popBackStack()
                            }


                        }
                        // A network or server failure only hides the overlay. The holder is not
                        // touched and the list stays open, so the user can tap apply again.
                        Status.ERROR -> {
                            Log.i("Apply-122","error")
                            mainActivity.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                View.GONE
                            mainActivity.findViewById<View>(R.id.view_bg)?.visibility = View.GONE

                        }
                        // Shows the full-screen progress view and the background view while the
                        // request is in flight. Both are found on the activity, so the lookups are
                        // null-safe if the layout lacks them.
                        Status.LOADING -> {
                            Log.i("Apply-125","loding")
                            mainActivity.findViewById<GeometricProgressView>(R.id.waiting_bar)?.visibility =
                                View.VISIBLE
                            mainActivity.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE

                        }
                    }
                }

            })

        }
        holder.itemView.setOnClickListener {
            // Passes the code, the description and the displayed date text, which is not the raw
            // timestamps, under the keys "code", "desp" and "date".
            val conDetailData = bundleOf(
                "code" to couponlist[position].couponCode,
                "desp" to couponlist[position].description,
                "date"   to holder.tv_couponDate.getText().toString()
            )
            navController.navigate(R.id.action_applyCouponListFragment_to_couponDetailFragment, conDetailData)
        }
    }
    /**
     * Shows a toast only when a voucher is currently flagged on the holder. It does not change any
     * state itself, so callers clear the voucher afterwards.
     */
    fun showGiftRemove(){
        if(mainActivity.cartSaveTempHoldersGlobal.isVoucherApplied) {
            Toast.makeText(mainActivity, "Giftcard Removed!", Toast.LENGTH_SHORT).show()
        }
    }

    override fun getItemCount(): Int {
        // One row per coupon in couponlist. An empty response shows an empty list.
        return couponlist.size
    }

}
