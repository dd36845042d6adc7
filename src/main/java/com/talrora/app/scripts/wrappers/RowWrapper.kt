/*
 * Exposes one row (an Answer) of a Question to Rhino scripts as a JavaScript object whose property
 * reads and writes go through get and put. A name that parses as a number is routed to per-column
 * answers through AnswersWrapper. Other known names map to fields on the row or to the question's
 * saved answers. Method names return WorkerFunction callbacks bound to this row. Writes to
 * recognised names that put does not handle throw a wrapped JSException, and unrecognised names
 * fall back to ScriptableObject's own storage.
 */
package com.talrora.app.scripts.wrappers

import androidx.core.text.HtmlCompat
import com.talrora.app.model.getAllRowAnswers
import com.talrora.app.model.getCodes
import com.talrora.app.model.getColumn
import com.talrora.app.model.getRowAnswer
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.getVisibleCodes
import com.talrora.app.model.hide
import com.talrora.app.model.hideAll
import com.talrora.app.model.hideFromTo
import com.talrora.app.model.show
import com.talrora.app.model.showAll
import com.talrora.app.model.showFromTo
import com.talrora.app.model.showOnly
import com.talrora.app.model.showOnlyFromTo
import com.talrora.app.model.getValueNumAsLong
import com.talrora.app.model.setChecked
import com.talrora.app.model.setValueNumAsInt
import com.talrora.app.scripts.JSException
import com.talrora.common.enums.MediaFilePlacementIDs
import com.talrora.common.enums.QuestionType
import com.talrora.dal.entities.Interview
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import app.flags.applyAnswerFlags
import app.flags.encodeAnswerFlags
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException
import ru.siisltd.surveystudio.R
import scripting.ValueConverter
import scripting.WorkerFunction

