/*
 * Extension helpers on Answer that build a project-relative image path, choose an Android numeric
 * keyboard input type and compose the answer's HTML display text. setAnswerText changes the answer
 * itself: it may rewrite answerText and always overwrites answerDisplayText.
 */
package com.talrora.app.model

import android.text.InputType
import com.talrora.dal.entities.Interview
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import survey.table.TemplateRenderer

fun Answer.imageFilePath(projectKey: String): String? {
    return if (this.imageFileName == null) {
        null
    } else {
        "$projectKey/images/${this.imageFileName}"
    }
}

fun Answer.numericInputType(question: Question): Int {
    val typeNumberDecimalFlags =
        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    val typeNumberSignedFlags =
        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
    // Either the answer or its question can allow fractions, and the decimal branch keeps the
    // signed flag, so negative decimals are accepted.
    return if (this.allowFractionalNumbers || question.allowFractionalNumbers) {
        typeNumberDecimalFlags or typeNumberSignedFlags
    } else {
        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
    }
}

fun Answer.setAnswerText(interview: Interview, variables: Map<String, String>) {
    val sb = StringBuilder()

    // Adds a bold code prefix such as "<b>3.</b> " only when neither the answer nor the interview
    // hides codes and the answer is not a group header.
    if (!hideCode && !interview.hideAnswerCodes && groupHeader != true) {
        sb.append("<b>$code.</b> ")
    }

    if (!hideText && answerText != null) {
        // Strips one enclosing paragraph pair and writes the result back to answerText, so
        // "<p>Yes</p>" becomes "Yes".
        if (answerText!!.startsWith("<p>") and answerText!!.endsWith("</p>")) {
            answerText = answerText!!.substring(3, answerText!!.length - 4)
        }

        if (groupHeader == true) {
            sb.append("<b>")
        }

        sb.append(TemplateRenderer.expandTemplate(answerText, variables, interview))

        if (groupHeader == true) {
            sb.append("</b>")
        }
    }

    answerDisplayText = sb.toString()
}
