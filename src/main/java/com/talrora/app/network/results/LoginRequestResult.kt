/*
 * Login response carrying the sid, the numeric user id, the login name and the user name, bound to
 * JSON by Gson names.
 */
package com.talrora.app.network.results

import com.google.gson.annotations.SerializedName

data class LoginRequestResult (
    @SerializedName("sid") val sid: String,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("user_login_name") val userLogin: String,
    @SerializedName("user_name") val userName: String
)
