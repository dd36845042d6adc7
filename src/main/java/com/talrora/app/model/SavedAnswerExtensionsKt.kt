package com.talrora.app.model

import android.content.Context
import com.talrora.common.enums.QuestionType
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import com.talrora.dal.models.SavedAnswer
import ru.siisltd.surveystudio.R
import java.math.BigDecimal

@Suppress("FunctionName")
fun SavedAnswer.getReadableString(context: Context, showCode: Boolean, tab: String): String {
    val result = StringBuilder()
    val additionalTab = StringBuilder(tab)
    if (showCode) {
        result.append(tab + "<b>[X] " + this.code + ".</b> ")
        additionalTab.append("\t\t")
        if (answerText != null)
            result.append(answerText)
    }

    val valueNum = this.valueNum
    if (valueNum != null) {
        result.append(additionalTab.toString())
        // An answer with no code but with a row takes the row-specific label.
        if (this.code == null && this.row != null)
            result.append(context.getString(R.string.interview_answer_num_row))
        else
            result.append(context.getString(R.string.interview_answer_num))
        result.append(" " + valueNum.toPlainString())
    }

    if (this.valueTxt != null) {
        result.append(additionalTab.toString())
        if (this.code == null && this.row != null) {
            result.append(context.getString(R.string.interview_answer_text_row))
        } else
            result.append(context.getString(R.string.interview_answer_text))

        result.append(" " + this.valueTxt)
    }

    return result.toString()
}

/**
 * Converts BigDecimal valueNum into Long, rounding half up
 */
fun SavedAnswer.getValueNumAsLong(): Long? {
    // HALF_UP rounds ties away from zero, so 2.5 gives 3 and -2.5 gives -3.
    return this.valueNum?.setScale(0, BigDecimal.ROUND_HALF_UP)?.toLong()
}

/**
 * Unchecks the answer and clears its values
 */
fun SavedAnswer.reset() {
    // Unchecking keeps checkedAt, so it must be cleared here as well.
    setChecked(false, null, null)
    checkedAt = null
    valueNum = null
    valueTxt = null
}

/**
 * Checks/unchecks answer and sets row text and answer text
 * If question type is [QuestionType.SingleChoice] or [QuestionType.Dropdown_SingleChoice]
 * then unchecks all answers of the question; if it is [QuestionType.Table_SingleChoice]
 * or [QuestionType.GrouppingAndRanking] then unchecks the answer's row
 * @param isChecked flag which indicates that answer is checked or not
 * @param row answer whose text becomes the row text
 * @param answer answer whose text becomes the answer text
 * @param question question the answer belongs to
 * @param autoAnswer flag which indicates that answer was set automatically
 */
fun SavedAnswer.setChecked(isChecked: Boolean, row: Answer? = null, answer: Answer? = null, question: Question? = null, autoAnswer: Boolean = false) {
    // Overwritten on every call, so unchecking also clears autoAnswer by default.
    this.isAutoAnswer = autoAnswer
    if (isChecked) {
        // Keeps the time of the first check, so checking again does not move it.
        if (this.checkedAt == null) {
            this.checkedAt = System.currentTimeMillis()
        }
        if (question?.type == QuestionType.SingleChoice || question?.type == QuestionType.Dropdown_SingleChoice) {
            question.uncheckAll()
        }
        if (question?.type == QuestionType.Table_SingleChoice || question?.type == QuestionType.GrouppingAndRanking)  {
            if (this.code != null) {
                // For a table or ranking answer that has a code, row must be set, or the non-null
                // assertion throws.
                question.uncheckRow(this.row!!)
            }
        }
        // Row and answer texts change only on checking; unchecking keeps them.
        if (row != null) {
            this.rowText = row.answerText
        }
        if (answer != null) {
            this.answerText = answer.answerText
        }
    }
    // Set after the uncheck calls, so they cannot leave this answer unchecked.
    this.isChecked = isChecked
}


/**
 * Sets or clears <code>valueNum</code> field using <code>strValueNum</code>
 * Allows to pass BLANK string or NULL
 *
 * @param strValueNum String representation of valueNum field
 */
fun SavedAnswer.setValueNumAsInt(strValueNum: String?) {
    // Null, empty or whitespace-only input clears the value.
    this.valueNum = if ((strValueNum == null) || strValueNum.isBlank()) {
        null
    } else {
        // never use BigDecimal(double value) ctor! :) 
        // valueNum should be formatted without fraction always!
        BigDecimal(strValueNum).setScale(0, BigDecimal.ROUND_FLOOR)
    }
}
