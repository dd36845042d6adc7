/*
 * Outcome of running a questionnaire script step: a kind, an optional payload and interview-ending
 * details.
 */
package com.talrora.dal.models

import com.talrora.common.enums.InterviewResult

class QuestionnaireScriptResult(val type: Type, val value: Any? = null, val interviewResult: InterviewResult = InterviewResult.Unknown, val restartAfterExit: Boolean = false) {

    /**
     * Returns the payload only when it is a Long; any other payload type or null gives null, and
     * stringValue works the same way for String.
     */
    fun longValue(): Long? = if (value is Long) value else null

    fun stringValue(): String? = if (value is String) value else null

    enum class Type {
        Question,
        Skip,
        Exit,
        Answered,
        Error,
        Ok
    }
}
