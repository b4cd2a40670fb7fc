/*
 * Robolectric tests of the checkout gift card flow, driven through the activity's views, its
 * dialogs and the API. A card is entered in a sheet, its balance is checked, and part of it is
 * redeemed; the tests then check that amount against the bottom total, the total-pay row, the
 * discount row and the order the server stores. Applied state is read from the activity's shared
 * cart holder, so the assertions see what the adapter rows bind. Each test first opens the
 * checkout, and the pay-online radio must be clicked before the gift card option shows.
 */
package com.lorsara.curetomerv3

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.giftcard.GiftBalanceRequest
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.curetomerv3.checkout.CheckoutAdapter.ViewHolderDiscount
import com.lorsara.curetomerv3.checkout.CheckoutAdapter.ViewHolderTotalPay
import com.lorsara.curetomerv3.checkout.CheckoutAdapterViewType
import com.lorsara.curetomerv3.checkout.GiftCardTextWatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

class GiftCardTest : AppTest() {
    /**
     * Gives the live view holder of the recycler row of this view type, so each call sees the
     * currently bound row.
     */
    private fun totalRow() = row<ViewHolderTotalPay>(CheckoutAdapterViewType.TOTAL_PAY)
    private fun discountRow() = row<ViewHolderDiscount>(CheckoutAdapterViewType.DISCOUNT)
    /**
     * A getter rather than a stored value, so every read goes back to the activity's current
     * holder after rebinds or payment switches.
     */
    private val held get() = activity.cartSaveTempHoldersGlobal

    private fun Dialog.text(id: Int) = findViewById<TextView>(id)
    private fun Dialog.button(id: Int) = findViewById<Button>(id)


    /**
     * Checks that no gift card or voucher is left anywhere: both flags and the response are
     * cleared, both rows are hidden, and the bottom total and subtotal match the given amount.
     */
    private fun assertNoGiftCard(total: String) {
        assertFalse(held.isGiftCardApplied || held.isVoucherApplied)
        assertNull(held.voucherResponseItem)
        assertEquals(View.GONE, discountRow().giftlayout.visibility)
        assertEquals(View.GONE, totalRow().coupon_layout.visibility)
        assertEquals(total, bottomTotal())
        assertEquals(total, totalRow().txtSubTotalPrice.text)
    }

    @Test
    fun giftCardRedeemedOnlineComesOffTheTotalAndIsChargedWithTheOrder() {
        openCheckout()
        // The gift card option stays hidden while the payment choice is not online.
        assertEquals(View.GONE, totalRow().giftcardlayout.visibility)
        activity.findViewById<View>(R.id.radioButtonPayOnline).performClick()
        // online: the 10% cash fee gives way to the flat 1.50 card fee
        assertEquals("$32.19", bottomTotal())
        assertEquals(View.VISIBLE, totalRow().giftcardlayout.visibility)

        // Opens the gift card sheet; it is the newest dialog, which is why the next line picks it
        // up.
        totalRow().txtapplygift.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        val number = sheet.findViewById<EditText>(R.id.giftnovalidate)
        // Typing a partial number and then clearing it must leave the check button disabled.
        number.setText("GC")
        number.setText("")
        assertFalse(sheet.button(R.id.checkhit).isEnabled)
        // Ten characters make the number acceptable to the watcher, which enables the check
        // button.
        number.setText("GC12345678")
        sheet.button(R.id.checkhit).performClick()
        waitForApi()
        // The balance is shown with one decimal, unlike the two-decimal totals.
        assertEquals("$500.0", sheet.text(R.id.baltxt).text)
        // The balance of 500 covers the whole total, so the pay field is filled with 32.19,
        // without a currency sign.
        assertEquals("32.19", sheet.text(R.id.edittextpay1).text.toString())
        assertEquals(View.VISIBLE, sheet.button(R.id.giftcardbtn1).visibility)

        // Redeeming only part of the total: 10 of 32.19.
        sheet.text(R.id.edittextpay1).text = "10"
        sheet.button(R.id.giftcardbtn1).performClick()
        assertFalse(sheet.isShowing)
        // 32.19 minus 10 leaves 22.19 to pay.
        assertEquals("$22.19", bottomTotal())
        with(totalRow()) {
            assertEquals("$22.19", txtSubTotalPrice.text)
            assertEquals(View.VISIBLE, coupon_layout.visibility)
            assertEquals("GC12345678", coupon_no.text)
            // The card's remaining balance is 500 minus 10, shown with two decimals.
            assertEquals("$490.00", remain_amunt.text)
        }
        assertEquals(View.VISIBLE, discountRow().giftlayout.visibility)
        // The discount row shows the redeemed amount as a negative value with one decimal.
        assertEquals("-$10.0", discountRow().giftamounttxt.text)

        // Removing the card must restore the full total and offer the gift card option again.
        totalRow().removeimg1.performClick()
        assertNoGiftCard("$32.19")
        assertEquals(View.VISIBLE, totalRow().giftcardlayout.visibility)

        // Applies the card a second time so that the order placed below carries it.
        giftCardSheet("GC12345678", redeem = "10")
        Locale.setDefault(Locale.GERMANY) // the order is placed in a comma-decimal locale too
        activity.findViewById<View>(R.id.txtCheckout_).performClick()
        // The order is only created once navigation reaches the payment screen.
        waitUntil { nav.currentDestination!!.id == R.id.paymentScreen }
        // Switches back to the US locale so the dot-decimal assertions that follow, and later
        // tests, are unaffected.
        Locale.setDefault(Locale.US)
        // The order key is read from the payonline preference, which the checkout filled in.
        val key = SharedPrefUtils().getStringData(activity, PrefKeys.payonline)!!
        val api = RetrofitBuilder.getApiService(activity)
        // Network calls run off the main thread and return the order's billing details.
        val billing = offMain { api.getOrderDetails(key).execute().body()!! }.billing
        assertEquals(10.0, billing.voucher.amount, 0.0)
        // The balance on the server dropped to 490, so the order charged the card.
        assertEquals(490.0, offMain { api.getGiftCardBalance(GiftBalanceRequest(1, "GC12345678")).execute().body()!! }.result.amount, 0.0)
    }

