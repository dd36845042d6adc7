package com.talrora.app.network.results

import f8.c_2

/**
 * All four properties are non-nullable String or Long values.
 */
data class LoginRequestResult (
    @c_2("sid") val sid: String,
    @c_2("user_id") val userId: Long,
    @c_2("user_login_name") val userLogin: String,
    @c_2("user_name") val userName: String
)
