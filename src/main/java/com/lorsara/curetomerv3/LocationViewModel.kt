/*
 * A ViewModel holding one MutableLiveData of any type; MainActivity creates its instances
 * directly.
 */
package com.lorsara.curetomerv3

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LocationViewModel<T> : ViewModel() {
    val locationLiveData = MutableLiveData<T>()
}
