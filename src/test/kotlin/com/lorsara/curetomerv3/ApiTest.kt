/*
 * Tests the API layer against the local API that AppTest starts for each test. It checks that both
 * Retrofit clients send the client and role ids and pick up a token stored after login, that
 * view-model LiveData emits LOADING and then SUCCESS or ERROR, and that CommonUtils formats
 * amounts. Blocking calls run through offMain, and the asynchronous ones are awaited by idling the
 * main looper in waitUntil.
 */
package com.lorsara.curetomerv3

import com.google.gson.Gson
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.ApiInterface2
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.api.RetrofitHelper
import com.lorsara.api.ui.main.viewmodel.OrderDetailsViewModel
import com.lorsara.api.ui.main.viewmodel.TipListViewModel
import com.lorsara.api.utils.CommonUtils
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import com.lorsara.api.utils.Status
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Test

class ApiTest : AppTest() {
    @Test
    fun requestsCarryClientIdAndRoleIdAndTheBearerTokenOnceLoggedIn() {
        val service = RetrofitBuilder.getApiService(activity)
        // Both clients are built before any login, so the later requests show that each one reads
        // the token at request time.
        val helperService = RetrofitHelper.getInstance(activity).create(ApiInterface2::class.java)
        // the stand-in answers 400 to a request without clientId and roleId, 401 without a token
        assertEquals(200, offMain { service.getTipList(1).execute() }.code())
        // Tips need no token, but the address list answers 401 on both clients until a login is
        // stored.
        assertEquals(401, offMain { service.getAddressList().execute() }.code())
        assertEquals(401, offMain { helperService.getAddressList().execute() }.code())

        val body = RequestBody.create("text/plain".toMediaTypeOrNull(), "userName=alice&password=alice123&grant_type=password")
        val login = offMain { helperService.login2(body).execute() }
        assertEquals(200, login.code())
        // Saving the login body under key_UserDetails is the only step between the 401s and the
        // successful calls below; no client is rebuilt.
        SharedPrefUtils().saveData(activity, PrefKeys.key_UserDetails, Gson().toJson(login.body()))

        // the clients built before the login read the stored token on their next request
        assertEquals(2, offMain { service.getAddressList().execute() }.body()!!.size)
        assertEquals(2, offMain { helperService.getAddressList().execute() }.body()!!.size)
    }

    @Test
    fun callsEmitLoadingThenSuccessOrError() {
        val apiHelper = ApiHelper(RetrofitBuilder.getApiService(activity))
        val tips = mutableListOf<Status>()
        val tipList = TipListViewModel(apiHelper).getTipList(1)
        tipList.observeForever { tips.add(it.status) }
        val order = mutableListOf<Status>()
        val orderDetails = OrderDetailsViewModel(apiHelper).getOrderDetails("unknown")
        orderDetails.observeForever { order.add(it.status) }
        // Both LiveData are observed before waiting. Each must emit exactly two statuses, so two
        // entries per list means both requests have finished.
        waitUntil { tips.size == 2 && order.size == 2 }

        assertEquals(listOf(Status.LOADING, Status.SUCCESS), tips)
        assertEquals(3, tipList.value!!.data!!.size)
        assertEquals(listOf(Status.LOADING, Status.ERROR), order)
        // The error message is the raw response body.
        assertEquals("{\"error\":\"Order not found\"}", orderDetails.value!!.message)
    }

    @Test
    fun amountsAreFormattedWithTwoDecimalsAndTextIsKept() {
        assertEquals("12.50", CommonUtils.decimalFormatFromSting("12.5"))
        assertEquals("1.33", CommonUtils.decimalFormatFromSting("1.3333"))
        // Text that is not a plain number is returned unchanged. At 10 percent, 22.0 gives 2.2.
        assertEquals("$12.50", CommonUtils.decimalFormatFromSting("$12.50"))
        assertEquals(2.2, CommonUtils.getPercentageOfValue(22.0, 10.0), 1e-9)
    }
}
