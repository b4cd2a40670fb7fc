/*
 * Gives subclasses setuptoolbar, which sets the title on the hosting AppCompatActivity's action
 * bar when one is present.
 */
package com.lorsara.curetomerv3.helper

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavController

open class BaseFragment : Fragment() {
    @Suppress("UNUSED_PARAMETER")
    fun setuptoolbar(title: String, navController: NavController) {
        (activity as AppCompatActivity).supportActionBar?.title = title
    }
}
