/*
 * Drives CheckoutFragment through AppTest's openCheckout. Its cart totals 22.00: Margherita 2 ×
 * (8.00 + 1.50 Olives) = 19.00 and one 3.00 Lemonade, with 5% and 2.5% taxes, 4.50 delivery, a 10%
 * subtotal service fee for pay later, a flat 1.50 card fee online, and the outlet's default tip.
 * Most tests click and then read the bottom bar and the TOTAL_PAY row, which must agree. Others
 * place orders against the local API and read them back, or replace taxList and rewards and call
 * the fragment's calculation methods directly.
 */
package com.lorsara.curetomerv3

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.taxes.Fee
import com.lorsara.api.data.model.taxes.TaxesResponse
import com.lorsara.api.data.model.tip.TipResponseItem
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.curetomerv3.checkout.CheckoutAdapter
import com.lorsara.curetomerv3.checkout.CheckoutAdapterViewType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.ApiStandIn

class CheckoutTest : AppTest() {
    /**
     * row() lays the list out before looking up the holder, so the TOTAL_PAY row is bound when its
     * text is read.
     */
    private fun toPay() = row<CheckoutAdapter.ViewHolderTotalPay>(CheckoutAdapterViewType.TOTAL_PAY).txtSubTotalPrice.text.toString()

    private fun confirmButton() = activity.findViewById<Button>(R.id.txtCheckout_)

    @Test
    fun rowsFollowTheFeaturesAndTheBottomBarShowsTheTotal() {
        openCheckout()
        // With every feature on and delivery chosen, this is the full row order; the rows come
        // from checkout.list.
        assertEquals(listOf(CheckoutAdapterViewType.Header, CheckoutAdapterViewType.TIP, CheckoutAdapterViewType.Apply_Coupon,
            CheckoutAdapterViewType.ITEMS, CheckoutAdapterViewType.SUBTOTAL, CheckoutAdapterViewType.DISCOUNT,
            CheckoutAdapterViewType.DELIVERY_CHARGES, CheckoutAdapterViewType.TAX_DETAILS, CheckoutAdapterViewType.FEE_DETAILS,
            CheckoutAdapterViewType.TOTAL_PAY), checkout.list.map { it.viewType })
        // 22.00 + taxes on 26.50 (1.99) + delivery 4.50 + 10% service fee 2.20 + default 10% tip 2.20
        assertEquals("$32.89", bottomTotal())
        // The unrounded sum 22 + 1.9875 + 4.5 + 2.2 + 2.2 = 32.8875 shows as 32.89 in both places.
        assertEquals("$32.89", toPay())
        assertEquals("$22.00", row<CheckoutAdapter.ViewHolderConfirmSubtotal>(CheckoutAdapterViewType.SUBTOTAL).txtSubTotalPrice.text)
        // The badge counts quantities, not lines: 2 Margheritas + 1 Lemonade = 3.
        assertEquals("3", activity.findViewById<TextView>(R.id.badgeCount).text)
        assertEquals("Confirm Order", confirmButton().text)
        val screen = texts(recycler())
        // The tax labels show each rate as given, and the fee label shows the fee name with its
        // amount as a Double.
        assertTrue(screen.containsAll(listOf("Margherita (Olives)", "$19.00", "Sales Tax (5%)", "City Tax (2.5%)", "Service(10.0%)")))

        val terms = activity.findViewById<TextView>(R.id.tv_tc)
        (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java)[0].onClick(terms)
        assertEquals(R.id.webView, nav.currentDestination?.id)
        assertEquals("Terms And Condition", nav.currentBackStackEntry?.arguments?.getString("Title"))
    }

    @Test
    fun deliveryIsFreeOnceTheCartReachesTheOutletsMinimum() {
        activity.cartSaveTempList.add(line("Family platter", 30.0, 1))
        // The extra 30.00 line is added before openCheckout appends its two lines, so the cart is
        // 52.00 when checkout loads. The sum 52 + 4.2375 + 5.2 + 5.2 = 66.6375 rounds to 66.64.
        openCheckout()
        // 52.00 + taxes on 56.50 (4.24) + 10% service fee 5.20 + default 10% tip 5.20, no 4.50 delivery
        assertEquals("$66.64", bottomTotal())
    }

    @Test
    fun aFailedConditionShowsItsFirstErrorAndNoRows() {
        // The office address fails a checkout condition, so readiness is a dialog appearing rather
        // than an adapter being set.
        openCheckout(address = office, ready = { ShadowDialog.getLatestDialog() != null })
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Delivery is not available at your location"))
        // When a condition fails, no rows are built at all.
        assertNull(recycler().adapter)
    }