    @Test
    fun unknownOrTooPoorCardCannotBeRedeemed() {
        openCheckout()
        // An unknown number shows a toast and offers no redeem button.
        val sheet = giftCardSheet("GC00000000")
        assertEquals("Invalid gift card", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, sheet.button(R.id.giftcardbtn1).visibility)

        sheet.findViewById<EditText>(R.id.giftnovalidate).setText("GC87654321")
        sheet.button(R.id.checkhit).performClick()
        waitForApi()
        // A balance of 5.0 is below the total of 32.19, so the card is refused as too poor and the
        // amount layout stays hidden.
        assertEquals("$5.0", sheet.text(R.id.baltxt).text)
        assertEquals("Insufficient Balance", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, sheet.button(R.id.giftcardbtn1).visibility)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.ly_layout).visibility)
    }

    @Test
    fun redeemedAmountMustBeANumberNotAboveTheTotal() {
        openCheckout()
        val sheet = giftCardSheet("GC12345678")
        val amount = sheet.findViewById<EditText>(R.id.edittextpay1)
        // 32.20 is one cent above the total, and "." is no number; both show the error and disable
        // redeem. The input is passed as the assertion message.
        for (wrong in listOf("32.20", ".")) {
            amount.setText(wrong)
            assertEquals(wrong, View.VISIBLE, sheet.text(R.id.error_amount1).visibility)
            assertFalse(wrong, sheet.button(R.id.giftcardbtn1).isEnabled)
        }
        // Exactly the total is accepted.
        amount.setText("32.19")
        assertEquals(View.GONE, sheet.text(R.id.error_amount1).visibility)
        assertTrue(sheet.button(R.id.giftcardbtn1).isEnabled)
    }

    @Test
    fun payLaterDropsTheGiftCard() {
        openCheckout()
        giftCardSheet("GC12345678", redeem = "10")
        assertEquals("$22.19", bottomTotal())
        // Switching to pay later has to drop the applied card; the relaid-out recycler makes the
        // rows rebind.
        activity.findViewById<View>(R.id.radioButtonPayLater).performClick()
        layout(recycler())
        // Without the card and outside online payment, the total becomes 32.89.
        assertNoGiftCard("$32.89")
        assertEquals(View.GONE, totalRow().giftcardlayout.visibility)
    }

    @Test
    fun giftCardTextWatcherWantsTenCharacters() {
        // Inflates the sheet on its own and attaches the watcher by hand, so only the watcher's
        // rules are tested.
        val sheet = activity.layoutInflater.inflate(R.layout.giftcustom_layout, null)
        val number = sheet.findViewById<EditText>(R.id.giftnovalidate)
        val error = sheet.findViewById<TextView>(R.id.errormassage)
        val check = sheet.findViewById<Button>(R.id.checkhit)
        val redeem = sheet.findViewById<Button>(R.id.giftcardbtn1)
        number.addTextChangedListener(GiftCardTextWatcher(sheet.findViewById(R.id.cancel_giftcard), number, error, check, redeem))
        // Nine characters show the error and keep check disabled; ten clear it; eleven show it
        // again.
        number.setText("GC1234567")
        assertEquals(View.VISIBLE, error.visibility)
        assertFalse(check.isEnabled)
        number.setText("GC12345678")
        assertEquals(View.GONE, error.visibility)
        assertTrue(check.isEnabled)
        number.setText("GC123456789")
        assertEquals(View.VISIBLE, error.visibility)
        // An empty field hides the error but disables both buttons.
        number.setText("")
        assertEquals(View.GONE, error.visibility)
        assertFalse(check.isEnabled || redeem.isEnabled)
    }
}
