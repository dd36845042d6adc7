package api.request

import com.google.gson.annotations.SerializedName

/**
 * Body of user/logout: the session to close.
 */
data class LogoutRequest(
        @SerializedName("sid") val sid: String
)
