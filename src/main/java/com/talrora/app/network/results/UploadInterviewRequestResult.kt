/*
 * Upload response carrying only a last_changed value parsed by Gson.
 */
package com.talrora.app.network.results

import com.google.gson.annotations.SerializedName

data class UploadInterviewRequestResult (
    @SerializedName("last_changed") val lastChanged: Long
)
