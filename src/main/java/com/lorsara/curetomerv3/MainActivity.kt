/*
 * A single activity that keeps the order being built, and the choices made across the checkout
 * screens, in public fields that fragments read and write directly. On create it only sets the
 * layout. getAddressListFromApi is its one network path: it fetches the address list, drives the
 * progress overlay from the Resource status, and publishes a successful list through
 * addressListFromApi.
 */
package com.lorsara.curetomerv3

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.addresslist.AddressListItem
import com.lorsara.api.data.model.distance.response.DistanceResponse
import com.lorsara.api.data.model.distance.response.PickupInfo
import com.lorsara.api.data.model.features.FeaturesResponse
import com.lorsara.api.data.model.outlet.OutletListDataItem
import com.lorsara.api.data.model.outlet.ResturantData
import com.lorsara.api.data.model.taxes.TaxesResponse
import com.lorsara.api.data.model.vieworder.ViewOrderResponse
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView

/**
 * Hosts the navigation graph and the progress overlay, and holds the order state that the screens
 * share. The cart, outlet and home screens fill that state; it starts empty.
 */
class MainActivity : AppCompatActivity() {
    @JvmField
    var cartSaveTempHoldersGlobal = CartSaveTempHoldersGlobal()
    @JvmField
    var currency = "$"
    var isDeliver = false
    var isScheduledOrder = false
    var date = ""
    var time = ""
    var outletListDataItem: OutletListDataItem? = null
    /**
     * Reward points start off, at 0.0 per dollar, until a screen replaces this value.
     */
    var resturantData_ = ResturantData(false, 0.0)
    var featuresResponse: FeaturesResponse? = null
    var taxList: TaxesResponse? = null
    var distanceConditionResponse: DistanceResponse? = null
    var pickupInfo: PickupInfo? = null
    var pickupDetailsList: MutableList<String> = mutableListOf()
    var guestUser: ViewOrderResponse.User? = null
    var deliveryCharges = 0.0
    var deliveryAddress = ""
    var addressForDelivery: AddressListItem? = null
    /**
     * The cart lines. The reference never changes, so screens add and remove lines in place.
     */
    val cartSaveTempList: MutableList<CartSaveTemp> = mutableListOf()

    /** The chosen delivery location. */
    @JvmField
    val viewModel_ = LocationViewModel<AddressListItem>()

    /** The logged-in user's addresses, once getAddressListFromApi has fetched them. */
    val addressListFromApi = LocationViewModel<List<AddressListItem>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    fun getCurrency(): String = currency

    /**
     * Returns the same mutable list, typed read-only, and not a copy; changes made through
     * cartSaveTempList show here.
     */
    fun getTempCart(): List<CartSaveTemp> = cartSaveTempList

    /**
     * Call this only once the fragment's view exists, because viewLifecycleOwner throws before
     * onCreateView and after onDestroyView. The observer is removed when that view is destroyed.
     */
    fun getAddressListFromApi(fragment: Fragment) {
        // Each call builds a new ApiHelper and Retrofit and sends a fresh request.
        ApiHelper(RetrofitBuilder.getApiService(this)).getAddressList().observe(fragment.viewLifecycleOwner) {
            val loading = it.status == Status.LOADING
            // Both overlay views show only while LOADING and hide on SUCCESS or ERROR.
            findViewById<GeometricProgressView>(R.id.waiting_bar).visibility = if (loading) View.VISIBLE else View.GONE
            findViewById<View>(R.id.view_bg).visibility = if (loading) View.VISIBLE else View.GONE
            // On ERROR the message is dropped, and addressListFromApi keeps whatever value it had.
            if (it.status == Status.SUCCESS) {
                // The observer runs on the main thread, so the value can be set directly.
                addressListFromApi.locationLiveData.value = it.data
            }
        }
    }
}
