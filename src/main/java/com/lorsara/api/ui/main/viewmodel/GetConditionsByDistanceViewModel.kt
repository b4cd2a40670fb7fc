/*
 * Forwards a distance request to ApiHelper. ViewModelFactory needs its public constructor that
 * takes a single ApiHelper.
 */
package com.lorsara.api.ui.main.viewmodel

import androidx.lifecycle.ViewModel
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.model.distance.request.DistanceRequest

class GetConditionsByDistanceViewModel(private val apiHelper: ApiHelper) : ViewModel() {
    fun getConditionsByDistance(request: DistanceRequest) = apiHelper.getConditionsByDistance(request)
}
