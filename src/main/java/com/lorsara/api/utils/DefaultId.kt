package com.lorsara.api.utils

/**
 * The client (restaurant) and role this app sends with every request.
 */
object DefaultId {
    const val resturantId = 1
    const val roleId = 3
}
