/*
 * Preference key strings; each value is spelled exactly like its constant's name.
 */
package com.lorsara.api.utils

object PrefKeys {
    const val key_UserDetails = "key_UserDetails"
    const val key_Address = "key_Address"
    const val batchNumber = "batchNumber"
    const val payonline = "payonline"
    const val termUrl = "termUrl"
}
