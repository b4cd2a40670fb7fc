/*
 * Sends the prebuilt login body through ApiHelper and returns its LiveData.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import okhttp3.RequestBody

class LoginViewModel(private val apiHelper: ApiHelper) : ViewModel() {
    fun login(body: RequestBody) = apiHelper.login(body)
}
