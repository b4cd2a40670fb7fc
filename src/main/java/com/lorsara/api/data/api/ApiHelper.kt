/*
 * Turns each ApiInterface2 endpoint into a LiveData of Resource for the view models. Every public
 * method builds a fresh Call from the interface and hands it to resourceOf. Each call therefore
 * sends one new request and returns its own LiveData; nothing is cached or shared between calls.
 * Callers observe the returned LiveData to follow the status through to the answer.
 */
package com.lorsara.api.data.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorsara.api.data.model.cart.CartSaveRequest
import com.lorsara.api.data.model.coupon.CouponsRequest
import com.lorsara.api.data.model.distance.request.DistanceRequest
import com.lorsara.api.data.model.giftcard.GiftBalanceRequest
import com.lorsara.api.utils.Resource
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs each call in the background and hands its outcome on as a Resource: LOADING at once, then
 * SUCCESS with the body, or ERROR with the message when the call fails or the server answers an
 * error status.
 */
class ApiHelper(private val apiInterface2: ApiInterface2) {

    fun login(body: RequestBody) = resourceOf(apiInterface2.login2(body))

    fun getAddressList() = resourceOf(apiInterface2.getAddressList())

    fun getConditionsByDistance(request: DistanceRequest) = resourceOf(apiInterface2.getConditionsByDistance(request))

    fun getCouponList(outletId: Int) = resourceOf(apiInterface2.getCouponList(outletId))

    fun applyCoupon(request: CouponsRequest) = resourceOf(apiInterface2.applyCoupon(request))

    fun getTipList(outletId: Int) = resourceOf(apiInterface2.getTipList(outletId))

    fun getGiftCardBalance(request: GiftBalanceRequest) = resourceOf(apiInterface2.getGiftCardBalance(request))

    fun saveCart(request: CartSaveRequest) = resourceOf(apiInterface2.saveCart(request))

    fun getOrderDetails(orderKey: String) = resourceOf(apiInterface2.getOrderDetails(orderKey))

    fun getOrderDetailsFromList(orderKey: String) = resourceOf(apiInterface2.getOrderDetailsFromList(orderKey))

    /**
     * The status is the only sign of failure. On ERROR, data stays null. On SUCCESS, data is
     * whatever body Retrofit produced, which may be null for an empty body.
     */
    private fun <T> resourceOf(call: Call<T>): LiveData<Resource<T>> {
        // The initial value, so an observer attached right after this returns sees LOADING before
        // the answer arrives.
        val liveData = MutableLiveData<Resource<T>>(Resource.loading(null))
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // postValue may be called from any callback thread; observers still receive the
                // value on the main thread.
                liveData.postValue(
                    if (response.isSuccessful) Resource.success(response.body())
                    else Resource.error(null, response.errorBody()?.string() ?: response.message())
                )
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                liveData.postValue(Resource.error(null, t.message))
            }
        })
        return liveData
    }
}
