package com.lorsara.api.data.api

import android.content.Context
import androidx.core.content.ContextCompat
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitHelper {
    fun getInstance(context: Context): Retrofit {
        return Retrofit.Builder()
            .baseUrl(RetrofitBuilder.BASE_URL)
            .client(OkHttpClient.Builder().addInterceptor(RetrofitHelperInterceptor(context.applicationContext)).build())
            .addConverterFactory(GsonConverterFactory.create())
            // callbacks on the main thread, as Retrofit does on a device
            .callbackExecutor(ContextCompat.getMainExecutor(context))
            .build()
    }
}
