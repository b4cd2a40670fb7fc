/*
 * Builds a Retrofit like RetrofitBuilder's but with RetrofitHelperInterceptor; each call makes a
 * new instance.
 */
package com.lorsara.api.data.api

import android.content.Context
import retrofit2.Retrofit

object RetrofitHelper {
    fun getInstance(context: Context): Retrofit {
        return RetrofitBuilder.retrofit(context, RetrofitHelperInterceptor(context.applicationContext))
    }
}
