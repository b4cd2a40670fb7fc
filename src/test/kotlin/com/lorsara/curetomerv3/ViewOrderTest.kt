/*
 * Robolectric tests of the order view screen. One pair of tests places a guest order at checkout
 * and then opens it in several ways: by the stored key, by an explicit key as the order list does,
 * and with no arguments. The other pair binds only the header row of an order parsed from JSON.
 * Dates are replaced by a token before comparing, because a placed order carries the current time.
 * Money, tax and fee rows are checked as the full ordered list of texts on screen.
 */
package com.lorsara.curetomerv3

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lorsara.api.data.model.features.FeaturesResponse
import com.lorsara.api.data.model.vieworder.ViewOrderResponse
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.curetomerv3.vieworder.ViewOrderAdapter
import com.lorsara.curetomerv3.vieworder.ViewOrderType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ViewOrderTest : AppTest() {
    /**
     * Matches formatted dates such as "Mar 05, 2024 07:30 PM".
     */
    private val date = Regex("[A-Z][a-z]{2} \\d{2}, \\d{4} \\d{2}:\\d{2} [AP]M")

    /** Places the order at checkout as a guest (pay later) and gives back the stored order key. */
    private fun placeOrder(delivery: Boolean, features: FeaturesResponse = allFeatures): String {
        openCheckout(delivery, features = features)
        // A guest user is set, so checkout sends these contact details with the order.
        activity.guestUser = ViewOrderResponse.User("Dana Reyes", "dana@example.com", "5550123456", "12 Elm Street")
        activity.findViewById<View>(R.id.txtCheckout_).performClick()
        waitUntil { nav.currentDestination?.id == R.id.homeFragmentDashboard }
        // The key under which checkout stored the new order.
        return SharedPrefUtils().getStringData(activity, PrefKeys.payonline)!!
    }

    private fun overlay(id: Int) = activity.findViewById<View>(id).visibility

    /** Opens the order screen and waits for the fetch to end; gives back its list, laid out. */
    private fun openOrder(vararg args: Pair<String, Any>): RecyclerView {
        val before = shown
        nav.navigate(R.id.viewOrder, if (args.isEmpty()) null else bundleOf(*args))
        // Waits for a new fragment instance, checked by identity against the one before
        // navigating, to be resumed with the loading overlay hidden.
        waitUntil { shown !== before && shown.isResumed && overlay(R.id.view_bg) == View.GONE }
        assertEquals(View.GONE, overlay(R.id.waiting_bar))
        // Lays the list out so that its rows are bound before their texts are read.
        return shown.requireView().findViewById<RecyclerView>(R.id.recyclerviewOrder).also { layout(it) }
    }

    private fun datedTexts(view: View) = texts(view).map { if (date.matches(it)) "DATE" else it }

    @Test
    fun deliveryOrderShowsByStoredKeyAndFromList() {
        val key = placeOrder(delivery = true)
        val byStoredKey = datedTexts(openOrder("isDelivery" to true, "msgToShow" to "Your order is on its way"))
        val popup = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(popup.isShowing)
        // The arguments show a popup titled with the order type and the given message.
        assertEquals(listOf("Delivery", "Your order is on its way", "OK"), texts(popup.window!!.decorView))
        // taxes on 22.00, then the fee (10% of 22.00)
        assertEquals(listOf("Harbor Street Kitchen", "Order ID", "1001", "Order date", "DATE", "Total", "$32.55",
            "Payment status", "UNPAID", "Order type", "Delivery", "Delivery address", "12 Elm Street",
            "Delivery charges", "$4.50", "Name", "Dana Reyes", "Email", "dana@example.com", "Mobile", "5550123456",
            "Selected Items", "2 x", "Margherita (Olives)", "$19.00", "1 x", "Lemonade", "$3.00",
            "Tax Details", "Sales Tax (5% )", "$1.10", "City Tax (2.5% )", "$0.55", "Service", "$2.20",
            "Payable Amount", "$32.55", "Tip", "$2.20"), byStoredKey)

        // Opening by explicit key, as the orders list does, and with no arguments shows the same
        // texts.
        assertEquals(byStoredKey, datedTexts(openOrder("from" to "orders", "PayOnline" to key)))
        assertEquals(byStoredKey, datedTexts(openOrder()))
    }

    @Test
    fun pickupOrderWithoutTipOrFeeShowsNoAddressChargeOrTipRows() {
        placeOrder(delivery = false, features = FeaturesResponse(cash = true, credit = true))
        // With neither tip nor fee enabled, a pickup order totals 22.00 + 1.10 + 0.55 = 23.65.
        val list = openOrder("isDelivery" to false, "msgToShow" to "Ready in 20 minutes")
        assertEquals("Pickup", texts((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView)[0])
        assertEquals(listOf("Harbor Street Kitchen", "Order ID", "1001", "Order date", "DATE", "Total", "$23.65",
            "Payment status", "UNPAID", "Order type", "Pickup", "Name", "Dana Reyes", "Email", "dana@example.com",
            "Mobile", "5550123456", "Selected Items", "2 x", "Margherita (Olives)", "$19.00", "1 x", "Lemonade", "$3.00",
            "Tax Details", "Sales Tax (5% )", "$1.10", "City Tax (2.5% )", "$0.55", "Payable Amount", "$23.65"),
            datedTexts(list))
    }

    @Test
    fun unknownOrderKeyLeavesTheListEmptyAndHidesTheOverlay() {
        // An unknown key leaves the list without an adapter and shows no popup, even with a
        // message given.
        val list = openOrder("from" to "orders", "PayOnline" to "no-such-order", "isDelivery" to true, "msgToShow" to "x")
        assertNull(list.adapter)
        assertNull(ShadowDialog.getLatestDialog())
    }

    /** Binds the header of an order read from JSON and gives back its texts. */
    private fun header(billing: String): List<String> {
        val order = Gson().fromJson("""{"outletName": "Harbor Street Kitchen", "orderDate": "2024-03-05T19:30:00",
            "user": {"name": "Dana Reyes", "email": "dana@example.com", "mobile": "5550123456", "address": ""},
            "billing": {"orderId": "1042", "totalAmount": 23.65, $billing}}""", ViewOrderResponse::class.java)
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = ViewOrderAdapter(listOf(ViewOrderType.ORDER_DETAILS), order, activity)
        layout(list)
        return texts(list)
    }

    /**
     * The order date 2024-03-05T19:30:00 is shown as "Mar 05, 2024 07:30 PM".
     */
    private val top = listOf("Harbor Street Kitchen", "Order ID", "1042", "Order date", "Mar 05, 2024 07:30 PM")
    private val customer = listOf("Name", "Dana Reyes", "Email", "dana@example.com", "Mobile", "5550123456")

    @Test
    fun headerShowsScheduleForScheduledOrdersAndTitlesTheDiscountsItHas() {
        // paymentType 2 reads PAID and deliveryType 2 reads Pickup. The schedule joins the date
        // part of scheduledOrderDate with scheduledOrderTime, and a rewards discount adds Rewards
        // to the section title.
        assertEquals(top + listOf("Scheduled for", "Mar 06, 2024 12:15 PM", "Total", "$23.65", "Payment status", "PAID",
            "Order type", "Pickup") + customer + listOf("Coupons/Rewards/Credits", "Coupon discount", "$2.20",
            "Reward discount", "$1.00", "Credits earned", "$0.99"),
            header(""""paymentType": 2, "deliveryType": 2, "scheduleOrder": true, "scheduledOrderDate": "2024-03-06T00:00:00",
                "scheduledOrderTime": "12:15 PM", "couponDiscount": 2.2, "rewardsDiscount": 1, "rewardsEarned": 0.99"""))
        // paymentType 1 reads UNPAID and deliveryType 1 reads Delivery. The empty address puts no
        // text after its label, and without a rewards discount the title is "Coupons/Credits".
        assertEquals(top + listOf("Total", "$23.65", "Payment status", "UNPAID", "Order type", "Delivery",
            "Delivery address", "Delivery charges", "$4.50") + customer + listOf("Coupons/Credits", "Coupon discount",
            "$2.20", "Credits earned", "$0.99"),
            header(""""paymentType": 1, "deliveryType": 1, "deliveryCharges": 4.5, "couponDiscount": 2.2, "rewardsEarned": 0.99"""))
    }
}
