package com.lorsara.api.data.model.cart.response

/**
 * responses: the batch number first and the order key third.
 */
data class CartSaveResponse(
    val hasErrors: Boolean,
    val errors: List<String>,
    val responses: List<String>
)
