/*
 * Identifies which project to start, in test mode or resuming an interview.
 */
package com.talrora.dal.models

data class SurveyStartData(
        val projectKey: String,
        val isTesting: Boolean,
        val interviewToResume: String?
)
