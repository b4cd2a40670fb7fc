/*
 * Adds clientId and roleId headers taken from DefaultId to each outgoing OkHttp request. When user
 * details are stored in shared preferences, it also decodes them as a LoginResponse and sends the
 * accessToken as a Bearer Authorization header. The stored details are read again for each
 * request, so login state is never cached inside the interceptor.
 */
package com.lorsara.api.data.api

import android.content.Context
import com.google.gson.Gson
import com.lorsara.api.data.model.login.response.LoginResponse
import com.lorsara.api.utils.DefaultId
import com.lorsara.api.utils.PrefKeys
import com.lorsara.api.utils.SharedPrefUtils
import okhttp3.Interceptor
import okhttp3.Response

class RetrofitHelperInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (SharedPrefUtils().getStringData(context, PrefKeys.key_UserDetails) !=null) {
            val gson = Gson()

            val user = SharedPrefUtils().getStringData(context, PrefKeys.key_UserDetails)!!
            // Gson throws on malformed JSON, and that exception reaches the caller of the request.
            val result = gson.fromJson(user, LoginResponse::class.java)

            val newAccessToken = result.accessToken
            // Existing roleId, clientId or Authorization headers on the request are overwritten,
            // not duplicated.
            val newRequest = request.newBuilder()
                .header("roleId", "${DefaultId.roleId}")
                .header("clientId", "${DefaultId.resturantId}")
                .header("Authorization", "Bearer $newAccessToken").build()
            return chain.proceed(newRequest)

        }else{

            // When no user is stored, only the two id headers are sent.
            val newRequest = request.newBuilder()
                .header("clientId", "${DefaultId.resturantId}")
                .header("roleId", "${DefaultId.roleId}")
                .build()
            return chain.proceed(newRequest)
        }


    }
}
