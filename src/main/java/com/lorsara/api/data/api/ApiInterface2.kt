/*
 * Declares the HTTP endpoints that Retrofit implements for ApiHelper; paths are relative to the
 * base URL given to Retrofit.Builder. Each method returns an unstarted Call that can be sent only
 * once, and ApiHelper enqueues it. Typed @Body objects are written as JSON, and responses are
 * parsed, by the Gson converter that RetrofitBuilder installs.
 */
package com.lorsara.api.data.api

import com.lorsara.api.data.model.addresslist.AddressListItem
import com.lorsara.api.data.model.cart.CartSaveRequest
import com.lorsara.api.data.model.cart.response.CartSaveResponse
import com.lorsara.api.data.model.coupon.ApplyCouponResponse
import com.lorsara.api.data.model.coupon.CouponResponse
import com.lorsara.api.data.model.coupon.CouponsRequest
import com.lorsara.api.data.model.distance.request.DistanceRequest
import com.lorsara.api.data.model.distance.response.DistanceResponse
import com.lorsara.api.data.model.giftcard.GiftBalanceRequest
import com.lorsara.api.data.model.giftcard.GiftCardRedeemResponse
import com.lorsara.api.data.model.login.response.LoginResponse
import com.lorsara.api.data.model.tip.TipResponseItem
import com.lorsara.api.data.model.vieworder.ViewOrderResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ApiInterface2 {
    /**
     * Takes a ready RequestBody, so the converter is skipped and the caller chooses the content
     * type and encoding.
     */
    @POST("token")
    fun login2(@Body body: RequestBody): Call<LoginResponse?>

    @GET("api/Address/GetAddressList")
    fun getAddressList(): Call<List<AddressListItem>>

    @POST("api/Order/GetConditionsByDistance")
    fun getConditionsByDistance(@Body request: DistanceRequest): Call<DistanceResponse>

    /**
     * outletId replaces the {outletId} segment of the path.
     */
    @GET("api/Coupon/GetCouponsByOutlet/{outletId}")
    fun getCouponList(@Path("outletId") outletId: Int): Call<CouponResponse>

    @POST("api/Coupon/ApplyCoupon")
    fun applyCoupon(@Body request: CouponsRequest): Call<ApplyCouponResponse>

    /**
     * The tip list arrives as a bare JSON array.
     */
    @GET("api/Tip/GetTipsByOutlet/{outletId}")
    fun getTipList(@Path("outletId") outletId: Int): Call<List<TipResponseItem>>

    @POST("api/GiftCard/GetBalance")
    fun getGiftCardBalance(@Body request: GiftBalanceRequest): Call<GiftCardRedeemResponse>

    @POST("api/Order/SaveCart")
    fun saveCart(@Body request: CartSaveRequest): Call<CartSaveResponse>

    /**
     * Retrofit URL-encodes orderKey before placing it in the path, so a key with slashes or spaces
     * stays one segment.
     */
    @GET("api/Order/GetOrderDetails/{orderKey}")
    fun getOrderDetails(@Path("orderKey") orderKey: String): Call<ViewOrderResponse>

    @GET("api/Order/GetOrderDetailsFromList/{orderKey}")
    fun getOrderDetailsFromList(@Path("orderKey") orderKey: String): Call<ViewOrderResponse>
}
