/*
 * Checks a survey question's saved answers before the interview moves on, and returns a
 * ValidationResult holding a localized message (plus the failing row or column code when one
 * applies) or null when the question passes. The public validate entry point picks one private
 * check by question type. Each check reads answers through the Question extension lookups, and
 * most of them pass each chosen option to validateOpenValue for its free-text or number field.
 * When the type check passes, attachment and signature rules run next. The shared Resources
 * instance and the two precompiled patterns are the only state, and none of it changes after
 * initialization.
 */
package app.interview

import android.content.res.Resources
import com.talrora.app.model.getAllChecked
import com.talrora.app.model.getAllRowAnswers
import com.talrora.app.model.getChecked
import com.talrora.app.model.getColumn
import com.talrora.app.model.getRowAnswer
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.getVisibleColumns
import com.talrora.common.enums.QuestionType
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import com.talrora.dal.models.SavedAnswer
import com.talrora.dal.models.ValidationResult
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern
import app.logging.Logger
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import ru.siisltd.surveystudio.R
import survey.table.TemplateRenderer

/**
 * Stateless singleton. The first access to any member runs the property initializers, and
 * numberPattern reads integer resources while it is built, so the global DI container must already
 * provide Resources before this object is first used.
 */
object QuestionValidator {
    private val resources: Resources by DI.global.instance()
    /**
     * Builds the digit limits from resources: an optional minus sign, one to max_int_digits
     * integer digits, then an optional dot followed by up to max_float_digits digits. For
     * instance, if the limits were 3 and 2, "-12.5" and "12." would match, while "1234", ".5" and
     * "" would not.
     */
    private val numberPattern = Pattern.compile("^-?\\d{1,${resources.getInteger(R.integer.max_int_digits)}}(\\.\\d{0,${resources.getInteger(R.integer.max_float_digits)}})?$")
    /**
     * Accepts a local part made of dot-separated runs without spaces or special characters, or a
     * quoted string, then @, then either a bracketed four-number IPv4 form or dotted labels ending
     * in a label of at least two letters.
     */
    private val emailPattern = Pattern.compile("^(([^<>()\\[\\].,;:\\s@\"]+(\\.[^<>()\\[\\].,;:\\s@\"]+)*)|(\".+\"))@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$")

    /**
     * Returns true only when the text parses in the format the picker flags select. Date and time
     * together expect "dd.MM.yyyy HH:mm", date alone expects "dd.MM.yyyy", and time alone expects
     * "HH:mm".
     */
    private fun isValidDateTime(datetime: String, checkDate: Boolean, checkTime: Boolean) : Boolean  {
        // When neither flag is set there is no format to check against, so the value counts as
        // invalid rather than passing.
        if (!checkDate && !checkTime) return false

        val sdf = when{
            checkDate && checkTime -> SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US)
            checkDate -> SimpleDateFormat("dd.MM.yyyy", Locale.US)
            else -> SimpleDateFormat("HH:mm", Locale.US)
        }


        // A new formatter is created on each call, so nothing is shared between threads here.
        try {
            // Non-lenient parsing rejects out-of-range fields, such as 31.02.2024 or 25:10,
            // instead of rolling them over into the next month or day.
            sdf.isLenient = false
            sdf.parse(datetime)
        } catch (e: ParseException) {
           return false
        }

