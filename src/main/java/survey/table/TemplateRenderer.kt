/*
 * Renders survey templates by replacing brace placeholders, and formats dates, times and decimals.
 * expandTemplate first substitutes {name} macros from a variables map, then, only when an
 * interview is given, resolves {Q…} references through selectReplacement, which reads saved
 * answers; choice texts are expanded recursively. Only the two compiled patterns are shared.
 */
package survey.table

import androidx.core.text.HtmlCompat
import com.talrora.app.model.getQuestion
import com.talrora.app.model.getSavedAnswer
import com.talrora.common.enums.QuestionType
import com.talrora.dal.entities.Interview
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

object TemplateRenderer {
    /**
     * Lazy, so "{a}{b}" yields two macros rather than one.
     */
    private val MACRO_PATTERN: Pattern = Pattern.compile("\\{(.+?)\\}", Pattern.CASE_INSENSITIVE)
    /**
     * Matches {Qn}, {Qn.r} and {Qn.r.c}, with the dotted forms optionally suffixed T or N. It is
     * case-insensitive because the macro pass lowercases unknown names, turning {Q12} into {q12}.
     */
    private val QUESTION_REF_PATTERN: Pattern = Pattern.compile("\\{Q(\\d+)(?:|\\.(\\d+)(?:\\.(\\d+))?([TN])?)\\}", Pattern.CASE_INSENSITIVE)

    /**
     * Day 5, month 3 gives "05.03." followed by the year, unpadded.
     */
    fun formatDate(day: Int, month: Int, year: Int): String {
        return day.toString().padStart(2, '0') + "." + month.toString().padStart(2, '0') + "." + year.toString()
    }

    fun formatTime(hour: Int, minute: Int): String {
        return hour.toString().padStart(2, '0') + ":" + minute.toString().padStart(2, '0')
    }

    /**
     * Null, blank or "-" give null; other non-numeric text makes BigDecimal throw
     * NumberFormatException. The value is rounded half-up to two places, then its trailing zeros
     * are stripped: "1.005" becomes 1.01 and "100" becomes 1E+2.
     */
    fun parseDecimal(s: String?): BigDecimal? {
        if (s == null || s.isBlank() || s == "-") return null
        val decimal = BigDecimal(s).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros()
        // Any zero result, such as from "-0.001", comes back with scale 0.
        return if (decimal == BigDecimal(0.0).setScale(2, RoundingMode.HALF_UP)) BigDecimal(0).setScale(0, RoundingMode.HALF_UP) else decimal
    }

    /**
     * The key is lowercased to match expandTemplate's lookup; a null value becomes an empty string
     * so the macro is removed, not kept.
     */
    fun expandMacro(str: String?, macro: String, value: String?): String {
        return expandTemplate(str, hashMapOf(macro.lowercase(Locale.getDefault()) to (value ?: "")), null)
    }

     fun expandTemplate(str: String?, variables: Map<String, String?>, interview: Interview?): String {
        if (str == null || str.isBlank()) return ""
        var template = str
        val m = MACRO_PATTERN.matcher(template)
        val sb = StringBuffer()

        while (m.find()) {
            // Variable keys must be lower case to match; a key mapped to null counts as unknown.
            val macroName = m.group(1)?.lowercase(Locale.getDefault())
            val replacement = if (macroName != null && variables[macroName] != null) {
                // values are inserted literally, not as group references
                Matcher.quoteReplacement(variables[macroName].toString())
            } else {
                // Unknown macros are written back lowercased, braces kept, so the question pass
                // can still find them.
                Matcher.quoteReplacement("{$macroName}")
            }
            m.appendReplacement(sb, replacement)
        }
        m.appendTail(sb)
        template = sb.toString()

      if(interview == null)
          return template

        // Scans the whole expanded text, so a {Q…} reference inside a substituted value is
        // resolved too.
        val m2 = QUESTION_REF_PATTERN.matcher(template)
        val sb2 = StringBuffer()
        while (m2.find()) {
            // Group 1 is mandatory in the pattern; a digit run beyond Long range makes toLong
            // throw.
            val qNumber = m2.group(1)!!.toLong()
            val rowCode = m2.group(2)?.toLong()
            val colCode = m2.group(3)?.toLong()
            val propName = m2.group(4)?.uppercase(Locale.getDefault())

            val repl = selectReplacement(interview, qNumber, rowCode, colCode, propName, variables)
            // A null result keeps the placeholder; its text needs no quoting, as the pattern
            // matches no $ or backslash.
            if (repl != null)
                m2.appendReplacement(sb2, Matcher.quoteReplacement(repl))
            else
                m2.appendReplacement(sb2, m2.group())
        }

        m2.appendTail(sb2)
        template = sb2.toString()

        return template
    }

