/*
 * Gift card balance answer: error flag, messages, and the card with its id, code and amounts.
 */
package com.lorsara.api.data.model.giftcard

data class GiftCardRedeemResponse(
    val hasErrors: Boolean,
    val errors: List<String>,
    val result: GiftCard
) {
    data class GiftCard(
        val id: Int,
        val productCode: String,
        val amount: Double,
        val productAmount: Double
    )
}
