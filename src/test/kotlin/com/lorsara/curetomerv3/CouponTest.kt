/*
 * Covers coupons applied from the checkout Apply_Coupon row and from ApplyCouponListFragment,
 * using the local API's coupon data. SAVE10 is 10% off from a 20 minimum, FREEDRINK has a 30
 * minimum, FLAT5 takes 5.00 off from a 15 minimum, FLAT500 takes 500 off, and the server refuses
 * OLD20 as expired. Each action goes through the UI and then waits for the progress overlay to
 * hide. Assertions read the shared cartSaveTempHoldersGlobal, the coupon and discount rows, and
 * the bottom total, and refusals must leave the coupon row open for editing.
 */
package com.lorsara.curetomerv3

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lorsara.api.data.model.login.response.LoginResponse
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.curetomerv3.applyCoupon.ApplyCouponListAdapter
import com.lorsara.curetomerv3.applyCoupon.ApplyCouponListFragment
import com.lorsara.curetomerv3.checkout.CheckoutAdapter.ViewHolderApplyCoupon
import com.lorsara.curetomerv3.checkout.CheckoutAdapter.ViewHolderDiscount
import com.lorsara.curetomerv3.checkout.CheckoutAdapter.ViewHolderTotalPay
import com.lorsara.curetomerv3.checkout.CheckoutAdapterViewType
import com.lorsara.curetomerv3.checkout.CheckoutFragment
import com.lorsara.curetomerv3.checkout.CouponTextWatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class CouponTest : AppTest() {
    /**
     * row() lays out and looks up the holder again on each call, so every read sees the row as
     * last bound.
     */
    private fun couponRow() = row<ViewHolderApplyCoupon>(CheckoutAdapterViewType.Apply_Coupon)
    private fun discountRow() = row<ViewHolderDiscount>(CheckoutAdapterViewType.DISCOUNT)
    private val held get() = activity.cartSaveTempHoldersGlobal

    /**
     * The API request runs behind the progress overlay, so the helper waits for the overlay to
     * hide before reading any state.
     */
    private fun applyCode(code: String) {
        couponRow().edttxt_coupon.setText(code)
        couponRow().applycouponbtn.performClick()
        waitForApi()
    }

    /** The shown coupon list's row of that code, once the list has loaded. */
    private fun listRow(code: String): ApplyCouponListAdapter.ViewHolderCouponList {
        // Every position is turned into a holder, which relies on couponList laying the list out
        // tall enough to bind all rows.
        val list = couponList()
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it) as ApplyCouponListAdapter.ViewHolderCouponList }
            .first { it.tv_couponCode.text == "Coupon $code" }
    }

    private fun couponList(): RecyclerView {
        // Waits until the list fragment is shown and its adapter has been set, which happens once
        // the coupons have loaded.
        waitUntil { (shown as? ApplyCouponListFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerViewOutletList)?.adapter != null }
        return shown.requireView().findViewById<RecyclerView>(R.id.recyclerViewOutletList).also { layout(it) }
    }

    private fun applyFromList(code: String) {
        listRow(code).btnApplyCoupon.performClick()
        waitForApi()
    }

    /** The message of the alert on screen, which is then closed with OK. */
    private fun alert(): String {
        // The latest dialog must be a visible AlertDialog. Its message is read and then OK is
        // clicked, so the next check sees a new alert.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        return dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
            .also { dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
    }

    /**
     * The state after a cancel or a refusal: no coupon is held, the field is editable, and the
     * cancel button is hidden.
     */
    private fun assertRowOpen() = with(couponRow()) {
        assertFalse(held.isCouponApplied)
        assertNull(held.couponResponseItem)
        assertTrue(edttxt_coupon.isEnabled)
        assertEquals(View.GONE, btncancle.visibility)
    }

    @Test
    fun codeAppliedOnCheckoutTakesItsDiscountOffAndCancelGivesTheTotalBack() {
        openCheckout()
        // A valid code locks the field with the code still shown and offers cancel.
        applyCode("SAVE10")
        with(couponRow()) {
            assertEquals("SAVE10", held.couponResponseItem.couponCode)
            assertEquals(View.VISIBLE, layCouponApplied.visibility)
            assertEquals("SAVE10", edttxt_coupon.text.toString())
            assertFalse(edttxt_coupon.isEnabled)
            assertEquals(View.VISIBLE, btncancle.visibility)
        }
        // 10% of 22.00; total: 19.80 + 7.5% tax on (19.80 + 4.50 delivery) + 4.50 + 2.20 fee + 2.20 tip
        assertEquals(View.VISIBLE, discountRow().layCoupon.visibility)
        // The fee and tip stay 2.20 because both are taken from the 22.00 subtotal, not the
        // discounted 19.80.
        assertEquals("$2.20", discountRow().txtCouponDiscount.text)
        assertEquals("$19.80", discountRow().txtDiscountTotat.text)
        assertEquals("$30.52", bottomTotal())

        // Cancelling removes the discount row's coupon line and restores the 32.89 total.
        couponRow().btncancle.performClick()
        assertRowOpen()
        assertEquals(View.GONE, discountRow().layCoupon.visibility)
        assertEquals("$22.00", discountRow().txtDiscountTotat.text)
        assertEquals("$32.89", bottomTotal())
    }

    @Test
    fun couponPickedFromTheListIsCheckedAppliedAndShownOnCheckout() {
        openCheckout()
        couponRow().btncoupons.performClick()
        couponList()
        // The list receives the cart amount, 22.00, as amouttoapplucart.
        assertEquals(22.0, shown.requireArguments().getDouble("amouttoapplucart"), 0.0)
        val dates = "Jan 01,2024 to Dec 31,2030"
        // The list shows all four coupons in this order, each with its title, description,
        // prefixed code and validity range.
        assertEquals(listOf(
            listOf("10% off", "10% off orders of $20 or more", "Coupon SAVE10", dates),
            listOf("Free drink", "A free soft drink with orders of $30 or more", "Coupon FREEDRINK", dates),
            listOf("$5 off", "$5 off orders of $15 or more", "Coupon FLAT5", dates),
            listOf("$500 off", "$500 off any order", "Coupon FLAT500", dates)),
            listOf("SAVE10", "FREEDRINK", "FLAT5", "FLAT500").map { code ->
                listRow(code).run { listOf(txtName, txtDesc, tv_couponCode, tv_couponDate).map { it.text.toString() } } })

        // Tapping the row body, not its apply button, opens the detail screen with the code,
        // description and dates as arguments.
        listRow("FLAT5").itemView.performClick()
        idle()
        assertEquals(R.id.couponDetailFragment, nav.currentDestination!!.id)
        with(shown.requireArguments()) {
            assertEquals(listOf("FLAT5", "$5 off orders of $15 or more", dates), listOf(getString("code"), getString("desp"), getString("date")))
        }
        nav.popBackStack()

        // Applying from the list returns to checkout with the code filled in and locked.
        applyFromList("FLAT5")
        assertTrue(shown is CheckoutFragment)
        assertEquals("FLAT5", couponRow().edttxt_coupon.text.toString())
        assertFalse(couponRow().edttxt_coupon.isEnabled)
        // flat 5.00 off: 17.00 + 7.5% tax on (17.00 + 4.50) + 4.50 + 2.20 fee + 2.20 tip
        assertEquals("$5.00", discountRow().txtCouponDiscount.text)
        assertEquals("$17.00", discountRow().txtDiscountTotat.text)
        // 17 + 1.6125 + 4.5 + 2.2 + 2.2 = 27.5125 shows as 27.51 in both the bar and the TOTAL_PAY
        // row.
        assertEquals("$27.51", bottomTotal())
        assertEquals("$27.51", row<ViewHolderTotalPay>(CheckoutAdapterViewType.TOTAL_PAY).txtSubTotalPrice.text)
    }

    @Test
    fun listLeftBeforeItLoadedShowsWhenTheUserComesBack() {
        openCheckout()
        val fragments = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        // leaves the list as soon as it has asked for the coupons, before their answer is delivered
        fragments.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // The callback unregisters itself first, so only the first fragment view created after
            // registration, the list's, sends navigation away.
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                fragments.unregisterFragmentLifecycleCallbacks(this)
                nav.navigate(R.id.couponDetailFragment)
            }
        }, false)
        couponRow().btncoupons.performClick()
        idle()
        assertEquals(R.id.couponDetailFragment, nav.currentDestination!!.id)
        nav.popBackStack()
        // Returning shows all four coupons and no overlay, so the answer that arrived while away
        // was kept.
        assertEquals(4, couponList().adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.view_bg).visibility)
    }

    @Test
    fun rejectedCodeShowsTheServerMessageAndDropsCouponAndGiftCard() {
        openCheckout()
        giftCardSheet("GC12345678", redeem = "10")
        // Online, 10.00 of gift card comes off the 32.19 total, giving 22.19.
        assertEquals("$22.19", bottomTotal())

        applyCode("OLD20")
        // The server's own message is shown as a toast.
        assertEquals("This coupon has expired", ShadowToast.getTextOfLatestToast())
        assertRowOpen()
        assertFalse(held.isGiftCardApplied || held.isVoucherApplied)
        assertNull(held.voucherResponseItem)
        assertEquals(View.GONE, discountRow().giftlayout.visibility)
        // The refusal also drops the gift card, so the online total goes back to 32.19.
        assertEquals("$32.19", bottomTotal())
        assertEquals("$32.19", row<ViewHolderTotalPay>(CheckoutAdapterViewType.TOTAL_PAY).txtSubTotalPrice.text)

        standIn.stop() // a failed request unlocks the code field as well
        // Even when the request fails outright, the code field is left open.
        applyCode("SAVE10")
        assertRowOpen()
    }

    @Test
    fun couponBelowItsMinimumIsRefusedWithTheMinimumAndTheCodeStaysEditable() {
        // a logged-in user (details stored as the login stores them) using 5.00 of rewards in the cart
        SharedPrefUtils().saveData(activity, PrefKeys.key_UserDetails, Gson().toJson(LoginResponse("token", "alice@example.com", "5550101234", null)))
        // The reward is set before checkout opens, so every minimum check below compares against
        // 22.00 − 5.00 = 17.00.
        held.rewardPoint = 5.0
        openCheckout()
        applyCode("FREEDRINK") // free item, minimum 30 > 22.00 - 5.00
        // The refusal alert names the coupon's minimum.
        assertEquals("After discount total should be of minimum $30", alert())
        assertRowOpen()
        applyCode("SAVE10") // percentage, minimum 20 > 17.00
        assertEquals("After discount total should be of minimum $20", alert())
        assertRowOpen()

        // FLAT5 passes, since its 15 minimum is below 17.00, and the list's amount then becomes
        // 17.00 − 5.00 = 12.00.
        applyCode("FLAT5")
        couponRow().btncoupons.performClick()
        couponList()
        assertEquals(12.0, shown.requireArguments().getDouble("amouttoapplucart"), 0.001)
        applyFromList("FREEDRINK")
        assertEquals("After discount total should be of minimum $30", alert())
        applyFromList("SAVE10")
        assertEquals("After discount total should be of minimum $20", alert())
        // A refusal from the list keeps the list on screen and leaves the applied FLAT5 in place.
        assertTrue(shown is ApplyCouponListFragment)
        assertEquals("FLAT5", held.couponResponseItem.couponCode)
    }

    @Test
    fun flatCouponLargerThanTheCartIsRefused() {
        openCheckout()
        applyCode("FLAT500")
        // A flat amount above the 22.00 cart is refused with its own message, before any minimum
        // is considered.
        assertEquals("Coupon amount is greater than cart value", alert())
        assertRowOpen()

        couponRow().btncoupons.performClick()
        applyFromList("FLAT500")
        assertEquals("Coupon amount is greater than cart value", alert())
        assertTrue(shown is ApplyCouponListFragment)
        // Refusing from the list stores no coupon.
        assertNull(held.couponResponseItem)
    }

    @Test
    fun listOpenedWithoutAnAmountAppliesWithoutTheMinimum() {
        openCheckout()
        // Navigating straight to the list passes no amouttoapplucart.
        nav.navigate(R.id.applyCouponListFragment)
        applyFromList("FREEDRINK") // minimum 30 > 22.00, not checked
        assertTrue(shown is CheckoutFragment)
        assertEquals("FREEDRINK", couponRow().edttxt_coupon.text.toString())
        // The total stays 32.89, so this coupon takes no amount off.
        assertEquals("$32.89", bottomTotal())
    }

    @Test
    fun couponTextWatcherFlagsShortCodesAndEnablesApplyForValidOnes() {
        // The holder is inflated without a parent, so the watcher is tested apart from the
        // adapter.
        val holder = ViewHolderApplyCoupon(activity.layoutInflater.inflate(R.layout.adapter_view_cart_apply_coupon, null))
        holder.edttxt_coupon.addTextChangedListener(CouponTextWatcher(holder))
        with(holder) {
            // Blank text disables apply without showing the message.
            edttxt_coupon.setText("  ")
            assertFalse(applycouponbtn.isEnabled)
            assertEquals(View.GONE, validationmassage.visibility)
            // A two-letter code shows the message and keeps apply disabled.
            edttxt_coupon.setText("SA")
            assertEquals(View.VISIBLE, validationmassage.visibility)
            assertEquals("Please Enter Valid coupon Code", validationmassage.text)
            assertFalse(applycouponbtn.isEnabled)
            // A valid code hides the message and enables apply.
            edttxt_coupon.setText("SAVE10")
            assertEquals(View.GONE, validationmassage.visibility)
            assertTrue(applycouponbtn.isEnabled)
        }
    }
}
