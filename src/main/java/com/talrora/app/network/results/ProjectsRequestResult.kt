/*
 * Response wrapper holding the list of projects parsed by Gson.
 */
package com.talrora.app.network.results

import com.talrora.dal.entities.Project
import com.google.gson.annotations.SerializedName

data class ProjectsRequestResult (
    @SerializedName("projects") val projects: List<Project>
)
