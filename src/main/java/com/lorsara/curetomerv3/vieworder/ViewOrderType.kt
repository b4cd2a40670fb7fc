/*
 * Distinct integer view types, numbered 1 to 4, one for each row kind.
 */
package com.lorsara.curetomerv3.vieworder

object ViewOrderType {
    const val ORDER_DETAILS = 1
    const val CART_ITEMS = 2
    const val TAX = 3
    const val FOOTER = 4
}