    @Test
    fun tipsChangeTheTotal() {
        openCheckout()
        // The default tip is the one with id 1, 10% of 22.00 = 2.20 in the total above.
        assertEquals(1, activity.cartSaveTempHoldersGlobal.tipResponseItem.id)

        val tipRow = row<CheckoutAdapter.ViewHolderTip>(CheckoutAdapterViewType.TIP)
        // The nested tip list gets its own layout so that its cards exist to be clicked.
        layout(tipRow.rv_tip, 200)
        // The second card raises the total by 1.10 over the 2.20 default, so that tip adds 3.30.
        tipRow.rv_tip.getChildAt(1).performClick()
        assertEquals("$33.99", bottomTotal())

        fun customTip(entry: String) {
            row<CheckoutAdapter.ViewHolderTip>(CheckoutAdapterViewType.TIP).card_viewCustomTip.performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.editTextTextPersonName).setText(entry)
            dialog.findViewById<Button>(R.id.bt_submit).performClick()
        }
        customTip("")
        assertEquals("Please Enter Tip Amount", ShadowToast.getTextOfLatestToast())
        // An empty entry only shows the toast; the dialog stays open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // a lone point, as ".5" begins, is no amount either
        ShadowToast.reset()
        // The toast is reset first, so this assertion cannot pass on the earlier toast.
        customTip(".")
        assertEquals("Please Enter Tip Amount", ShadowToast.getTextOfLatestToast())
        customTip("5")
        // The amount tip replaces the 2.20 default: 32.89 − 2.20 + 5.00 = 35.69.
        assertEquals("$35.69", bottomTotal())
        // a percentage custom tip is kept as its amount of the subtotal
        activity.featuresResponse = allFeatures.copy(tipType = 1)
        customTip("50")
        // With tipType 1 in the features, 50 becomes 50% of 22.00 = 11.0, and the total becomes
        // 30.69 + 11.00 = 41.69.
        assertEquals(11.0, activity.cartSaveTempHoldersGlobal.tipResponseItem.tipAmount, 1e-9)
        assertEquals("$41.69", bottomTotal())

