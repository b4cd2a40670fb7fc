package com.lorsara.api.data.api

import android.content.Context
import androidx.core.content.ContextCompat
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitBuilder {
    /**
     * The API server; this machine's API stand-in (stubs/standin) listens here.
     */
    const val BASE_URL = "http://localhost:8089/"

    fun getApiService(baseContext: Context): ApiInterface2 {
        return retrofit(baseContext, RetrofitBuilderInterceptor(baseContext.applicationContext)).create(ApiInterface2::class.java)
    }

    /**
     * A client of the API server that sends each request through the interceptor.
     */
    fun retrofit(context: Context, interceptor: Interceptor): Retrofit {
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(OkHttpClient.Builder().addInterceptor(interceptor).build())
            .addConverterFactory(GsonConverterFactory.create())
            // callbacks on the main thread, as Retrofit does on a device
            .callbackExecutor(ContextCompat.getMainExecutor(context))
            .build()
    }
}
