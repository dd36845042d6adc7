/*
 * Gson-mapped envelope for server replies: a nullable result payload plus an error code and
 * nullable message.
 */
package app.survey.api

import com.google.gson.annotations.SerializedName

data class RequestResult<T>(
        @SerializedName(value = "result")
        val result: T?,

        @SerializedName(value = "error_code")
        val errorCode: Int,

        @SerializedName(value = "error_message")
        val errorMessage: String?
)