        // Clearing stores a null tip, leaving the tipless total of 30.69.
        row<CheckoutAdapter.ViewHolderTip>(CheckoutAdapterViewType.TIP).txtTipClear.performClick()
        assertNull(activity.cartSaveTempHoldersGlobal.tipResponseItem)
        assertEquals("$30.69", bottomTotal())
    }

    @Test
    fun payOnlineSwitchesTheFeesTheTotalAndTheButton() {
        openCheckout()
        activity.findViewById<View>(R.id.radioButtonPayOnline).performClick()
        assertEquals("Proceed to Pay", confirmButton().text)
        // the cash-only service fee goes, the 1.50 card fee on the net payable comes
        assertEquals("$32.19", bottomTotal())
        assertEquals("$32.19", toPay())
        // The card fee row shows its name and its flat 1.50, since that fee has no description.
        assertTrue(texts(recycler()).containsAll(listOf("Card fee", "$1.50")))

        activity.findViewById<View>(R.id.radioButtonPayLater).performClick()
        // Returning to pay later restores the button text and the service fee, and the total goes
        // back to 32.89.
        assertEquals("Confirm Order", confirmButton().text)
        assertEquals("$32.89", bottomTotal())
    }

    @Test
    fun placingTheOrderPostsItStoresItsKeyAndMovesOn() {
        openCheckout()
        activity.findViewById<View>(R.id.radioButtonPayOnline).performClick()
        // An online order opens the payment screen with the batch number and stores the order key
        // under payonline.
        confirmButton().performClick()
        waitUntil { nav.currentDestination?.id == R.id.paymentScreen }
        assertEquals("B1001", nav.currentBackStackEntry?.arguments?.getString("batchno"))
        val onlineKey = SharedPrefUtils().getStringData(activity, PrefKeys.payonline)!!

        nav.popBackStack()
        // The looper is idled after popping so that checkout is shown again before its buttons are
        // clicked.
        idle()
        activity.findViewById<View>(R.id.radioButtonPayLater).performClick()
        confirmButton().performClick()
        waitUntil { nav.currentDestination?.id == R.id.homeFragmentDashboard }
        assertEquals("payment", nav.currentBackStackEntry?.arguments?.getString("from"))
        val payLaterKey = SharedPrefUtils().getStringData(activity, PrefKeys.payonline)!!
        // Each placed order stores its own key, replacing the previous one.
        assertNotEquals(onlineKey, payLaterKey)

        // The stored key reads the order back: pay later is payment type 1, the tip is the default
        // 2.20, and the lines keep cart order.
        val order = offMain { RetrofitBuilder.getApiService(activity).getOrderDetails(payLaterKey).execute().body()!! }
        assertEquals(1, order.billing.paymentType)
        assertEquals(2.2, order.billing.tipAmount, 1e-9)
        assertEquals(listOf("Margherita", "Lemonade"), order.menuItems.map { it.itemName })
    }

    @Test
    fun aFailedSaveShowsTheErrorDialog() {
        openCheckout()
        // With the API stopped, the save fails and shows a Fail dialog while checkout stays on
        // screen.
        standIn.stop()
        confirmButton().performClick()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).containsAll(listOf("Fail", "Something Went Wrong")))
        assertEquals(R.id.checkoutFragment, nav.currentDestination?.id)
        // The API is started again so that the @After stop has a running server to stop.
        standIn = ApiStandIn.start(8089, "stubs/standin/api-data.json")
    }

    @Test
    fun totalsFollowTheFeeTaxRewardAndTipRules() {
        // With tips off, the totals below hold no tip.
        openCheckout(features = allFeatures.copy(tip = false))
        // Builds a 10% fee of the given calculationType, named P plus that type.
        val percent = { amount: Double, calculationType: Int -> Fee(amount, calculationType, "", "P$calculationType", 1, calculationType, true, false, true, true, 0.0) }
        activity.taxList = TaxesResponse(activity.taxList!!.taxes,
            listOf(percent(10.0, 1), percent(10.0, 2), percent(10.0, 3), Fee(2.0, 3, "", "Flat", 2, 4, true, false, true, true, 0.0)))
        activity.cartSaveTempHoldersGlobal.rewardPoint = 2.0
        // Any stored user details count as logged in, so the 2.00 reward is taken off: 22 − 2 =
        // 20.
        SharedPrefUtils().saveData(activity, PrefKeys.key_UserDetails, "{}")
        val fragment = checkout
        assertEquals(20.0, fragment.getAfterDiscountAmount(), 1e-9)

        // percentage fees take the subtotal, the amount after discount or the net payable as base
        assertEquals(listOf(2.2), fragment.getFeeListCalculationType(1).map { it.amount })
        // Type 1 takes 10% of the 22.00 subtotal, 2.2, and type 2 takes 10% of the 20.00 after
        // discount, 2.0.
        assertEquals(listOf(2.0), fragment.getFeeListCalculationType(2).map { it.amount })
        // delivery: taxes on 20.00 + 4.50 delivery, plus the delivery charge itself
        assertEquals(24.5 * 0.075 + 4.5, fragment.getTaxAndDeliveryCharges(), 1e-9)
        // Net = 20 + 1.8375 taxes + 4.5 delivery + 2.2 + 2.0 = 30.5375, before the type 3 fees.
        val net = 20.0 + 24.5 * 0.075 + 4.5 + 2.2 + 2.0
        assertEquals(net, fragment.getNetPayableAmount(), 1e-9)
        // Type 3 fees use the net as their base: the 10% fee is 3.05375, and the flat fee stays
        // 2.0.
        assertEquals(listOf(net / 10, 2.0), fragment.getFeeListCalculationType(3).map { it.amount })
        // Final = 30.5375 + 3.05375 + 2.0 = 35.59125.
        assertEquals(net + net / 10 + 2.0, fragment.getFinalPayableAmount(), 1e-9)
        activity.isDeliver = false
        // For pickup, taxes are 7.5% of 20.00 = 1.5, and no delivery charge is added.
        assertEquals(20.0 * 0.075, fragment.getTaxAndDeliveryCharges(), 1e-9)

        // rewards are capped at the subtotal, and guests have none
        activity.cartSaveTempHoldersGlobal.rewardPoint = 100.0
        // A 100.0 reward is capped at the 22.00 subtotal.
        assertEquals(22.0, fragment.getRewardPointDiscount(), 1e-9)
        SharedPrefUtils().saveData(activity, PrefKeys.key_UserDetails, null)
        // With no stored user details, no reward is taken off, whatever rewardPoint holds.
        assertEquals(0.0, fragment.getRewardPointDiscount(), 1e-9)

        // a type 1 tip is a percentage of the subtotal, other types an amount
        activity.cartSaveTempHoldersGlobal.tipResponseItem = TipResponseItem(1, false, 10.0, 1, "")
        // A type 1 tip of 10 is 10% of 22.00 = 2.2.
        assertEquals(2.2, fragment.getTipAmount(), 1e-9)
        activity.cartSaveTempHoldersGlobal.tipResponseItem = TipResponseItem(3, false, 10.0, 2, "")
        // A type 2 tip of 10 is taken as a plain 10.0.
        assertEquals(10.0, fragment.getTipAmount(), 1e-9)
    }
}