        return true
    }

    /**
     * A missing numeric string is judged by skipAnswerCheck, so it passes only when the caller
     * allows an empty value. Any present string must match numberPattern, which means "" fails.
     */
    private fun isValidNumber(answer: SavedAnswer, skipAnswerCheck: Boolean = false): Boolean {
        if(answer.valueNumAsString==null){
            return skipAnswerCheck
        }
        return numberPattern.matcher(answer.valueNumAsString!!).matches()
    }

    /**
     * Blank or null text also follows skipAnswerCheck. Otherwise the text passes up to 512
     * characters, so exactly 512 passes and 513 fails.
     */
    private fun isValidTextLength(answer: SavedAnswer, skipAnswerCheck: Boolean = false): Boolean {
        if (answer.valueTxt.isNullOrBlank()) return skipAnswerCheck
        return answer.valueTxt!!.length <= 512
    }

    /**
     * Used for Email questions. A missing answer and text that is blank or longer than 512
     * characters both produce the same no-answer message. Only text that survives that check is
     * tested against the email pattern.
     */
    private fun validateEmail(question: Question): ValidationResult? {
        val answer = question.getSavedAnswer(null, null, false) ?: return ValidationResult(
            message = resources.getString(
                R.string.validation_error_no_answer
            )
        )
        if (!isValidTextLength(answer)) {
            return ValidationResult(
                message = resources.getString(
                    R.string.validation_error_no_answer
                )
            )
        }
        if (!emailPattern.matcher(answer.valueTxt ?: "").matches()) {
            return ValidationResult(message = resources.getString(R.string.validation_error_wrong_email))
        }
        return null
    }

    /**
     * Used for GrouppingAndRanking. Every visible row that is neither custom-validated nor a group
     * header must be placed in a column that exists. The row's own open value is then checked, but
     * only when that column is not blocking.
     */
    private fun validateGroupedRows(question: Question): ValidationResult? {

        // A row is considered visible unless it is hidden, and alwaysVisible overrides hiding. The
        // same filter is repeated in each table check below.
        val rows = question.rows.filter { !it.hideAnswer || it.alwaysVisible }
        rows.forEach { answer ->
            if (answer.customRowValidation) return@forEach
            if (answer.groupHeader) return@forEach
            // The error carries failedAnswerCode so the caller can point to the ungrouped row.
            val rowAnswer = question.getRowAnswer(answer.code) ?: return ValidationResult(
                message = resources.getString(R.string.validation_error_not_all_groupped),
                failedAnswerCode = answer.code
            )
            // The row answer's code names a column, so a code with no matching column is reported
            // as an internal error.
            val column = question.getColumn(rowAnswer.code) ?: return ValidationResult(
                message = resources.getString(R.string.validation_error_internal),
                failedAnswerCode = answer.code,
                failedColumnCode = rowAnswer.code
            )
            if (!column.blocking) {
                if (answer.openValueText || answer.openValueNumber) {
                    // The row's open value is looked up by row code with no column code. It may be
                    // null, and validateOpenValue then decides based on allowEmptyOpenValue.
                    val cellAnswer =  question.getSavedAnswer(null, answer.code, false)
                    val errorMessage = validateOpenValue(cellAnswer, answer)
                    if (errorMessage!=null) {
                        return ValidationResult(
                            message = errorMessage,
                            failedAnswerCode = answer.code,
                            failedColumnCode = null
                        )
                    }
                }
            }
        }
        return null
    }

    /**
     * Used for multiple-choice, multiple-choice dropdown and ClickTest_Text questions. The steps
     * run in order: at least one option must be checked, then the min and max counts apply, then
     * each checked option's open value is checked. The first failure is returned.
     */
    private fun validateCheckedAnswers(question: Question): ValidationResult? {
        val answers = question.getAllChecked()
        if (answers.isEmpty()) {
            return ValidationResult(message = resources.getString(R.string.validation_error_answer_not_selected))
        }
        // A single blocking answer skips the answer count limits
        val blocking = if (answers.size == 1) {
            val column = question.getColumn(answers[0].code)
                ?: return ValidationResult(message = resources.getString(R.string.validation_error_answer_not_selected))
            column.blocking
        } else {
            false
        }

        if (!blocking) {
            // Both limits are inclusive, and each applies only when it is set. The count is passed
            // twice to getQuantityString: once to choose the plural form and once as the format
            // argument.
            question.minimalAnswersCount?.let { min ->
                if (answers.size < min) return ValidationResult(
                    message = resources.getQuantityString(
                        R.plurals.validation_error_min_answers,
                        min,
                        min
                    )
                )
            }

            question.maximalAnswersCount?.let { max ->
                if (answers.size > max) return ValidationResult(
                    message = resources.getQuantityString(
                        R.plurals.validation_error_max_answers,
                        max,
                        max
                    )
                )
            }
        }

        // The error names the checked option through failedColumnCode, so the caller can point to
        // that option's open field.
        answers.forEach { answer ->
            val column = question.getColumn(answer.code) ?: return ValidationResult(
                message = resources.getString(R.string.validation_error_internal)
            )
            validateOpenValue(answer, column)?.let { errorString ->
                return ValidationResult(
                    message = errorString,
                    failedColumnCode = answer.code
                )
            }
        }

        return null
    }

    /**
     * Used for Numeric and Slider questions. A parsable value is compared against whichever
     * inclusive bounds are set. A value that does not parse gets a message explaining why: it is
     * empty, or it does not fit the decimal or whole-number format.
     */
    private fun validateNumeric(question: Question): ValidationResult? {
        val answer = question.getSavedAnswer(null, null, false) ?: return ValidationResult(
            message = resources.getString(R.string.validation_error_no_answer)
        )
        // The later valueNum!! dereferences rely on valueNum being set whenever valueNumAsString
        // matches the pattern.
        val parsNumResult = isValidNumber(answer)
        // With both bounds, for example 1 and 10, a value of 10 passes, while 11 or 0.5 fails with
        // the from-to message showing both formatted bounds.
        if (parsNumResult && question.answerNumberFrom != null && question.answerNumberTo !=  null ){
            if (answer.valueNum!! >= question.answerNumberFrom!! && answer.valueNum!! <= question.answerNumberTo!!) return null

            return ValidationResult(
                message = resources.getString(
                    R.string.validation_error_answer_from_to,
                    TemplateRenderer.formatDecimal(question.answerNumberFrom!!),
                    TemplateRenderer.formatDecimal(question.answerNumberTo!!)
                )
            )
        }
        // Reached only when the upper bound is absent, so only the lower bound is checked.
        if (parsNumResult && question.answerNumberFrom != null) {
            if (answer.valueNum!! >= question.answerNumberFrom!!) return null

            return ValidationResult(
                message = resources.getString(
                    R.string.validation_error_answer_from,
                    TemplateRenderer.formatDecimal(question.answerNumberFrom!!)
                )
            )
        }

        // Reached only when the lower bound is absent.
        if (parsNumResult && question.answerNumberTo != null) {
            if (answer.valueNum!! <= question.answerNumberTo!!) return null

            return ValidationResult(
                message = resources.getString(
                    R.string.validation_error_answer_to,
                    TemplateRenderer.formatDecimal(question.answerNumberTo!!)
                )
            )
        }

        // A valid number with no bounds passes. Everything below handles a value that did not
        // parse.
        if (parsNumResult) return null
        if (answer.valueNumAsString == null || answer.valueNumAsString.isNullOrBlank()) {
            return ValidationResult(
                message = resources.getString(R.string.validation_error_no_answer)
            )
        }

        // The message follows the question's format setting: decimal when fractional numbers are
        // allowed, whole-number otherwise. For example, "1.234" fails with the decimal message if
        // the resources allow fewer fraction digits.
        return if (question.allowFractionalNumbers) ValidationResult(
            message = resources.getString(
                R.string.validation_error_required_decimal
            )
        )
        else ValidationResult(message = resources.getString(R.string.validation_error_required_non_decimal))

    }

    /**
     * Checks the free-text and free-number fields attached to an option (column). It returns a
     * message string instead of a ValidationResult, so callers can attach whichever row and column
     * codes fit. Both the text check and the number check run when both flags are set, and the
     * text check comes first.
     */
    private fun validateOpenValue(
        answer: SavedAnswer?,
        column: Answer
    ): String? {
        if (column.openValueText) {
            if (answer != null) {
                // When empty values are allowed, blank text passes. Non-blank text must still fit
                // in 512 characters.
                if (!isValidTextLength(answer, column.allowEmptyOpenValue)) {
                    return resources.getString(R.string.validation_error_open_value_missing)
                }
                // The date or time format is checked only for non-blank text, so an allowed empty
                // value is not reported as a wrong format.
                if((column.useTimePicker || column.useDatePicker) && !answer.valueTxt.isNullOrBlank()){
                    if(!isValidDateTime(answer.valueTxt?:"", column.useDatePicker, column.useTimePicker)){
                        return resources.getString(R.string.validation_error_wrong_answer_format)
                    }
                }
            } else if (!column.allowEmptyOpenValue) {
                return resources.getString(R.string.validation_error_open_value_missing)
            }
        }
        if (column.openValueNumber) {
            if (answer != null) {
                if (!isValidNumber(answer, column.allowEmptyOpenValue)) {
                    return resources.getString(R.string.validation_error_open_value_missing)
                }
            } else if (!column.allowEmptyOpenValue) {
                return resources.getString(R.string.validation_error_open_value_missing)
            }
        }
        return null
    }

    /**
     * Used for Ranking. The number of checked options must equal the number of visible columns,
     * meaning every visible option has to be ranked. Then each one's open value is checked.
     */
    private fun validateAllColumnsChecked(question: Question): ValidationResult? {
        val answers = question.getAllChecked()
        // Only the counts are compared. The check does not confirm that the checked codes are the
        // visible columns themselves.
        if (answers.size != question.getVisibleColumns().size) {
            return ValidationResult(message = resources.getString(R.string.validation_error_answer_not_selected))
        }
        answers.forEach { answer ->
            val column = question.getColumn(answer.code) ?: return ValidationResult(
                message = resources.getString(R.string.validation_error_internal)
            )
            validateOpenValue(answer, column)?.let { errorString ->
                return ValidationResult(
                    message = errorString,
                    failedColumnCode = answer.code
                )
            }
        }
        return null
    }

    /**
     * Used for Rating. The value must parse and lie between the bounds, which are converted to Int
     * (dropping any fraction). Each missing bound defaults to 1.
     */
    private fun validateNumberInRange(question: Question): ValidationResult? {
        val answer = question.getSavedAnswer(null, null, false) ?: return ValidationResult(
            message = resources.getString(
                R.string.validation_error_no_answer
            )
        )
        // For example, with from 1 and to 5, a value of 5 passes and 5.5 fails. With neither bound
        // set, only 1 passes.
        val min = question.answerNumberFrom?.toInt()?:1
        val max = question.answerNumberTo?.toInt()?:1

        if (isValidNumber(answer)) {
            if (answer.valueNum!! >= BigDecimal.valueOf(min.toLong()) &&
                answer.valueNum!! <= BigDecimal.valueOf(max.toLong())
            ) {
                return null
            }
        }
        // Every failure here, whether a bad format or out of range, returns the same no-answer
        // message.
        return ValidationResult(message = resources.getString(R.string.validation_error_no_answer))
    }

    /**
     * Used for single-choice and single-choice dropdown questions. Exactly the checked option is
     * looked up, its column must exist, and then its open value is checked.
     */
    private fun validateSingleChoice(question: Question): ValidationResult? {
        val answer = question.getChecked() ?: return ValidationResult(
            message = resources.getString(
                R.string.validation_error_answer_not_selected
            )
        )
        val column = question.getColumn(answer.code) ?: return ValidationResult(
            message = resources.getString(
                R.string.validation_error_internal
            )
        )
        validateOpenValue(answer, column)?.let { errorString ->
            return ValidationResult(
                message = errorString,
                failedColumnCode = answer.code
            )
        }
        return null

    }

    /**
     * Used for Table_MultipleChoice. Each visible, non-header, non-custom row needs at least one
     * answer. Count limits apply per row, then each answer's column open value is checked, and
     * finally the row's own open value.
     */
    private fun validateTableMultipleChoice(question: Question): ValidationResult? {
        val rows = question.rows.filter { !it.hideAnswer || it.alwaysVisible }
        rows.forEach { answer ->
            if (answer.customRowValidation) return@forEach
            if (answer.groupHeader) return@forEach

            val answers = question.getAllRowAnswers(answer.code)
            if (answers.isEmpty()) {
                return ValidationResult(
                    message = resources.getString(R.string.validation_error_answer_not_selected_table),
                    failedAnswerCode = answer.code
                )
            }

            // If any answer in the row lands in a blocking column, the min and max limits are
            // skipped for that row. Answers without a code are ignored for this test.
            if (answers.filter { it.code != null }.none { question.getColumn(it.code)?.blocking == true }) {
                // The plural resource is chosen by swapRowsAndColumns. The row code and the limit
                // are both passed as format arguments, and the limit also picks the plural form.
                question.minimalAnswersCount?.let { min ->
                    if (answers.size < min) return ValidationResult(
                        message = resources.getQuantityString(
                            if (question.swapRowsAndColumns) R.plurals.validation_error_min_answers_in_column_table else R.plurals.validation_error_min_answers_table,
                            min,
                            answer.code,
                            min
                        ),
                        failedAnswerCode = answer.code
                    )
                }

                question.maximalAnswersCount?.let { max ->
                    if (answers.size > max) return ValidationResult(
                        message = resources.getQuantityString(
                            if (question.swapRowsAndColumns) R.plurals.validation_error_max_answers_in_column_table else R.plurals.validation_error_max_answers_table,
                            max,
                            answer.code,
                            max
                        ),
                        failedAnswerCode = answer.code
                    )
                }
            }

            // Answers with a null code are skipped here, yet they were still counted toward the
            // min and max limits above.
            answers.filter { it.code != null }.forEach { rowAnswer ->
                val column = question.getColumn(rowAnswer.code) ?: return ValidationResult(
                    message = resources.getString(R.string.validation_error_internal),
                    failedAnswerCode = answer.code,
                    failedColumnCode = rowAnswer.code
                )
                validateOpenValue(rowAnswer, column)?.let { errorString ->
                    return ValidationResult(
                        message = errorString,
                        failedAnswerCode = answer.code,
                        failedColumnCode = rowAnswer.code
                    )
                }
            }

            // The row's own open field is checked only after every column answer in the row has
            // passed.
            if (answer.openValueText || answer.openValueNumber) {
                val cellAnswer =  question.getSavedAnswer(null, answer.code, false)
                val errorMessage = validateOpenValue(cellAnswer, answer)
                if (errorMessage!=null) {
                    return ValidationResult(
                        message = errorMessage,
                        failedAnswerCode = answer.code
                    )
                }
            }
        }

        return null

    }

    /**
     * Used for Table_Numeric. Each visible row needs a saved answer from the lookup with 0L as its
     * first argument, and that answer must have a numeric value. After that, the row's own open
     * value is checked.
     */
    private fun validateTableNumeric(question: Question): ValidationResult? {
        val rows = question.rows.filter { !it.hideAnswer || it.alwaysVisible }
        rows.forEach { answer ->
            if (answer.customRowValidation) return@forEach
            if (answer.groupHeader) return@forEach

            // Failures report failedColumnCode 0L, the same value used for the lookup.
            val cellAnswer = question.getSavedAnswer(0L, answer.code, false)
                ?: return ValidationResult(
                    message = resources.getString(R.string.validation_error_not_all_answers),
                    failedAnswerCode = answer.code,
                    failedColumnCode = 0L
                )
            // A saved cell with no number counts the same as a missing cell.
            if (cellAnswer.valueNum == null) {
                return ValidationResult(
                    message = resources.getString(R.string.validation_error_not_all_answers),
                    failedAnswerCode = answer.code,
                    failedColumnCode = 0L
                )

            }
            if (answer.openValueText || answer.openValueNumber) {
                val answerNumberCell =  question.getSavedAnswer(null, answer.code, false)
                val errorMessage = validateOpenValue(answerNumberCell, answer)
                if (errorMessage!=null) {
                    return ValidationResult(
                        message = errorMessage,
                        failedAnswerCode = answer.code,
                    )
                }
            }
        }
        return null
    }

    /**
     * Used for Table_Rating. It applies the Rating rule to each visible row: a number within the
     * Int-truncated bounds, each defaulting to 1. The row's open value is checked only when the
     * number is in range.
     */
    private fun validateTableNumberInRange(question: Question): ValidationResult? {
        val rows = question.rows.filter { !it.hideAnswer || it.alwaysVisible }
        rows.forEach { answer ->
            if (answer.customRowValidation) return@forEach
            if (answer.groupHeader) return@forEach

            val cellAnswer = question.getSavedAnswer(0L, answer.code, false)
                ?: return ValidationResult(
                    message = resources.getString(R.string.validation_error_not_all_answers),
                    failedAnswerCode = answer.code,
                    failedColumnCode = 0L
                )
            // The bounds do not depend on the row, yet they are recomputed on every iteration.
            val min = question.answerNumberFrom?.toInt()?:1
            val max = question.answerNumberTo?.toInt()?:1

            if (cellAnswer.valueNum != null &&
                (cellAnswer.valueNum!! >= BigDecimal.valueOf(min.toLong())) &&
                (cellAnswer.valueNum!! <= BigDecimal.valueOf(max.toLong()))
            ) {
                if (answer.openValueText || answer.openValueNumber) {
                    val answerCell =  question.getSavedAnswer(null, answer.code, false)
                    val errorMessage = validateOpenValue(answerCell, answer)
                    if (errorMessage!=null) {
                        return ValidationResult(
                            message = errorMessage,
                            failedAnswerCode = answer.code,
                        )
                    }
                }
            }
            else {
                return ValidationResult(
                    message = resources.getString(R.string.validation_error_not_all_answers),
                    failedAnswerCode = answer.code,
                    failedColumnCode = 0L
                )
            }
        }
        return null
    }

    /**
     * Used for Table_SingleChoice. Each visible row must have a row answer with an existing
     * column. That column's open value is checked first, then the row's own open value.
     */
    private fun validateTableSingleChoice(question: Question): ValidationResult? {
        val rows = question.rows.filter { !it.hideAnswer || it.alwaysVisible }
        rows.forEach { answer ->
            if (answer.customRowValidation) return@forEach
            if (answer.groupHeader) return@forEach

            val rowAnswer = question.getRowAnswer(answer.code)
                ?: return ValidationResult(
                    message = resources.getString(R.string.validation_error_not_all_answers),
                    failedAnswerCode = answer.code,
                    failedColumnCode = null
                )
            val column = question.getColumn(rowAnswer.code) ?: return ValidationResult(
                message = resources.getString(R.string.validation_error_internal),
                failedAnswerCode = answer.code,
                failedColumnCode = rowAnswer.code
            )
            validateOpenValue(rowAnswer, column)?.let { errorString ->
                return ValidationResult(
                    message = errorString,
                    failedAnswerCode = answer.code,
                    failedColumnCode = rowAnswer.code
                )
            }
            if (answer.openValueText || answer.openValueNumber) {
                val cellAnswer =  question.getSavedAnswer(null, answer.code, false)
                val errorMessage = validateOpenValue(cellAnswer, answer)
                if (errorMessage!=null) {
                    return ValidationResult(
                        message = errorMessage,
                        failedAnswerCode = answer.code,
                        failedColumnCode = null
                    )
                }
            }
        }
        return null
    }

    /**
     * Used for Table_Text. Each visible row needs a non-blank text cell from the lookup with 0L as
     * its first argument. Length is not limited here. The row's open value is checked afterwards.
     */
    private fun validateTableText(question: Question): ValidationResult? {
        val rows = question.rows.filter { !it.hideAnswer || it.alwaysVisible }
        rows.forEach { answer ->
            if (answer.customRowValidation) return@forEach
            if (answer.groupHeader) return@forEach

            val cellAnswer = question.getSavedAnswer(0L, answer.code, false)
                ?: return ValidationResult(
                    message = resources.getString(R.string.validation_error_not_all_answers),
                    failedAnswerCode = answer.code,
                    failedColumnCode = 0L
                )
            if (cellAnswer.valueTxt.isNullOrBlank()) {
                return ValidationResult(
                    message = resources.getString(R.string.validation_error_not_all_answers),
                    failedAnswerCode = answer.code,
                    failedColumnCode = 0L
                )
            }
            if (answer.openValueText || answer.openValueNumber) {
                val answerTextCell =  question.getSavedAnswer(null, answer.code, false)
                val errorMessage = validateOpenValue(answerTextCell, answer)
                if (errorMessage!=null) {
                    return ValidationResult(
                        message = errorMessage,
                        failedAnswerCode = answer.code,
                    )
                }
            }
        }
        return null
    }

    /**
     * Shared by Text and DateTime questions. With any picker flag set, the text must match the
     * picker format. Otherwise it must be non-blank and at most 512 characters.
     */
    private fun validateDateTime(question: Question) : ValidationResult? {
        val answer = question.getSavedAnswer(null, null, false) ?: return ValidationResult(
            message = resources.getString(
                R.string.validation_error_no_answer
            )
        )

        if(question.useTimePicker || question.useDatePicker) {
            // A null text is parsed as "", which fails the format check, so an empty picker value
            // is reported as a wrong format rather than as no answer.
            if (!isValidDateTime(answer.valueTxt?:"", question.useDatePicker, question.useTimePicker)) {
                return ValidationResult(
                    message = resources.getString(R.string.validation_error_wrong_answer_format)
                )
            }
        } else if (!isValidTextLength(answer)) {
            return ValidationResult(
                message = resources.getString(
                    R.string.validation_error_no_answer
                )
            )
        }
        return null
    }

    /**
     * Returns the first failure found, or null when the question passes. A null question is an
     * internal error. Types without a case here skip the type check, but they still go through the
     * attachment and signature rules.
     */
    fun validate(question: Question?): ValidationResult? {
        if (question == null) {
            return ValidationResult(message = resources.getString(R.string.validation_error_internal))
        }
        // customValidation bypasses every check, including attachments and signature.
        if (question.customValidation) {
            return null
        }
        var result: ValidationResult? = when (question.type) {

            QuestionType.Text,
            QuestionType.DateTime -> validateDateTime(question)

            QuestionType.Email -> validateEmail(question)

            QuestionType.Slider,
            QuestionType.Numeric -> validateNumeric(question)

            QuestionType.Rating -> validateNumberInRange(question)

            QuestionType.SingleChoice,
            QuestionType.Dropdown_SingleChoice -> validateSingleChoice(question)

            QuestionType.MultipleChoice,
            QuestionType.Dropdown_MultipleChoice,
            QuestionType.ClickTest_Text -> validateCheckedAnswers(question)

            QuestionType.Ranking -> validateAllColumnsChecked(question)

            QuestionType.Table_Text -> validateTableText(question)

            QuestionType.Table_Numeric -> validateTableNumeric(question)

            QuestionType.Table_Rating -> validateTableNumberInRange(question)

            QuestionType.Table_SingleChoice -> validateTableSingleChoice(question)

            QuestionType.Table_MultipleChoice -> validateTableMultipleChoice(question)

            QuestionType.GrouppingAndRanking -> validateGroupedRows(question)
            else -> null
        }
        // Attachments are checked only after the type check passes, so a question shows at most
        // one message at a time.
        if (result == null) {
            val validateAttachments = validateAttachments(question)
            if (!validateAttachments.isNullOrEmpty()) {
                result = ValidationResult(message = validateAttachments)
            }
        }
        // The signature comes last and is checked only if both earlier steps passed.
        if (result == null) {
            val validateSignature = validateSignature(question)
            if (!validateSignature.isNullOrEmpty()) {
                result = ValidationResult(message = validateSignature)
            }
        }

        // Only failures are logged, with the question number and the result.
        if(result!=null){
            Logger.log("Q${question.questionNumber} validation failed: $result")
        }

        return result
    }

    /**
     * Returns a message when the number of selected images breaks the configured limits, or null
     * when attachments are disabled or the count is acceptable. Which limits are set decides the
     * rule.
     */
    fun validateAttachments(question: Question): String? {
        if (!question.enableAttachments) return null

        val minAttachments = question.minimalAttachmentsCount
        val maxAttachments = question.maximalAttachmentsCount

        val selectedAttachments = question.selectedImages.size

        // With no limits configured, exactly one image is required, so both 0 and 2 fail.
        if (minAttachments == null && maxAttachments == null) {
            if (selectedAttachments != 1) {
                return resources.getQuantityString(R.plurals.validation_attach_exactly_photos, 1, 1)
            }
            return null
        }

        // With only a maximum, zero images are allowed. For example, with max 3, a count of 4
        // fails.
        if (minAttachments == null && maxAttachments != null) {
            if (selectedAttachments > maxAttachments) {
                return resources.getQuantityString(
                    R.plurals.validation_attach_no_more_photos,
                    maxAttachments,
                    maxAttachments
                )
            }
            return null
        }

        // With only a minimum, the count must equal it exactly. For example, with min 2, both 1
        // and 3 fail.
        if (minAttachments != null && maxAttachments == null) {
            if (selectedAttachments != minAttachments) {
                return resources.getQuantityString(
                    R.plurals.validation_attach_exactly_photos,
                    minAttachments,
                    minAttachments
                )
            }
            return null
        }

        if (minAttachments != null && maxAttachments != null) {
            // The range is inclusive. For example, with min 2 and max 4, a count of 5 fails. The
            // maximum picks the plural form, and both limits fill the message.
            if (selectedAttachments !in minAttachments..maxAttachments) {
                return resources.getQuantityString(
                    R.plurals.validation_attach_from_to_photos,
                    maxAttachments,
                    minAttachments,
                    maxAttachments
                )
            }
        }

        return null
    }

    /**
     * A missing signature fails only when signatures are enabled and empty ones are not allowed.
     * Only a null file name is treated as missing.
     */
    fun validateSignature(question: Question): String? {
        if (question.signatureEnabled &&
            !question.allowEmptySignature &&
            question.signatureFileName == null)
            return resources.getString(R.string.validation_error_no_signature)
        return null
    }
}
