/*
 * Holds the fields of a login request. Gson serializes each property under the key in its
 * SerializedName annotation, so renaming a Kotlin property leaves the key sent on the wire
 * unchanged.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class LoginRequestParameters(
        @SerializedName("client") val client: String,
        @SerializedName("login") val login: String,
        @SerializedName("password_hash") val passwordHash: String,
        @SerializedName("device_id") val deviceId: String,
        @SerializedName("device_model") val deviceModel: String,
        @SerializedName("device_version") val deviceVersion: Int
)
