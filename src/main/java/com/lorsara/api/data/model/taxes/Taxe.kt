/*
 * A named tax amount; CheckoutTaxAdapter shows key as the label and value as the amount.
 */
package com.lorsara.api.data.model.taxes

data class Taxe(
    val key: String?,
    val value: Double,
    val description: String?
)
