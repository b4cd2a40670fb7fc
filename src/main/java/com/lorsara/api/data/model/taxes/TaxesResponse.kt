/*
 * The taxes and fees for an order, kept by MainActivity in taxList.
 */
package com.lorsara.api.data.model.taxes

data class TaxesResponse(
    val taxes: List<Taxe>,
    val fees: List<Fee>
)
