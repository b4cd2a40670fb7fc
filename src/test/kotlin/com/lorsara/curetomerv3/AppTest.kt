package com.lorsara.curetomerv3

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.curetomerv3.checkout.CheckoutAdapter
import com.lorsara.curetomerv3.checkout.CheckoutAdapterViewType
import com.lorsara.curetomerv3.checkout.CheckoutFragment
import com.lorsara.api.data.model.addresslist.AddressListItem
import com.lorsara.api.data.model.cart.AddOnDataClass
import com.lorsara.api.data.model.features.FeaturesResponse
import com.lorsara.api.data.model.outlet.OutletListDataItem
import com.lorsara.api.data.model.taxes.Fee
import com.lorsara.api.data.model.taxes.TaxesResponse
import com.lorsara.api.data.model.taxes.Taxe
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.ApiStandIn
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The texts of the visible views under this one. */
fun texts(view: View): List<String> {
    val found = mutableListOf<String>()
    fun collect(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) found.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
    }
    collect(view)
    return found
}

/**
 * Starts the API stand-in and MainActivity for each test, and sets the order state as the cart
 * screen does before it opens checkout.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var standIn: ApiStandIn
    lateinit var controller: ActivityController<MainActivity>
    lateinit var activity: MainActivity

    @Before
    fun startApp() {
        standIn = ApiStandIn.start(8089, "stubs/standin/api-data.json")
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        idle()
    }

    @After
    fun stopStandIn() {
        standIn.stop()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs a blocking call off the main thread, where the app never calls the network. */
    fun <T> offMain(call: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { call() }).get()

    /** Runs the main looper until the condition holds, while HTTP calls are in flight. */
    fun waitUntil(condition: () -> Boolean) {
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    val nav: NavController get() = Navigation.findNavController(activity, R.id.nav_host_fragment)

    val shown: Fragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!

    /** Lays a list out so that its rows are bound. */
    fun layout(view: View, height: Int = 6000) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 720, height)
    }

    val home = AddressListItem(1, "Home", "12 Elm Street", "New York", "NY", "USA", "10003", "40.7306", "-73.9866")
    val office = AddressListItem(2, "Office", "1500 Market Street", "Philadelphia", "PA", "USA", "19102", "39.9526", "-75.1652")

    val allFeatures = FeaturesResponse(tip = true, customTip = true, coupon = true, giftcard = true, fee = true,
        orderNote = true, cash = true, credit = true)

    /** A 10% fee on the subtotal for pay later, and a flat 1.50 fee on the net payable for online payment. */
    val fees = listOf(
        Fee(10.0, 1, "Kitchen service", "Service", 1, 1, true, false, true, true, 0.0),
        Fee(1.5, 3, "", "Card fee", 2, 2, false, true, true, true, 0.0)
    )

    fun line(name: String, price: Double, quantity: Int, vararg addOns: Pair<String, Double>) = CartSaveTemp().apply {
        addOnDataClass = AddOnDataClass(menuItemId = 1, itemName = name, unitPrice = price, quantity = quantity)
        addOnDataClassList = addOns.map { AddOnDataClass(itemName = it.first, price = it.second, isSelected = true) }.toMutableList()
    }

    /** Sets the state as the cart does (outlet 1, its taxes and fees, two lines), then opens checkout. */
    fun openCheckout(delivery: Boolean = true, address: AddressListItem = home, features: FeaturesResponse = allFeatures,
                     ready: () -> Boolean = { recycler().adapter != null }) {
        activity.outletListDataItem = OutletListDataItem(1, "Harbor Street Kitchen", "1 Harbor Street, New York")
        activity.featuresResponse = features
        activity.taxList = TaxesResponse(listOf(Taxe("Sales Tax", 5.0, ""), Taxe("City Tax", 2.5, "")), fees)
        activity.isDeliver = delivery
        activity.viewModel_.locationLiveData.value = address
        activity.addressForDelivery = address
        activity.deliveryAddress = address.address!!
        activity.deliveryCharges = 4.5
        activity.cartSaveTempList.add(line("Margherita", 8.0, 2, "Olives" to 1.5))
        activity.cartSaveTempList.add(line("Lemonade", 3.0, 1))
        nav.navigate(R.id.checkoutFragment, bundleOf("orderAmount" to 22.0, "specialNote" to ""))
        waitUntil { activity.findViewById<View>(R.id.view_bg).visibility == View.GONE && ready() }
        layout(recycler())
    }

    fun recycler(): RecyclerView = activity.findViewById(R.id.recyclerViewCheckout)

    val checkout: CheckoutFragment get() = shown as CheckoutFragment

    /** The bound checkout row of that CheckoutAdapterViewType. */
    @Suppress("UNCHECKED_CAST")
    fun <T : RecyclerView.ViewHolder> row(viewType: Int): T {
        layout(recycler())
        return recycler().findViewHolderForAdapterPosition(checkout.list.indexOfFirst { it.viewType == viewType }) as T
    }

    fun bottomTotal() = activity.findViewById<TextView>(R.id.txtSubTotalPrices).text.toString()

    /** Waits until the request behind the activity's progress overlay is answered. */
    fun waitForApi() = waitUntil { activity.findViewById<View>(R.id.view_bg).visibility == View.GONE }

    /** On checkout: pay online, open the gift card sheet, check the card, and redeem the amount if given. */
    fun giftCardSheet(card: String, redeem: String? = null): Dialog {
        activity.findViewById<View>(R.id.radioButtonPayOnline).performClick()
        row<CheckoutAdapter.ViewHolderTotalPay>(CheckoutAdapterViewType.TOTAL_PAY).txtapplygift.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.giftnovalidate).setText(card)
        sheet.findViewById<View>(R.id.checkhit).performClick()
        waitForApi()
        if (redeem != null) {
            sheet.findViewById<EditText>(R.id.edittextpay1).setText(redeem)
            sheet.findViewById<View>(R.id.giftcardbtn1).performClick()
        }
        return sheet
    }
}
