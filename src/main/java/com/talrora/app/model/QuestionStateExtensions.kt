package com.talrora.app.model

import com.talrora.dal.entities.Interview
import com.talrora.dal.models.Question
import survey.table.TemplateRenderer

/**
 * The question's state during an interview: display texts, times, resets, and the answers shown
 * by a table question's answers.
 */

/** The question text with its templates filled ({var}, {Qn}, {Qn.r.c}…). */
fun Question.setQuestionText(interview: Interview, variables: Map<String, String>) {
    questionDisplayText = TemplateRenderer.expandTemplate(questionText, variables, interview)
}

fun Question.setQuestionComment(interview: Interview, variables: Map<String, String>) {
    questionDisplayComment = TemplateRenderer.expandTemplate(questionComment, variables, interview)
}

/** Epoch seconds, like the interview's times. */
fun Question.setStartTime() {
    startTime = System.currentTimeMillis() / 1000
}

fun Question.setEndTime() {
    endTime = System.currentTimeMillis() / 1000
}

/**
 * Unchecks and clears every answer; [withAttachments] also drops the picked images and the
 * signature.
 */
fun Question.resetAllAnswers(withAttachments: Boolean = false) {
    answers.forEach { it.reset() }
    if (withAttachments) {
        selectedImages.clear()
        attachments.clear()
        signatureFileName = null
    }
}

/** Answers in hidden columns or rows cannot have been given: they are cleared. */
fun Question.resetHiddenAnswers() {
    val hiddenColumns = columns.filter { it.hideAnswer }.map { it.code }
    val hiddenRows = rows.filter { it.hideAnswer }.map { it.code }
    answers.filter { it.code in hiddenColumns || it.row in hiddenRows }.forEach { it.reset() }
}

/** Restored answers in the order of the rows and columns. */
fun Question.sortSavedAnswers() {
    val rowOrder = rows.map { it.code }
    val columnOrder = columns.map { it.code }
    answers.sortWith(compareBy({ rowOrder.indexOf(it.row) }, { columnOrder.indexOf(it.code) }))
}

fun Question.getVisibleAnswersCount(): Int = getVisibleColumns().size

/** The rows of table [source] that have a checked answer in one of [columnCodes]. */
private fun rowsCheckedIn(source: Question, columnCodes: List<Long>): List<Long> =
    source.answers.filter { it.isChecked && it.code in columnCodes }.mapNotNull { it.row }.distinct()

fun Question.hideAnswersCheckedInQuestion(source: Question, columnCodes: List<Long>) = hide(rowsCheckedIn(source, columnCodes))

fun Question.showAnswersCheckedInQuestion(source: Question, columnCodes: List<Long>) = show(rowsCheckedIn(source, columnCodes))

fun Question.showOnlyAnswersCheckedInQuestion(source: Question, columnCodes: List<Long>) = showOnly(rowsCheckedIn(source, columnCodes))

fun Question.hideRowsWithAnswersInTable(source: Question, columnCodes: List<Long>) = hideRow(rowsCheckedIn(source, columnCodes))

fun Question.showRowsWithAnswersInTable(source: Question, columnCodes: List<Long>) = showRow(rowsCheckedIn(source, columnCodes))

fun Question.showOnlyRowsWithAnswersInTable(source: Question, columnCodes: List<Long>) = showOnlyRow(rowsCheckedIn(source, columnCodes))
