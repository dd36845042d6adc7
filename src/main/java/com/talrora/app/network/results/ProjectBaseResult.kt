/*
 * Common Gson base for project responses; updateProjectData copies the parsed values onto a stored
 * project.
 */
package com.talrora.app.network.results

import com.talrora.dal.entities.Project
import com.google.gson.annotations.SerializedName

open class ProjectBaseResult {
    @SerializedName("title")
    val title: String = ""

    @SerializedName("last_changed")
    var lastChanged: Long = 0
        /**
         * Setters are private, so only Gson, writing the fields by reflection, fills these values.
         */
        private set

    @SerializedName("min_test_runs")
    var minTestRuns: Int? = null
        private set

    @SerializedName("interviewer_instructions")
    val interviewerInstructions: String = ""

    @SerializedName("immediately_delete_sent_interview")
    var immediatelyDeleteSentInterviews: Boolean = false
        private set

    /**
     * Set property values from REST result.
     * @param project Project to update
     */
    fun updateProjectData(project: Project) {
        // Every field is copied unconditionally, so absent keys overwrite the project with
        // defaults such as 0, null or empty strings.
        project.lastChanged = this.lastChanged
        project.title = this.title
        project.minTestRuns = this.minTestRuns
        project.interviewerInstructions = this.interviewerInstructions
        project.immediatelyDeleteSentInterviews = this.immediatelyDeleteSentInterviews
    }
}
