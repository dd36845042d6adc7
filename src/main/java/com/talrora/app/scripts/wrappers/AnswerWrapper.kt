/*
 * Exposes one answer row of a question to Rhino scripts as an object whose properties read and
 * write the Answer, its SavedAnswer and a wrapper-local export code. Reads go through get, which
 * maps each known name to a field or to a callable WorkerFunction and turns null into Undefined.
 * Writes go through put, which converts the value once to a JS string and an optional integer,
 * then updates the matching field. has reports every name in knownProperties as present, though
 * none of them are stored on the ScriptableObject itself. The question type decides whether writes
 * to checked, visibility and open values also change the saved answer.
 */
package com.talrora.app.scripts.wrappers

import com.talrora.app.model.getRow
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.getValueNumAsLong
import com.talrora.app.model.setChecked
import com.talrora.app.model.setValueNumAsInt
import com.talrora.app.scripts.JSException
import com.talrora.common.enums.MediaFilePlacementIDs
import com.talrora.common.enums.QuestionType
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import com.talrora.dal.models.SavedAnswer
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

/**
 * JavaScript обертка для отдельно взятого ответа/строки в ответе
 */
class AnswerWrapper(
    /* Ответ */
    val answer: Answer?,
    /* Строка в ответе */
    private val savedAnswer: SavedAnswer,
    /* Вопрос */
    private val question: Question
) : ScriptableObject() {

    /**
     * Held only in this wrapper, not in the Answer; scripts set it through put and read it back
     * through get, and it is gone once the wrapper is dropped.
     */
    private var exportCodeOverride: String? = null

    companion object {
        /**
         * Names the wrapper answers for itself: has reports them as present, and put rejects
         * writes to listed names it has no branch for, such as code, plainText and toString.
         */
        private val knownProperties = hashSetOf(
            //js standard fields
            "toString",
            //answer properties
            "code", "text", "plainText",
            //saved answer properties
            "openValueNum", "openValueInt", "openValueTxt",
            //answer properties
            "flags",
            "color", "backgroundColor", "checked", "visible",
            //additional props
            "exportCodeOverride", "outputColumnTemplate", "outputColumnTemplateOVT", "outputColumnTemplateOVN",
            //functions
            "hide", "show",
            "image", "imageUrl", "imagePlacement"
        )
    }

    override fun getClassName(): String = AnswerWrapper::class.java.name

    /**
     * Any branch may yield null, for example when answer is null, and the trailing elvis turns
     * that into Undefined so the result is never null; unknown names fall back to properties
     * stored on the object.
     */
    override fun get(name: String, start: Scriptable): Any {
        return when (name) {
            //js standard fields
            "toString" -> WorkerFunction { _, _, _, _ -> toString() }
            //answer properties
            "code" -> answer?.code
            "text" -> answer?.answerText
            // HTML-текст ответа без разметки (режим 0)
            "plainText" -> androidx.core.text.HtmlCompat.fromHtml(answer?.answerText ?: "", 0).toString().trim()
            //saved answer properties
            "openValueNum" -> savedAnswer.valueNum
            "openValueInt" -> savedAnswer.getValueNumAsLong()
            "openValueTxt" -> savedAnswer.valueTxt
            //answer properties
            "flags" -> answer?.encodeAnswerFlags()
            "color" -> answer?.color
            "backgroundColor" -> answer?.backgroundColor
            "checked" -> (question.type == QuestionType.SingleChoice
                    || question.type == QuestionType.MultipleChoice
                    || question.type == QuestionType.ClickTest_Text
                    || question.type == QuestionType.Dropdown_SingleChoice
                    || question.type == QuestionType.Dropdown_MultipleChoice
                    || question.type == QuestionType.GrouppingAndRanking
                    || question.type == QuestionType.Table_SingleChoice
                    || question.type == QuestionType.Table_MultipleChoice
                    || question.type == QuestionType.Ranking)
                    && savedAnswer.isChecked
            "visible" -> answer == null || answer.alwaysVisible || !answer.hideAnswer
            //answer/saved answer properties
            "exportCodeOverride" -> exportCodeOverride
            "outputColumnTemplate" -> answer?.outputColumnTemplate
            "outputColumnTemplateOVT" -> answer?.outputColumnTemplateOVT
            "outputColumnTemplateOVN" -> answer?.outputColumnTemplateOVN
            //functions
            "hide", "show" -> WorkerFunction { _, _, _, _ ->
                if (answer != null) {
                    // The function closes over name, so one branch serves both calls: hide sets
                    // hideAnswer to true and show clears it.
                    answer.hideAnswer = name == "hide"
                    // For these table types visibility also drives the saved row: show checks it
                    // and hide unchecks it, while other types only change the flag.
                    if (question.type == QuestionType.Table_Text
                        || question.type == QuestionType.Table_Numeric
                        || question.type == QuestionType.Table_Rating
                    ) {
                        savedAnswer.setChecked(name == "show", answer, null, question)
                    }
                }
                // Undefined is returned even when answer is null, so calling hide or show on a
                // wrapper without an answer does nothing.
                Undefined.instance
            }
            "image" -> answer?.imageFileName
            "imageUrl" -> answer?.imageUrl
            "imagePlacement" -> answer?.imagePlacement?.value
            else -> super.get(name, start)
        } ?: Undefined.instance
    }

    /**
     * Answers true for listed names without looking at stored properties, so presence checks
     * succeed before get is reached.
     */
    override fun has(name: String, scriptable: Scriptable?): Boolean {
        if (knownProperties.contains(name)) {
            return true
        } else {
            return super.has(name, scriptable)
        }
    }

    override fun put(name: String, start: Scriptable, value: Any?) {
        // Both conversions run before dispatch, for every name; intValue is null when the string
        // does not parse as an integer, and branches supply their own default, for example flags
        // falls back to 0.
        val stringValue = ValueConverter.toJsString(value)
        val intValue = ValueConverter.parseInteger(stringValue)
        when (name) {
            //answer properties
            "text" -> {
                answer?.answerText = stringValue ?: ""
            }
            "flags" -> {
                answer?.applyAnswerFlags(intValue ?: 0)
            }
            "color" -> {
                answer?.color = stringValue
            }
            "backgroundColor" -> {
                answer?.backgroundColor = stringValue
            }
            "checked" -> {
                // Writes are dropped without error for any other question type or when the value
                // is not a JS boolean, so assigning 1 or a string to checked has no effect.
                if ((question.type != QuestionType.SingleChoice
                            && question.type != QuestionType.MultipleChoice
                            && question.type != QuestionType.ClickTest_Text
                            && question.type != QuestionType.Dropdown_SingleChoice
                            && question.type != QuestionType.Dropdown_MultipleChoice
                            && question.type != QuestionType.GrouppingAndRanking
                            && question.type != QuestionType.Table_SingleChoice
                            && question.type != QuestionType.Table_MultipleChoice
                            && question.type != QuestionType.Ranking)
                    || value !is Boolean
                ) {
                    //игнорируем
                    return
                }

                // For plain choice, dropdown and ranking lists no row is passed. Table and grouping types
                // first look up the row through the saved answer's row value.
                if (question.type == QuestionType.SingleChoice
                    || question.type == QuestionType.MultipleChoice
                    || question.type == QuestionType.ClickTest_Text
                    || question.type == QuestionType.Dropdown_SingleChoice
                    || question.type == QuestionType.Dropdown_MultipleChoice
                    || question.type == QuestionType.Ranking
                ) {
                    savedAnswer.setChecked(value, null/*НЕ row*/, answer /*это Answer*/, question, true)
                } else {
                    val row = question.getRow(savedAnswer.row)
                    savedAnswer.setChecked(value, row/*тут строка*/, answer /*это Answer*/, question, true)
                }
            }
            "visible" -> {
                // Without an answer there is no flag to set, so the write is ignored.
                if (answer == null) {
                    return
                }
                // Any value is taken as a script condition would take it.
                val boolValue = Context.toBoolean(value)
                // Example: assigning 0 or an empty string hides the answer, while any non-empty
                // string, even "false", shows it.
                answer.hideAnswer = !boolValue

                if (question.type == QuestionType.Table_Text
                    || question.type == QuestionType.Table_Numeric
                    || question.type == QuestionType.GrouppingAndRanking
                    || question.type == QuestionType.Table_SingleChoice
                    || question.type == QuestionType.Table_MultipleChoice
                    || question.type == QuestionType.Table_Rating
                ) {
                    // For table and grouping types, the saved answer found at index 0 by this
                    // answer's code is checked to match visibility; if none is found, only the
                    // flag changes.
                    question.getSavedAnswer(0, answer.code, true)?.let { savedAnswerByCode ->
                        savedAnswerByCode.setChecked(boolValue, answer, null, question, true)
                    }
                }
            }
            //answer/saved answer properties
            "exportCodeOverride" -> {
                exportCodeOverride = stringValue
            }
            "outputColumnTemplate" -> {
                answer?.outputColumnTemplate = stringValue
            }
            "outputColumnTemplateOVT" -> {
                answer?.outputColumnTemplateOVT = stringValue
            }
            "outputColumnTemplateOVN" -> {
                answer?.outputColumnTemplateOVN = stringValue
            }
            //saved answer properties
            "openValueNum", "openValueInt", "openValueTxt" -> {
                // For open-ended and table open types, writing any open value also checks the
                // saved answer before storing the value; for other types only the value is stored.
                when (question.type) {
                    QuestionType.Text,
                    QuestionType.Email,
                    QuestionType.DateTime,
                    QuestionType.Numeric,
                    QuestionType.Slider,
                    QuestionType.Rating -> savedAnswer.setChecked(true, autoAnswer = true)
                    QuestionType.Table_Text,
                    QuestionType.Table_Numeric,
                    QuestionType.Table_Rating -> savedAnswer.setChecked(true, answer, autoAnswer = true)
                    else -> {
                        //nothing to do
                    }
                }

                // openValueInt and openValueNum pass the string to the two numeric setters, and
                // openValueTxt assigns it to valueTxt unchanged.
                when (name) {
                    "openValueInt" -> savedAnswer.setValueNumAsInt(stringValue)
                    "openValueNum" -> savedAnswer.setValueNumAsString(stringValue)
                    else -> savedAnswer.valueTxt = stringValue
                }
            }
            "image" -> {
                answer?.imageFileName = stringValue
            }
            "imageUrl" -> {
                answer?.imageUrl = stringValue
            }
            "imagePlacement" -> {
                // A value that is not an integer leaves the placement unchanged, and an integer
                // that matches no placement falls back to Default.
                if (intValue != null) {
                    answer?.imagePlacement = MediaFilePlacementIDs.valueOf(intValue) ?: MediaFilePlacementIDs.Default
                }
            }
            else -> {
                if (knownProperties.contains(name)) {
                    // Listed names without a setter, such as code, plainText, hide and show, raise
                    // a script error instead of being shadowed by an own property.
                    throw WrappedException(JSException(R.string.js_non_writable_property))
                } else {
                    // Any unlisted name becomes an ordinary property on this object, which get
                    // then finds through its fallback.
                    super.put(name, start, value)
                }
            }
        }
    }
}
