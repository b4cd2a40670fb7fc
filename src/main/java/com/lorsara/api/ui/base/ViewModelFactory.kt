package com.lorsara.api.ui.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorsara.api.data.api.ApiHelper

/**
 * Builds any of the api view models, each of which takes the ApiHelper.
 */
class ViewModelFactory(private val apiHelper: ApiHelper) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(ApiHelper::class.java).newInstance(apiHelper)
    }
}
