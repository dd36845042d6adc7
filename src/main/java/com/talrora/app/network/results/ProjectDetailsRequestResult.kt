/*
 * Project response that adds a download link to the shared project fields.
 */
package com.talrora.app.network.results

import com.google.gson.annotations.SerializedName

class ProjectDetailsRequestResult: ProjectBaseResult() {
    @SerializedName("download_link")
    val downloadLink: String = ""
}