    /**
     * No row code reads the whole question, a row code alone reads one row or option, and both
     * codes read one cell. Null, for a missing question, an unhandled type or an absent suffix,
     * leaves the placeholder.
     */
    private fun selectReplacement(interview: Interview, qNumber: Long, rowCode: Long?, colCode: Long?, propName: String?, variables: Map<String, String?>): String? {
        return when {
            rowCode == null -> {
                val uAnswer = interview.getQuestion(qNumber)
                when (uAnswer?.type) {
                    QuestionType.SingleChoice,
                    QuestionType.MultipleChoice,
                    QuestionType.ClickTest_Text,
                    QuestionType.Ranking,
                    QuestionType.Dropdown_MultipleChoice,
                    QuestionType.Dropdown_SingleChoice -> {
                        // Checked options "Red" and "Blue" give "Red, Blue"; none checked gives an
                        // empty string, which still replaces the placeholder.
                        val checkedAnswers = uAnswer.answers.filter { a -> a.isChecked }
                        checkedAnswers
                            .map { a ->
                                val col = uAnswer.columns.first { c -> c.code == a.code }
                                // Open-value columns give the answer's valueTxt; others give the
                                // column text, expanded, stripped of HTML and trimmed.
                                if (col.openValueText) {
                                    a.valueTxt ?: ""
                                } else {
                                    HtmlCompat.fromHtml(expandTemplate(col.answerText, variables, interview), HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
                                }
                            }
                            .joinToString(", ")
                    }

                    QuestionType.Text, QuestionType.Email, QuestionType.DateTime ->
                        uAnswer.getSavedAnswer(null, null, false)?.valueTxt

                    QuestionType.Slider, QuestionType.Rating, QuestionType.Numeric ->
                        uAnswer.getSavedAnswer(null, null, false)?.valueNumAsString

                    else -> null
                }
            }

            colCode == null -> {
                val uAnswer = interview.getQuestion(qNumber)
                when (uAnswer?.type) {
                    QuestionType.MultipleChoice,
                    QuestionType.ClickTest_Text,
                    QuestionType.Ranking,
                    QuestionType.SingleChoice,
                    QuestionType.Dropdown_MultipleChoice,
                    QuestionType.Dropdown_SingleChoice -> {
                        // The row code goes first here; without a T or N suffix, {Qn.r} stays
                        // unchanged.
                        val a = uAnswer.getSavedAnswer(rowCode, null, false)
                        when (propName) {
                            "T" -> a?.valueTxt
                            "N" -> a?.valueNumAsString
                            else -> null
                        }
                    }

                    QuestionType.Table_Text,
                    QuestionType.Table_Numeric,
                    QuestionType.Table_Rating,
                    QuestionType.Table_SingleChoice,
                    QuestionType.Table_MultipleChoice,
                    QuestionType.GrouppingAndRanking -> {
                        // Tables pass the row code second; with no suffix only Table_Text,
                        // Table_Numeric and Table_Rating give a value, read with 0 as the first
                        // argument.
                        when (propName) {
                            "T" -> uAnswer.getSavedAnswer(null, rowCode, false)?.valueTxt
                            "N" -> uAnswer.getSavedAnswer(null, rowCode, false)?.valueNumAsString

                            else -> {
                                when (uAnswer.type) {
                                    QuestionType.Table_Text -> uAnswer.getSavedAnswer(0L, rowCode, false)?.valueTxt
                                    QuestionType.Table_Numeric,
                                    QuestionType.Table_Rating -> uAnswer.getSavedAnswer(0L, rowCode, false)?.valueNumAsString
                                    else -> null
                                }
                            }

                        }
                    }
                    else -> null
                }
            }

            else -> {
                val uAnswer = interview.getQuestion(qNumber)?.getSavedAnswer(colCode, rowCode, false)
                when (propName) {
                    "T" -> uAnswer?.valueTxt
                    "N" -> uAnswer?.valueNumAsString
                    else -> null
                }
            }
        }
    }

    /**
     * Zero of any scale prints "0"; 1E+2 prints "100" and 2.50 prints "2.5".
     */
    fun formatDecimal(decimal: BigDecimal?): String? {
        if (decimal == null) return null
        if (decimal.compareTo(BigDecimal.ZERO) == 0) return "0"
        return decimal.stripTrailingZeros().toPlainString()
    }
}
