package com.talrora.app.model

import android.content.Context
import android.text.InputType
import com.talrora.common.enums.QuestionType
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question

/** The rows shown: not hidden, or always visible. */
fun Question.getVisibleRows(): List<Answer> = rows.filter(VisibleAnswerFilter)

/**
 * Input type of a question's text fields: an e-mail address for Email questions, otherwise text
 * starting sentences with a capital; several lines when the question has more than one.
 */
fun Question.getTextInputType(): Int {
    var inputType = InputType.TYPE_CLASS_TEXT or
        if (type == QuestionType.Email) InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS else InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
    if ((textLinesCount ?: 1) > 1) {
        inputType = inputType or InputType.TYPE_TEXT_FLAG_MULTI_LINE
    }
    return inputType
}

/**
 * Unchecks the answers of one table row; with [withCodeOnly] only the cell answers, so the row's
 * own open value (the answer without a column) stays as it is.
 */
fun Question.uncheckRow(row: Long, withCodeOnly: Boolean) =
    answers.filter { it.row == row && (!withCodeOnly || it.code != null) }.forEach { it.isChecked = false }

/**
 * The question as the answers dump shows it (HTML): its number and text, then one line per
 * answer that is checked or holds a value.
 */
fun Question.getReadableString(context: Context): String {
    val result = StringBuilder("<b>$questionNumber.</b> ")
    result.append(questionDisplayTextForDump ?: questionDisplayText.ifEmpty { questionText.orEmpty() })
    for (answer in answers) {
        if (!answer.isChecked && answer.valueNum == null && answer.valueTxt == null) continue
        result.append("<br/>")
        if (answer.row != null && answer.rowText != null) {
            result.append(answer.rowText).append(": ")
        }
        result.append(answer.getReadableString(context, answer.isChecked && answer.code != null, ""))
    }
    return result.toString()
}
