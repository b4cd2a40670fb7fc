/*
 * An outlet's id, name and address, as MainActivity keeps the chosen one.
 */
package com.lorsara.api.data.model.outlet

data class OutletListDataItem(
    val id: Int,
    val name: String,
    val address: String
)
