package com.talrora.app.network.results

import com.talrora.dal.entities.Project
import f8.c_2

open class ProjectBaseResult {
    @c_2("title")
    val title: String = ""

    @c_2("last_changed")
    var lastChanged: Long = 0
        private set

    @c_2("min_test_runs")
    var minTestRuns: Int? = null
        private set

    @c_2("interviewer_instructions")
    val interviewerInstructions: String = ""

    @c_2("immediately_delete_sent_interview")
    var immediatelyDeleteSentInterviews: Boolean = false
        private set

    /**
     * Set property values from REST result.
     * @param project Project to update
     */
    fun updateProjectData(project: Project) {
        project.lastChanged = this.lastChanged
        project.title = this.title
        project.minTestRuns = this.minTestRuns
        project.interviewerInstructions = this.interviewerInstructions
        project.immediatelyDeleteSentInterviews = this.immediatelyDeleteSentInterviews
    }
}
