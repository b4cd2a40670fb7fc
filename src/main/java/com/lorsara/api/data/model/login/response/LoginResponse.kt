/*
 * Login answer; error_description keeps its JSON key as the field name.
 */
package com.lorsara.api.data.model.login.response

data class LoginResponse(
    val accessToken: String,
    val email: String,
    val mobile: String,
    val error_description: String?
)
