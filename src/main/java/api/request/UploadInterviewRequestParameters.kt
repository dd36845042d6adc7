/*
 * Groups the fields of an interview upload request for Gson. The interview goes in as a JsonObject
 * that is already built and is embedded under the interview key.
 */
package api.request

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class UploadInterviewRequestParameters(
        @SerializedName("sid") val sid: String,
        @SerializedName("unique_key") val uniqueKey: String,
        @SerializedName("app_installation_id") val appInstallationId: String,
        @SerializedName("interview") val interviewJson: JsonObject
)
