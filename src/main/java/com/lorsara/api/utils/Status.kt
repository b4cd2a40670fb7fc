/*
 * The three states of a Resource, set by ApiHelper.resourceOf and read by observers.
 */
package com.lorsara.api.utils

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
