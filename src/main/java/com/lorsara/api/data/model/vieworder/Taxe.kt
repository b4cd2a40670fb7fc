/*
 * One tax or fee line of a placed order: amount, name and rate.
 */
package com.lorsara.api.data.model.vieworder

data class Taxe(
    val amount: Double,
    val name: String,
    val rate: Double
)