class RowWrapper(
    private val question: Question,
    val row: Answer,
    private val interview: Interview
) : ScriptableObject() {

    /**
     * This value is held only by this wrapper and is never copied to the row, so it lasts as long
     * as this wrapper instance does.
     */
    private var exportCodeOverride: String? = null

    /**
     * Integer index access such as row[3] is widened to Long and handled by get(Long), so it
     * throws in the same cases.
     */
    override fun get(index: Int, start: Scriptable): Any? {
        return get(index.toLong())
    }

    override fun getClassName(): String {
        return javaClass.name
    }

    /**
     * An index counts as present when some column of the question has that code; this check does
     * not look at the question type, unlike get(Long).
     */
    override fun has(index: Int, start: Scriptable?): Boolean {
        return question.columns.any { it.code == index.toLong() }
    }

    /**
     * Each written value is converted to a string first; the integer form is used only by the
     * flags and imagePlacement branches.
     */
    override fun put(name: String, start: Scriptable, value: Any?) {
        val strVal = ValueConverter.toJsString(value)
        val intVal = ValueConverter.parseInteger(strVal)

        when (name) {
            "openValueInt", "openValueNum", "openValueTxt" -> {
                // Open-value writes are ignored when the row does not allow that kind: the numeric
                // names need openValueNumber, and the text name needs openValueText.
                if (name in arrayOf("openValueNum", "openValueInt") && !row.openValueNumber
                    || name == "openValueTxt" && !row.openValueText) {
                    return
                }

                // Open values are stored on this row's saved answer with a null column. It is
                // marked checked before the value is stored, so writing an open value also marks
                // the row as answered. The !! relies on getSavedAnswer returning an answer when
                // its last argument is true.
                val answer = question.getSavedAnswer(null, row.code, true)
                answer!!.setChecked(true, row, null, question, true)
                when (name) {

                    "openValueInt" -> answer.setValueNumAsInt(strVal)

                    "openValueNum" -> { answer.setValueNumAsString(strVal) }

                    "openValueTxt" -> { answer.valueTxt = strVal }
                }

            }

            "imageUrl" -> row.imageUrl = strVal
            "outputColumnTemplate" -> row.outputColumnTemplate = strVal
            "text" -> row.answerText = strVal ?: ""
            "color" -> row.color = strVal
            "flags" -> row.applyAnswerFlags(intVal ?: 0)
            "image" -> row.imageFileName = strVal
            "imagePlacement" -> {
                // A value that is not an integer leaves the placement unchanged, and an integer
                // with no matching placement falls back to Default.
                if (intVal != null) {
                    row.imagePlacement = MediaFilePlacementIDs.valueOf(intVal) ?: MediaFilePlacementIDs.Default
                }
            }
            "backgroundColor" -> row.backgroundColor = strVal
            "exportCodeOverride" -> exportCodeOverride = strVal
            "outputColumnTemplateOVN" -> row.outputColumnTemplateOVN = strVal
            "outputColumnTemplateOVT" -> row.outputColumnTemplateOVT = strVal
            "visible" -> {
                // Any value is taken as a script condition would take it.
                val isVisible = Context.toBoolean(value)
                // For text, numeric and rating tables, the saved answer at column 0 is also
                // checked or unchecked to match, so hiding such a row also unchecks that answer.
                row.hideAnswer = !isVisible
                if (question.type in listOf(QuestionType.Table_Text, QuestionType.Table_Numeric, QuestionType.Table_Rating)) {
                    val savedAnswer = question.getSavedAnswer(0, row.code, true)
                    if (savedAnswer != null) {
                        savedAnswer.setChecked(isVisible, row, null, question, true)
                    }
                }
            }
            in knownProperties -> throw WrappedException(JSException(R.string.js_non_writable_property))
            else -> super.put(name, start, value)
        }
    }

    /**
     * Column access by number is allowed only for single-choice tables, multiple-choice tables and
     * grouping/ranking; a new AnswersWrapper for this row is built on each call and indexed by the
     * column id.
     */
    operator fun get(id: Long): Any {
        // есть только для табличных вопросов

        if (this.question.type !in listOf(QuestionType.Table_SingleChoice, QuestionType.Table_MultipleChoice, QuestionType.GrouppingAndRanking)) {
            throw WrappedException(JSException(R.string.js_field_not_available, "answers", question.questionNumber))
        }

        return AnswersWrapper(question, row.code, interview)[id]
    }

    /**
     * Every known name reports as present even when ScriptableObject stores nothing under it, so
     * the `in` test in scripts sees these names.
     */
    override fun has(name: String, start: Scriptable?): Boolean {
        return name in knownProperties || super.has(name, start)
    }


    /**
     * A name that parses as a Long, such as "5", goes to get(Long), which throws for other
     * question types rather than falling through to the named lookup.
     */
    override fun get(name: String, start: Scriptable): Any? {
        return try {
            get(name.toLong())
        } catch (_: NumberFormatException) {
            // When reading visible, alwaysVisible overrides hiding: hideAnswer=true with
            // alwaysVisible=true still gives true.
            var result: Any? = when(name) {
                "visible" -> !(!row.alwaysVisible && row.hideAnswer)
                "code" -> row.code
                "text" -> row.answerText
                "plainText" -> {
                    // HTML markup in the text is rendered to plain characters and surrounding
                    // whitespace is trimmed; null text gives "".
                    val html = HtmlCompat.fromHtml(row.answerText ?: "", 0)
                    html.toString().trim()
                }
                "color" -> row.color
                "flags" -> row.encodeAnswerFlags()
                "outputColumnTemplateOVN" -> row.outputColumnTemplateOVN
                "outputColumnTemplateOVT" -> row.outputColumnTemplateOVT
                "outputColumnTemplate" -> row.outputColumnTemplate
                "backgroundColor" -> row.backgroundColor
                "exportCodeOverride" -> exportCodeOverride
                "image" -> row.imageFileName
                "imageUrl" -> row.imageUrl
                "imagePlacement" -> row.imagePlacement.value

                "openValueInt" -> {
                    // Reads pass false as the last argument, so they do not create an answer; a
                    // missing answer yields null, which becomes undefined below.
                    question.getSavedAnswer(null, row.code, false)?.getValueNumAsLong()
                }
                "openValueNum" -> { question.getSavedAnswer(null, row.code, false)?.valueNum }
                "openValueTxt" -> { question.getSavedAnswer(null, row.code, false)?.valueTxt }

                "getCodes" -> WorkerFunction { ctx, scope, _, _ ->
                    ctx.newArray(scope, question.getCodes().toTypedArray())
                }
                "getVisibleCodes" -> WorkerFunction { ctx, scope, _, _ ->
                    ctx.newArray(scope, question.getVisibleCodes().toTypedArray())
                }
                "hasVisible" -> question.getVisibleCodes().isNotEmpty()

                "answer" -> {
                    // This property exists only for text, numeric and rating tables, where the
                    // row's single value lives at column 0.
                    if (question.type !in listOf(QuestionType.Table_Text, QuestionType.Table_Numeric, QuestionType.Table_Rating)) {
                        throw WrappedException(JSException(R.string.js_field_not_available, "answer", question.questionNumber))
                    }

                    val savedAnswer = question.getSavedAnswer(0L, row.code, true)
                    AnswerWrapper(row, savedAnswer!!, question)
                }

                "answers" -> {
                    // This property exists only for the same question types as numeric column
                    // access in get(Long).
                    if (question.type !in listOf(QuestionType.GrouppingAndRanking, QuestionType.Table_SingleChoice, QuestionType.Table_MultipleChoice)) {
                        throw WrappedException(JSException(R.string.js_field_not_available, "answers", question.questionNumber))
                    }

                    AnswersWrapper(question, row.code, interview)
                }

                "toString" -> WorkerFunction { _, _, _, _ ->
                    toString()
                }

                "getAll" -> WorkerFunction { ctx, scope, _, _ ->
                    val answers = question.columns.map { answer -> AnswerWrapper(answer, question.getSavedAnswer(answer.code, row.code, true)!!, question) }.toTypedArray()
                    // Every column is wrapped together with this row's saved answer for it,
                    // whether or not the column is hidden.
                    ctx.newArray(scope, answers)
                }
                "getChecked" -> WorkerFunction { ctx, scope, _, _ ->
                    val checked = question.getAllRowAnswers(row.code)
                    // Each answer returned for the row is paired with the column that has the same
                    // code.
                    val wrapped = checked.map { a -> AnswerWrapper(
                        question.getColumn(a.code), a, question
                    ) }.toTypedArray()
                    ctx.newArray(scope, wrapped)
                }
                "getCheckedCodes" -> WorkerFunction { ctx, scope, _, _ ->
                    val checkedCodes = question.getAllRowAnswers(row.code).map { it.code }.toTypedArray()
                    ctx.newArray(scope, checkedCodes)
                }
                "getCheckedCode" -> WorkerFunction { _, _, _, _ ->
                    question.getRowAnswer(row.code)?.code ?: 0L
                }

                "getVisible" -> WorkerFunction { ctx, scope, _, _ ->
                    val answers = question.columns.filter {
                        // This is the same visibility rule as the visible property: a column is
                        // kept unless it is hidden and not marked alwaysVisible.
                        !it.hideAnswer || it.alwaysVisible
                    }.map { answer -> AnswerWrapper(answer, question.getSavedAnswer(answer.code, row.code, true)!!, question) }.toTypedArray()
                    ctx.newArray(scope, answers)
                }

                "hide", "hideCodes", "show", "showCodes", "showOnly", "showOnlyCodes" ->
                    return WorkerFunction { _, _, _, args ->
                        if (args.isEmpty() && name in arrayOf("show", "hide")) {
                            // Only show() and hide() with no arguments change this row. Called
                            // with codes, every variant acts on the question through show,
                            // showOnly or hide, not on this row alone.
                            row.hideAnswer = name == "hide"
                        } else {
                            val ids = ValueConverter.collectIds(args)
                            when (name) {
                                "show", "showCodes" -> question.show(ids)
                                "showOnly", "showOnlyCodes" -> question.showOnly(ids)
                                "hide", "hideCodes" -> question.hide(ids)
                            }
                        }
                        Undefined.instance
                    }

                "showFromTo", "showOnlyFromTo", "hideFromTo" ->
                    return WorkerFunction { _, _, _, args ->
                        if (args.size != 2) {
                            // Exactly two arguments are required; for example, showFromTo(1)
                            // throws with the name and count 1.
                            throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
                        }
                        // Both arguments must convert to numbers, because the !! below is applied
                        // to both.
                        val id1 = ValueConverter.toLong(args[0])
                        val id2 = ValueConverter.toLong(args[1])

                        when (name) {
                            "showFromTo" -> question.showFromTo(id1!!, id2!!)
                            "showOnlyFromTo" -> question.showOnlyFromTo(id1!!, id2!!)
                            "hideFromTo" -> question.hideFromTo(id1!!, id2!!)
                        }

                        Undefined.instance
                    }

                "showAll", "hideAll" ->
                    return WorkerFunction { _, _, _, _ ->
                        if (name == "showAll") {
                            // These act on the whole question regardless of which row the function
                            // was read from.
                            question.showAll()
                        } else if (name == "hideAll") {
                            question.hideAll()
                        }
                        Undefined.instance
                    }

                "isChecked" -> WorkerFunction { _, _, _, args ->
                    when (args.size) {
                        // With one code, this reports whether this row's saved answer for that
                        // column is checked, without creating one; a missing answer reads as
                        // false. Any other argument count returns undefined.
                        1 -> {
                            val id = ValueConverter.toLong(args[0])!!
                            val a = question.getSavedAnswer(id, row.code, false)
                            a?.isChecked ?: false
                        }
                        else -> Undefined.instance
                    }
                }

                else -> super.get(name, start)
            }

            // Null results, such as openValueTxt with no saved answer, are handed to scripts as
            // undefined rather than null.
            if (result == null) {
                result = Undefined.instance
            }

            result
        }
    }

    companion object {
        /**
         * has reports these names as present. put throws for any of them it does not handle
         * itself; for example, assigning row.code raises js_non_writable_property.
         */
        private val knownProperties = hashSetOf(
            "toString", "code",
            "text", "plainText", "flags", "color", "backgroundColor",
            "exportCodeOverride",
            "outputColumnTemplate", "outputColumnTemplateOVT", "outputColumnTemplateOVN",
            "visible", "image", "imageUrl", "imagePlacement",

            "answer", "answers", "getAll", "getCodes",
            "getVisibleCodes", "getVisible",
            "getCheckedCodes", "getChecked", "getCheckedCode",
            "isChecked",

            "showAll", "hideAll",
            "show", "showCodes",
            "showOnly", "showOnlyCodes",
            "hide", "hideCodes",

            "showFromTo", "showOnlyFromTo", "hideFromTo",
            "hasVisible",
            "openValueNum", "openValueInt", "openValueTxt",
        )
    }
}
