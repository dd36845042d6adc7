/*
 * Carries the exit message and flags returned when a survey ends.
 */
package com.talrora.dal.models

data class SurveyFinishResult(
        val exitMessage: String?,
        val interviewId: String?,
        val isTesting: Boolean,
        val restartAfterExit: Boolean
)
