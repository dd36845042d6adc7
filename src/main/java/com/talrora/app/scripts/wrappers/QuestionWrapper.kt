/*
 * Exposes one survey question to Rhino JavaScript as a scriptable object, so scripts can read and
 * change the question and its answer columns. Reads arrive through get: a name that parses as a
 * number, or an integer index, resolves to an AnswerWrapper for the column with that code. Other
 * names map to question fields or to WorkerFunction callables that change question.columns and
 * question.answers in place. Writes arrive through put, which checks the question type, converts
 * the value and sets the matching field. Names listed in knownProperties that put does not handle
 * are rejected as read-only, and any other name is stored as an ordinary script property. Refused
 * access is reported by throwing a WrappedException around a JSException that carries a string
 * resource id.
 */
package com.talrora.app.scripts.wrappers

import androidx.core.text.HtmlCompat
import com.talrora.app.model.getAllChecked
import com.talrora.app.model.getAllCheckedOrdered
import com.talrora.app.model.getCheckedCode
import com.talrora.app.model.getCheckedCodes
import com.talrora.app.model.getCheckedOrderedCodes
import com.talrora.app.model.getCodes
import com.talrora.app.model.getColumn
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.getVisibleCodes
import com.talrora.app.model.hasVisibleAnswers
import com.talrora.app.model.isChecked
import com.talrora.app.model.randomizeColumns
import com.talrora.app.model.removeColumn
import com.talrora.app.model.reset
import com.talrora.app.model.rotateColumns
import com.talrora.app.model.setColumnsOrder
import com.talrora.app.model.shuffleColumns
import com.talrora.app.model.setChecked
import com.talrora.app.model.setValueNumAsInt
import com.talrora.app.model.getValueNumAsLong
import com.talrora.app.scripts.JSException
import com.talrora.common.enums.AttachmentsType
import com.talrora.common.enums.IconType
import com.talrora.common.enums.MediaFilePlacementIDs
import com.talrora.common.enums.QuestionType
import com.talrora.common.enums.ShuffleMode
import com.talrora.dal.entities.Interview
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import com.talrora.dal.models.SavedAnswer
import app.flags.applyOldQuestionFlags
import app.flags.applyQuestionFlags
import app.flags.applySurveySharedFlags
import app.flags.encodeOldQuestionFlags
import app.flags.encodeQuestionFlags
import app.flags.encodeSurveySharedFlags
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException
import ru.siisltd.surveystudio.R
import scripting.ValueConverter
import scripting.WorkerFunction
import survey.table.TemplateRenderer
import app.interview.QuestionValidator
import java.util.NoSuchElementException

/**
 * The interview is only handed on to RowsWrapper, ColumnsWrapper and AnswersWrapper, while the
 * question is read and changed directly; question is internal so that load can reach the question
 * held by another QuestionWrapper.
 */
class QuestionWrapper(internal val question: Question,
                      private val interview : Interview) : ScriptableObject()
{
    /**
     * Held only on this wrapper and never written to the question: put stores the string form and
     * get returns it. It starts null, so a read gives undefined until a script sets it, and the
     * value lives only as long as this wrapper instance.
     */
    private var categoricalIndexes: String? = null

    /**
     * Integer-indexed access from scripts, such as q[10], goes to the private get(Long), so the
     * index is a column code and not a position. With columns coded 10 and 20, q[0] is undefined
     * while q[10] is the wrapper of the first column.
     */
    override fun get(index: Int, start: Scriptable): Any
    {
        return get(index.toLong())
    }

    override fun getClassName(): String
    {
        // Reports the fully qualified JVM class name as the script class name.
        return QuestionWrapper::class.java.getName()
    }

    override fun has(index: Int, scriptable: Scriptable?): Boolean
    {
        // Matches get(index): an index counts as present exactly when some column has that code,
        // so the presence test and the lookup agree.
        return question.columns.any { x -> x.code == index.toLong() }
    }

    override fun put(name: String, start: Scriptable, value: Any?)
    {
        val stringValue = ValueConverter.toJsString(value)
        // Both conversions run before the name is examined, so every branch sees the same string
        // and parsed integer. Text fields take stringValue; count-like fields take integer, which
        // may be null, and most of those branches store that null as given.
        val integer = ValueConverter.parseInteger(stringValue)
        val isNumericOpenValue : Boolean =
            arrayOf<String>("openValueNum", "openValueInt").contains(name)
        // && binds tighter than ||, so each open-value name is paired with its own list of types.
        // Writing openValueTxt on a Numeric question, or openValueInt on a Text question, throws
        // js_field_not_available with the name and question number before any field changes.
        if (isNumericOpenValue && question.type != QuestionType.Numeric && question.type != QuestionType.Rating && question.type != QuestionType.Slider ||
                name == "openValueTxt" && question.type != QuestionType.Text && question.type != QuestionType.Email && question.type != QuestionType.DateTime)
        {
            throw WrappedException(JSException(R.string.js_field_not_available, name, question.questionNumber))
        }
        // The run block lets each branch return straight out of put; only names that no branch
        // handles fall through to the read-only check after the when.
        run {
            when (name) {
                "text" -> {
                    question.questionText = stringValue
                    // The flag is set on every write of text, even when the new text equals the
                    // old one; comment does the same with its own flag.
                    question.mustSaveQuestionText = true
                    return
                }
                "condition" -> {
                    // The condition is kept as the raw string; nothing here parses or checks it.
                    question.condition = stringValue
                    return
                }
                "comment" -> {
                    question.questionComment = stringValue
                    question.mustSaveQuestionComment = true
                    return
                }
                "image" -> {
                    question.imageFileName = stringValue
                    return
                }
                "minPhotoCount" -> {
                    // minPhotoCount and minAttachmentsCount both write minimalAttachmentsCount,
                    // and the two max names share maximalAttachmentsCount, so whichever name is
                    // written last wins.
                    question.minimalAttachmentsCount = integer
                    return
                }
                "maxPhotoCount" -> {
                    question.maximalAttachmentsCount = integer
                    return
                }
                "allowedAttachmentsType" -> {
                    // A null integer leaves the current type unchanged. A code that
                    // AttachmentsType.valueOf does not resolve falls back to Image.
                    if (integer != null) {
                        val type = AttachmentsType.valueOf(integer)
                        question.allowedAttachmentsType = type ?: AttachmentsType.Image
                    }
                    return
                }
                "minAttachmentsCount" -> {
                    question.minimalAttachmentsCount = integer
                    return
                }
                "maxAttachmentsCount" -> {
                    question.maximalAttachmentsCount = integer
                    return
                }
                "maxAnswerCount" -> {
                    // Minimum and maximum answer counts are stored without a range check, and
                    // neither is compared with the other; null is stored as is.
                    question.maximalAnswersCount = integer
                    return
                }
                "minAnswerCount" -> {
                    question.minimalAnswersCount = integer
                    return
                }
                "columnCount" -> {
                    question.columnCount = integer
                    return
                }
                "autoAnswerSec" -> {
                    // Null is allowed and stored, which clears the delay. Any value below 1 is
                    // rejected: 0 throws js_auto_answer_secs_value_error, while 5 is stored as
                    // five seconds.
                    if (integer != null && integer.toInt() < 1)
                    {
                        throw WrappedException(JSException(R.string.js_auto_answer_secs_value_error))
                    }

                    question.autoAnswerSeconds = integer
                    return
                }
                "icon" -> {
                    // Unlike imagePlacement, a null integer clears the icon instead of leaving it
                    // unchanged.
                    if (integer != null) {
                        question.icon = IconType.valueOf(integer)
                    }
                    else
                    {
                        question.icon = null
                    }
                    return
                }
                "imagePlacement" -> {
                    if (integer != null) {
                        // A null integer leaves the placement unchanged; a code that valueOf does
                        // not resolve becomes Default.
                        val ds = MediaFilePlacementIDs.valueOf(integer)
                        question.imagePlacement = ds ?: MediaFilePlacementIDs.Default
                    }
                    return
                }
                "autoAnswerCode" -> {
                    // Only the two plain choice types and the two dropdown choice types accept an
                    // auto-answer code; ClickTest_Text and Ranking are refused here although other
                    // choice operations accept them. The getter applies the same test.
                    if (question.type != QuestionType.SingleChoice &&
                            question.type != QuestionType.MultipleChoice &&
                            question.type != QuestionType.Dropdown_SingleChoice &&
                            question.type != QuestionType.Dropdown_MultipleChoice)
                    {
                        throw WrappedException(JSException(R.string.js_auto_answer_code_wrong_type))
                    }

                    // Converted from the raw value with ValueConverter.toLong rather than from the
                    // parsed integer.
                    question.autoAnswerCode = ValueConverter.toLong(value)
                    return
                }
                "openValueTxt", "openValueNum", "openValueInt" -> {
                    // The question-level saved answer is fetched with its third argument true and
                    // asserted non-null with !!. It is marked checked with autoAnswer = true
                    // before the value is written, so setting an open value also checks the
                    // answer.
                    val savedAnswer = question.getSavedAnswer(null, null, true)!!
                    savedAnswer.setChecked(true, autoAnswer = true)
                    when (name) {
                        "openValueNum" -> savedAnswer.setValueNumAsString(stringValue)
                        "openValueInt" -> savedAnswer.setValueNumAsInt(stringValue)
                        "openValueTxt" -> savedAnswer.valueTxt = stringValue
                    }
                    return
                }
                "imageUrl" -> {
                    question.imageUrl = stringValue
                    return
                }
                "questionFlags" -> {
                    // A null or unparsable number is applied as 0. Each of the three flag names
                    // has its own apply function here and a matching encode function in get, so a
                    // name written and then read goes through the same encoding.
                    question.applyQuestionFlags(integer?.toInt() ?: 0)
                    return
                }
                "flags" -> {
                    question.applyOldQuestionFlags(integer?.toInt() ?: 0)
                    return
                }
                "surveyFlags" -> {
                    question.applySurveySharedFlags(integer?.toInt() ?: 0)
                    return
                }
                "textLineCount" -> {
                    // The type is checked before the range, so a wrong type is reported even when
                    // the count is also out of range.
                    if (question.type != QuestionType.Text &&
                            question.type != QuestionType.Email &&
                            question.type != QuestionType.DateTime)
                    {
                        throw WrappedException(JSException(R.string.js_text_line_count_wrong_type))
                    }

                    // The allowed range is 1 to 100 inclusive, and null passes both tests and is
                    // stored: 0 throws js_text_line_count_negative, 101 throws
                    // js_text_line_count_too_big, and 100 is stored.
                    if (integer != null && integer.toInt() < 1)
                    {
                        throw WrappedException(JSException(R.string.js_text_line_count_negative))
                    }

                    if (integer != null && integer.toInt() > 100)
                    {
                        throw WrappedException(JSException(R.string.js_text_line_count_too_big))
                    }

                    question.textLinesCount = integer
                    return
                }
                "outputColumnTemplate" ->
                {
                    question.outputColumnTemplate = stringValue
                    return
                }
                "outputColumnTemplateOVN" ->
                {
                    question.outputColumnTemplateOVN = stringValue
                    return
                }
                "outputColumnTemplateOVT" ->
                {
                    question.outputColumnTemplateOVT = stringValue
                    return
                }
                "answerNumberFrom" ->
                {
                    // Bounds are parsed from the string form with TemplateRenderer.parseDecimal,
                    // not from the integer, so fractional input reaches the parser.
                    question.answerNumberFrom = TemplateRenderer.parseDecimal(stringValue)
                    return
                }
                "answerNumberTo" ->
                {
                    question.answerNumberTo = TemplateRenderer.parseDecimal(stringValue)
                    return
                }
                "categoricalIndexes" ->
                {
                    // Stored on the wrapper only; see the field.
                    categoricalIndexes = stringValue
                    return
                }
            }
            // A known name that reaches this point has no write branch and is therefore read-only:
            // writing number, count or getAll throws js_non_writable_property. Any other name is
            // stored in the base object's slots and can be read back through the else branch of
            // get.
            if (knownProperties.contains(name)) {
                throw WrappedException(JSException(R.string.js_non_writable_property))
            }
            super.put(name, start, value)
        }
    }

    private operator fun get(code: Long): Any
    {
        // Returns undefined when no column has this code. Otherwise the column is paired with the
        // saved answer found by its code (fetched with true and asserted non-null), and a new
        // AnswerWrapper is built on each read.
        val column = question.getColumn(code) ?: return Undefined.instance
        val savedAnswer = question.getSavedAnswer(column.code, null, true)!!
        return AnswerWrapper(column, savedAnswer, question)
    }

    /**
     * Rhino hands string property names here. q["10"] reaches the same column lookup as q[10],
     * because any name that parses as a Long is treated as a code.
     */
    override operator fun get(name: String, start: Scriptable): Any
    {
        // A numeric name addresses a column by its code
        return try {
            get(name.toLong())
        }
        catch (_: NumberFormatException) {
            // Names in regularChoicesQuestionProperties are readable only on the six simple-choice
            // types: reading rotate or answers on a Table_SingleChoice question throws
            // js_allowed_only_in_simple_choices.
            if ((question.type != QuestionType.SingleChoice &&
                            question.type != QuestionType.MultipleChoice &&
                            question.type != QuestionType.ClickTest_Text &&
                            question.type != QuestionType.Dropdown_SingleChoice &&
                            question.type != QuestionType.Dropdown_MultipleChoice &&
                            question.type != QuestionType.Ranking
                            ) && regularChoicesQuestionProperties.contains(name)
            )
            {
                throw WrappedException(JSException(R.string.js_allowed_only_in_simple_choices, name))
            }

            // A second per-name type gate. answer is allowed on the text types and on Slider and
            // Numeric; rows on the table types and GrouppingAndRanking; columns only on
            // GrouppingAndRanking and the single and multiple table types. A name not tested here
            // passes.
            if ((arrayOf<String>("openValueInt", "openValueNum").contains(name)) &&
                    (question.type != QuestionType.Numeric &&
                            question.type != QuestionType.Slider && question.type != QuestionType.Rating) ||
                    name == "openValueTxt" && (question.type != QuestionType.Text && question.type != QuestionType.Email && question.type != QuestionType.DateTime) ||
                    name == "answer" && (question.type != QuestionType.Text && question.type != QuestionType.Email && question.type != QuestionType.DateTime
                            && question.type != QuestionType.Slider && question.type != QuestionType.Numeric) ||
                    name == "rows" && (question.type != QuestionType.Table_Text &&
                            question.type != QuestionType.Table_Numeric &&
                            question.type != QuestionType.GrouppingAndRanking &&
                            question.type != QuestionType.Table_SingleChoice &&
                            question.type != QuestionType.Table_MultipleChoice &&
                            question.type != QuestionType.Table_Rating) ||
                    name == "columns" && (question.type != QuestionType.GrouppingAndRanking &&
                            question.type != QuestionType.Table_SingleChoice && question.type != QuestionType.Table_MultipleChoice)
            )
            {
                throw WrappedException(JSException(R.string.js_field_not_available, name, question.questionNumber))
            }

            // Function-valued names return a new WorkerFunction that closes over this question, so
            // the function acts on the question's state at call time, not at the moment the
            // property was read.
            var result: Any? = when (name)
                           {
                               "text" ->
                                   question.questionText
                               "plainText" ->
                               {
                                   val questionText = question.questionText
                                   // Tags are stripped with HtmlCompat.fromHtml in mode 0, the
                                   // legacy mode, and the result is trimmed; null text gives an
                                   // empty string. For example "<b>Age</b> " becomes "Age".
                                   HtmlCompat.fromHtml(questionText ?: "", 0).toString().trim()
                               }
                               "condition" ->
                                   question.condition
                               "comment" ->
                                   question.questionComment
                               "plainComment" ->
                               {
                                   val questionComment = question.questionComment
                                   HtmlCompat.fromHtml(questionComment ?: "", 0).toString().trim()
                               }
                               "count" ->
                                   question.columns.size
                               "number" ->
                                   question.questionNumber
                               "rows" ->
                                   RowsWrapper(question, interview)
                               "columns" ->
                                   ColumnsWrapper(question, interview)
                               "type" ->
                                   question.type?.value
                               "flags" ->
                                   question.encodeOldQuestionFlags()
                               "questionFlags" ->
                                   question.encodeQuestionFlags()
                               "surveyFlags" ->
                                   question.encodeSurveySharedFlags()
                               "image" ->
                                   question.imageFileName
                               "imageUrl" ->
                                   question.imageUrl
                               "address" ->
                                   question.address
                               "latitude" ->
                                   question.latitude
                               "longitude" ->
                                   question.longitude
                               "columnCount" ->
                                   question.columnCount
                               "autoAnswerSec" ->
                                   question.autoAnswerSeconds
                               "outputColumnTemplate" ->
                                   question.outputColumnTemplate
                               "outputColumnTemplateOVN" ->
                                   question.outputColumnTemplateOVN
                               "outputColumnTemplateOVT" ->
                                   question.outputColumnTemplateOVT
                               "hideOnlyCodes", "hideCodes", "hide", "hideOnly", "showOnly", "showOnlyCodes", "show", "showCodes" ->
                                   AnswersWrapper(question, null, interview).get(name, start)
                               "showFromTo", "showOnlyFromTo", "hideFromTo" ->
                                   AnswersWrapper(question, null, interview).get(name, start)
                               "showAll", "hideAll" ->
                                   AnswersWrapper(question, null, interview).get(name, start)
                               "insert", "insertAfter" ->
                               {
                                   // Called as insert(anchorCode, newCode, text). The argument
                                   // count is checked before the type, so a wrong count throws
                                   // even on a question type where the call would otherwise do
                                   // nothing.
                                   WorkerFunction { _, _, _, objects ->
                                       if (objects.size != 3)
                                       {
                                           throw WrappedException(JSException(R.string.js_wrong_argument_count, name, objects.size))
                                       }

                                       val questionType = question.type
                                       // On any type outside the six simple-choice types the call
                                       // changes nothing and returns undefined.
                                       if (questionType != QuestionType.SingleChoice &&
                                               questionType != QuestionType.MultipleChoice &&
                                               questionType != QuestionType.ClickTest_Text &&
                                               questionType != QuestionType.Dropdown_SingleChoice &&
                                               questionType != QuestionType.Dropdown_MultipleChoice &&
                                               questionType != QuestionType.Ranking
                                               )
                                       {
                                           return@WorkerFunction Undefined.instance
                                       }

                                       // Codes that ValueConverter cannot convert fail the !!
                                       // assertion. A new code that already names a column throws
                                       // js_answer_already_exists before any list is touched.
                                       val anchorCode = ValueConverter.toLong(objects[0])!!
                                       val newCode = ValueConverter.toLong(objects[1])!!
                                       if (question.getColumn(newCode) != null)
                                       {
                                           throw WrappedException(JSException(R.string.js_answer_already_exists, newCode))
                                       }

                                       // The label comes from toString of the raw script argument;
                                       // the new saved answer starts with the new code and null.
                                       val newAnswer = Answer(newCode, objects[2].toString())
                                       val savedAnswer = SavedAnswer(newCode, null)

                                       // The anchor's index in the column list, plus one for
                                       // insertAfter. With codes [1, 2, 3], insert(2, 9, "x")
                                       // gives [1, 9, 2, 3] and insertAfter(2, 9, "x") gives [1,
                                       // 2, 9, 3]; an unknown anchor throws js_answer_not_found.
                                       var position = question.columns.indexOfFirst { column -> column.code == anchorCode }
                                       if (position == -1)
                                       {
                                           throw WrappedException(JSException(R.string.js_answer_not_found))
                                       }

                                       if (name == "insertAfter")
                                       {
                                           position++
                                       }

                                       // The column and its empty saved answer are added at the
                                       // same index in both lists, or at the end of the saved
                                       // answers when that list is shorter.
                                       question.columns.add(position, newAnswer)
                                       question.answers.add(minOf(position, question.answers.size), savedAnswer)

                                       // The new pair is returned wrapped so the script can keep
                                       // editing the inserted answer.
                                       AnswerWrapper(newAnswer, savedAnswer, question)
                                   }
                               }
                               "load" ->
                               {
                                   WorkerFunction { _, _, _, objects ->
                                       // Answers of the source question that can be copied as columns
                                       fun loadableAnswers(source: Question): List<Answer>
                                       {
                                           return when(source.type) {
                                               QuestionType.SingleChoice, QuestionType.MultipleChoice, QuestionType.Ranking,
                                               QuestionType.ClickTest_Text, QuestionType.Dropdown_SingleChoice,
                                               QuestionType.Dropdown_MultipleChoice, QuestionType.GrouppingAndRanking,
                                               QuestionType.Table_SingleChoice, QuestionType.Table_MultipleChoice
                                                -> source.columns

                                               QuestionType.Table_Text,
                                               QuestionType.Table_Numeric,
                                               QuestionType.Table_Rating -> source.rows

                                               else -> listOf()
                                           }
                                       }

                                       // load takes exactly one argument, a QuestionWrapper,
                                       // AnswersWrapper, ColumnsWrapper or RowsWrapper.
                                       if (objects.size != 1)
                                       {
                                           throw WrappedException(JSException(R.string.js_wrong_argument_count, name, objects.size))
                                       }

                                       val questionType = question.type
                                       // On these target types load changes nothing and returns
                                       // undefined; types not listed, such as Ranking, the tables
                                       // and Rating, accept it.
                                       if (questionType == QuestionType.Text || questionType == QuestionType.Email ||
                                               questionType == QuestionType.DateTime ||
                                               questionType == QuestionType.Numeric ||
                                               questionType == QuestionType.Slider ||
                                               questionType == QuestionType.Information ||
                                               questionType == QuestionType.WelcomeScreen)
                                       {
                                           return@WorkerFunction Undefined.instance
                                       }

                                       // AnswersWrapper and ColumnsWrapper give their question's
                                       // columns whatever its type, and RowsWrapper gives its
                                       // rows. toList() snapshots the source before the target is
                                       // cleared, so q.load(q) rebuilds the same columns rather
                                       // than emptying them.
                                       val columnListAndIggnore = run {
                                           when (val questionOrMr = objects[0])
                                           {
                                               is QuestionWrapper ->
                                               {
                                                   loadableAnswers(questionOrMr.question)
                                               }

                                               is AnswersWrapper -> questionOrMr.question.columns
                                               is ColumnsWrapper -> questionOrMr.question.columns
                                               is RowsWrapper -> questionOrMr.question.rows
                                               else ->
                                               {
                                                   throw WrappedException(JSException(R.string.js_wrong_argument, name, objects.size))
                                               }
                                           }
                                       }.toList()

                                       // Clearing then appending replaces the whole column list; a
                                       // new Answer is built from each source entry, keeping the
                                       // source order.
                                       question.columns.clear()

                                       for (column in columnListAndIggnore)
                                       {
                                           question.columns.add(Answer(column))
                                       }

                                       // All saved answers are dropped, so any checked state and
                                       // open values of the question are lost after a load.
                                       question.answers.clear()
                                       Undefined.instance
                                   }
                               }
                               "add" ->
                               {
                                   // Called as add(code, text). It appends one column and one
                                   // empty saved answer at the end of both lists, with the same
                                   // type gate and duplicate-code check as insert.
                                   WorkerFunction { _, _, _, objects ->
                                       if (objects.size != 2)
                                       {
                                           throw WrappedException(JSException(R.string.js_wrong_argument_count, name, objects.size))
                                       }

                                       val questionType = question.type
                                       if (questionType != QuestionType.SingleChoice &&
                                               questionType != QuestionType.MultipleChoice &&
                                               questionType != QuestionType.ClickTest_Text &&
                                               questionType != QuestionType.Dropdown_SingleChoice &&
                                               questionType != QuestionType.Dropdown_MultipleChoice &&
                                               questionType != QuestionType.Ranking
                                               )
                                       {
                                           return@WorkerFunction Undefined.instance
                                       }

                                       val newCode = ValueConverter.toLong(objects[0])!!
                                       if (question.getColumn(newCode) != null)
                                       {
                                           throw WrappedException(JSException(R.string.js_answer_already_exists, newCode))
                                       }

                                       val newAnswer = Answer(newCode, objects[1].toString())
                                       val savedAnswer = SavedAnswer(newCode, null)

                                       question.columns.add(newAnswer)
                                       question.answers.add(savedAnswer)

                                       AnswerWrapper(newAnswer, savedAnswer, question)
                                   }
                               }
                               "reset" ->
                               {
                                   // Takes no arguments and ignores any that are passed; the work
                                   // is done by question.reset.
                                   WorkerFunction { _, _, _, _ ->
                                       question.reset()
                                       Undefined.instance
                                   }
                               }
                               "remove" ->
                               {
                                   WorkerFunction { _, _, _, objects ->
                                       if (objects.size != 1)
                                       {
                                           throw WrappedException(JSException(R.string.js_wrong_argument_count, name, objects.size))
                                       }

                                       // A number is taken as the code; an AnswerWrapper gives the
                                       // code of its column, which is asserted non-null. Any other
                                       // argument, including a numeric string, throws
                                       // js_answer_not_found.
                                       val code = when(val answerOrCode = objects[0]) {
                                           is AnswerWrapper ->
                                               answerOrCode.answer!!.code

                                           is Number ->
                                               answerOrCode.toLong()

                                           else ->
                                               throw WrappedException(JSException(R.string.js_answer_not_found))
                                       }

                                       question.removeColumn(code)
                                       Undefined.instance
                                   }
                               }
                               "rotate" ->
                               {
                                   // Argument forms: () for all columns, ([codes]) for the listed
                                   // codes, (from) with a start value, and ([codes], from). The
                                   // array test comes before the single-value branch so that one
                                   // array is not taken as a start value.
                                   WorkerFunction { _, _, _, objects ->
                                       try
                                       {
                                           if (objects.isEmpty())
                                           {
                                               question.rotateColumns(null, null)
                                           }
                                           else if (objects.size == 1 && ValueConverter.isNumericArray(objects[0]))
                                           {
                                               val codes = ValueConverter.toLongArray(objects[0])
                                               question.rotateColumns(null, codes)
                                           }
                                           else if (objects.size == 1)
                                           {
                                               val from = ValueConverter.toLong(objects[0])
                                               question.rotateColumns(from, null)
                                           }
                                           else if (objects.size == 2)
                                           {
                                               val codes = ValueConverter.toLongArray(objects[0])
                                               val from = ValueConverter.toLong(objects[1])
                                               question.rotateColumns(from, codes)
                                           }
                                           else
                                           {
                                               throw WrappedException(JSException(R.string.js_wrong_argument_count, name, objects.size))
                                           }
                                       }
                                       catch (_: NoSuchElementException)
                                       {}

                                       Undefined.instance
                                   }
                               }
                               "randomize" ->
                               {
                                   // Only () for all columns or ([codes]) for the listed codes are
                                   // accepted; a lone number or any second argument throws
                                   // js_wrong_argument_count, which escapes the
                                   // NoSuchElementException catch.
                                   WorkerFunction { _, _, _, objects ->
                                       try
                                       {
                                           if (objects.isEmpty())
                                           {
                                               question.randomizeColumns(null)
                                           }
                                           else if (objects.size == 1 && ValueConverter.isNumericArray(objects[0]))
                                           {
                                               val codes = ValueConverter.toLongArray(objects[0])
                                               question.randomizeColumns(codes)
                                           }
                                           else
                                           {
                                               throw WrappedException(JSException(R.string.js_wrong_argument_count, name, objects.size))
                                           }
                                       }
                                       catch (_: NoSuchElementException)
                                       {}
                                       Undefined.instance
                                   }
                               }
                               "setOrder" ->
                               {
                                   // Takes exactly one argument, an array of codes, which
                                   // setColumnsOrder applies.
                                   WorkerFunction { _, _, _, objects ->
                                       if (objects.size != 1)
                                       {
                                           throw WrappedException(JSException(R.string.js_wrong_argument_count, name, objects.size))
                                       }

                                       val codes = ValueConverter.toLongArray(objects[0])
                                       question.setColumnsOrder(codes)
                                       Undefined.instance
                                   }
                               }
                               "openValueTxt" ->
                               {
                                   // Reads pass false as the third argument and use safe calls, so
                                   // a question with no saved answer yields null, seen as
                                   // undefined, whereas the matching writes pass true and assert
                                   // the result.
                                   val savedAnswer = question.getSavedAnswer(null, null, false)
                                   savedAnswer?.valueTxt
                               }
                               "openValueNum" ->
                               {
                                   val savedAnswer = question.getSavedAnswer(null, null, false)
                                   savedAnswer?.valueNum
                               }
                               "openValueInt" ->
                               {
                                   val savedAnswer = question.getSavedAnswer(null, null, false)
                                   if (savedAnswer != null) savedAnswer.getValueNumAsLong() else null
                               }
                               "answers" ->
                               {
                                   AnswersWrapper(question, null, interview)
                               }
                               "answer" ->
                               {
                                   // Wraps the question-level saved answer with no column, for the
                                   // open-value types allowed by the gate above.
                                   val savedAnswer = question.getSavedAnswer(null, null, true)!!
                                   AnswerWrapper(null, savedAnswer, question)
                               }
                               "icon" ->
                               {
                                   // The icon is returned as the enum object itself, while
                                   // imagePlacement and allowedAttachmentsType return their value
                                   // fields.
                                   question.icon
                               }
                               "imagePlacement" ->
                               {
                                   question.imagePlacement.value
                               }
                               "autoAnswerCode" ->
                               {
                                   if (question.type != QuestionType.SingleChoice &&
                                        question.type != QuestionType.MultipleChoice &&
                                        question.type != QuestionType.Dropdown_SingleChoice &&
                                        question.type != QuestionType.Dropdown_MultipleChoice)
                                   {
                                       throw WrappedException(JSException(R.string.js_auto_answer_code_wrong_type))
                                   }

                                   question.autoAnswerCode
                               }
                               "categoricalIndexes" ->
                               {
                                   categoricalIndexes
                               }
                               "photoCount",
                               "attachmentsCount" ->
                               {
                                   // Both names report the size of selectedImages, the same count
                                   // under two names.
                                   question.selectedImages.size
                               }
                               "minAnswerCount" ->
                               {
                                   question.minimalAnswersCount
                               }
                               "maxAnswerCount" ->
                               {
                                   question.maximalAnswersCount
                               }
                               "minPhotoCount" ->
                               {
                                   question.minimalAttachmentsCount
                               }
                               "minAttachmentsCount" ->
                               {
                                   question.minimalAttachmentsCount
                               }
                               "maxAttachmentsCount" ->
                               {
                                   question.maximalAttachmentsCount
                               }
                               "maxPhotoCount" ->
                               {
                                   question.maximalAttachmentsCount
                               }
                               "allowedAttachmentsType" ->
                               {
                                   question.allowedAttachmentsType.value
                               }
                               "textLineCount" ->
                               {
                                   question.textLinesCount
                               }
                               "answerNumberFrom" ->
                               {
                                   question.answerNumberFrom
                               }
                               "answerNumberTo" ->
                               {
                                   question.answerNumberTo
                               }
                               "getAll" ->
                               {
                                   // Builds one wrapper per column in column order, each paired
                                   // with its saved answer fetched by code, and returns them as a
                                   // new script array created with context.newArray in the
                                   // caller's scope.
                                   WorkerFunction { context, scope, _, _ ->
                                       val answerWrappers : MutableList<Any?> = question.columns
                                           .map { column ->
                                                   val savedAnswer = question.getSavedAnswer(column.code, null, true)!!
                                                   AnswerWrapper(column, savedAnswer, question)
                                           }.toMutableList()
                                       context.newArray(scope, answerWrappers.toTypedArray())
                                   }
                               }
                               "getVisible" ->
                               {
                                   WorkerFunction { context, scope, _, _ ->
                                       var answerWrappers : MutableList<Any> = mutableListOf()
                                       for (column in question.columns)
                                       {
                                           // A column is skipped when it is hidden and not
                                           // alwaysVisible; the same rule drives visibleCount.
                                           // With A hidden, B hidden but alwaysVisible, and C
                                           // shown, the result is [B, C].
                                           if (column.hideAnswer && !column.alwaysVisible)
                                           {
                                               continue
                                           }

                                           val savedAnswer = question.getSavedAnswer(column.code, null, true)!!
                                           answerWrappers.add(AnswerWrapper(column, savedAnswer, question))
                                       }
                                       context.newArray(scope, answerWrappers.toTypedArray())
                                   }
                               }
                               "getChecked" ->
                               {
                                   // Starts from the checked saved answers and looks up each one's
                                   // column by code, so the order follows getAllChecked rather
                                   // than the column list.
                                   WorkerFunction { context, scope, _, _ ->
                                       context.newArray(scope,
                                                        question.getAllChecked()
                                                            .map { x ->
                                                                 AnswerWrapper(question.getColumn(x.code), x, question) }
                                                            .toTypedArray<Any>())
                                   }
                               }
                               "getCodes" ->
                               {
                                   WorkerFunction { context, scope, _, _ ->
                                       context.newArray(scope, question.getCodes().toArray())
                                   }
                               }
                               "getCheckedCodes" ->
                               {
                                   WorkerFunction { context, scope, _, _ ->
                                       context.newArray(scope, question.getCheckedCodes().toArray())
                                   }
                               }
                               "getCheckedCode" ->
                               {
                                   // Returns the single value of getCheckedCode directly, not
                                   // wrapped in an array.
                                   WorkerFunction { _, _, _, _ ->
                                       question.getCheckedCode()
                                   }
                               }
                               "getCheckedOrderedCodes" ->
                               {
                                   WorkerFunction { context, scope, _, _ ->
                                       context.newArray(scope, question.getCheckedOrderedCodes().toArray())
                                   }
                               }
                               "getCheckedOrdered" ->
                               {
                                   WorkerFunction { context, scope, _, _ ->
                                       context.newArray(scope,
                                           question.getAllCheckedOrdered()
                                               .map { x -> AnswerWrapper(question.getColumn(x.code), x, question) }
                                               .toTypedArray<Any>())
                                   }
                               }
                               "getVisibleCodes" ->
                               {
                                   WorkerFunction { context, scope, _, _ ->
                                       context.newArray(scope, question.getVisibleCodes().toArray())
                                   }
                               }
                               "isChecked" ->
                               {
                                   WorkerFunction { _, _, _, objects ->
                                       if (objects.size != 1)
                                       {
                                           throw WrappedException(JSException(R.string.js_wrong_argument_count, name, objects.size))
                                       }

                                       // The code is asserted non-null, so an argument
                                       // ValueConverter cannot convert fails the !! assertion.
                                       question.isChecked(ValueConverter.toLong(objects[0])!!)
                                   }
                               }
                               "hasVisible" ->
                               {
                                   // Computed when the property is read and returned as a boolean,
                                   // not as a function.
                                   question.hasVisibleAnswers()
                               }
                               "isAnswered" ->
                               {
                                   // Any non-null result of QuestionValidator.validate counts as
                                   // not answered.
                                   QuestionValidator.validate(question) == null
                               }
                               "visibleCount" ->
                               {
                                   // Adds 1 for each column that is not hidden or is
                                   // alwaysVisible. Three columns with one of them hidden and not
                                   // alwaysVisible give 2.
                                   question.columns
                                       .sumOf { x ->
                                        return@sumOf when(x.hideAnswer && !x.alwaysVisible)
                                               {
                                                   true -> 0 as Int
                                                   false -> 1
                                               }
                                   }
                               }
                               "rotateFromTo",
                               "randomizeFromTo" ->
                               {
                                   // Called as rotateFromTo(from, to [, shift]) or
                                   // randomizeFromTo(from, to); fewer than two arguments throw
                                   // js_wrong_argument_count.
                                   WorkerFunction { _, _, _, objects ->
                                       if (objects.size <= 1)
                                       {
                                           throw WrappedException(JSException(R.string.js_wrong_argument_count, name, objects.size))
                                       }

                                       val from = ValueConverter.toLong(objects[0])!!
                                       val to = ValueConverter.toLong(objects[1])!!
                                       // Codes are selected by value within the inclusive range,
                                       // in column order, not by position: with codes [5, 1, 7, 3]
                                       // and range 2 to 6 the selection is [5, 3].
                                       val codes = question.columns
                                           .map { column -> column.code }
                                           .filter { code -> code in from..to }
                                           .toTypedArray()

                                       if (name == "randomizeFromTo")
                                       {
                                           question.randomizeColumns(codes)
                                       }
                                       else if (name == "rotateFromTo")
                                       {
                                           // Only rotateFromTo reads a third argument; with two
                                           // arguments the shift is null.
                                           val shift = if (objects.size == 3) ValueConverter.toLong(objects[2]) else null
                                           question.rotateColumns(shift, codes)
                                       }
                                       Undefined.instance
                                   }
                               }
                               "rotateGroups",
                               "randomizeGroups" ->
                               {
                                   WorkerFunction { _, _, _, objects ->
                                       var projectShiftCounter = question.projectShiftCounter
                                       val mode = if (name == "rotateGroups") ShuffleMode.Rotate else ShuffleMode.Randomize

                                       // No arguments, or a lone number, are rejected. Because a
                                       // lone number is refused here, the group-size form below
                                       // always has a second argument at objects[1].
                                       if (objects.isEmpty() || (objects.size == 1 && ValueConverter.isLong(objects[0])))
                                       {
                                           throw WrappedException(JSException(R.string.js_wrong_argument_count, name, objects.size))
                                       }
                                       if (objects.size <= 3)
                                       {
                                           // Either explicit groups of codes or a group size followed by codes
                                           if (!ValueConverter.isLong(objects[0]))
                                           {
                                               // When the first argument is not a number it is read
                                               // as a matrix of code groups; for rotateGroups, a
                                               // second argument replaces the shift counter.
                                               val groups = ValueConverter.toLongMatrix(objects[0])
                                               if (name == "rotateGroups" && objects.size == 2)
                                               {
                                                   projectShiftCounter = ValueConverter.toLong(objects[1])!!
                                               }
                                               question.shuffleColumns(groups, name, projectShiftCounter, mode)
                                               return@WorkerFunction Undefined.instance
                                           }

                                           // When the first argument is a number it is the group
                                           // size, followed by the array of codes; a group size
                                           // that does not convert to an integer throws
                                           // js_wrong_argument. For rotateGroups a third argument
                                           // replaces the shift counter, so rotateGroups(2, [1, 2,
                                           // 3, 4], 1) shifts with counter 1.
                                           val groupSize = ValueConverter.toInteger(objects[0])
                                           val codes = ValueConverter.toLongArray(objects[1]).toList()
                                           if (groupSize == null)
                                           {
                                               throw WrappedException(JSException(R.string.js_wrong_argument))
                                           }

                                           if (name == "rotateGroups" && objects.size == 3)
                                           {
                                               projectShiftCounter = ValueConverter.toLong(objects[2])!!
                                           }
                                           question.shuffleColumns(groupSize, codes, name, projectShiftCounter, mode)
                                       }
                                       Undefined.instance
                                   }
                               }
                               else -> super.get(name, start)
                           }

            // Kotlin nulls from the branches reach scripts as undefined; the base-class result of
            // the else branch is returned unchanged.
            if (result == null)
            {
                result = Undefined.instance
            }

            return result
        }
    }

    override fun has(name: String?, scriptable: Scriptable?): Boolean {
        // Every served name is reported present even though it is never stored in the base
        // object's slots; other names defer to the base class, so properties added through put are
        // also found.
        if (knownProperties.contains(name))
        {
            return true
        }

        return super.has(name, scriptable)
    }

    companion object {
        /**
         * Every name that get serves by name. has reports them as present, and put refuses any of
         * them it does not handle, so a name added here without a write branch in put becomes
         * read-only.
         */
        private val knownProperties = hashSetOf("number", "type", "text", "plainText",
            "comment", "plainComment", "condition", "flags", "questionFlags", "surveyFlags", "minAnswerCount",
            "maxAnswerCount", "autoAnswerCode", "autoAnswerSec", "answerNumberFrom", "answerNumberTo",
            "allowedAttachmentsType", "minPhotoCount", "minAttachmentsCount", "maxPhotoCount", "maxAttachmentsCount",
            "photoCount", "attachmentsCount", "columnCount", "textLineCount", "outputColumnTemplate",
            "outputColumnTemplateOVN", "outputColumnTemplateOVT", "categoricalIndexes", "answer", "answers", "rows",
            "columns", "isAnswered", "latitude", "longitude", "address", "image", "imageUrl", "imagePlacement", "count",
            "visibleCount", "hasVisible", "openValueNum", "openValueInt", "openValueTxt", "reset", "getAll", "getCodes",
            "getVisibleCodes", "getVisible", "getCheckedCodes", "getCheckedOrderedCodes", "getChecked",
            "getCheckedOrdered", "getCheckedCode", "isChecked", "showAll", "hideAll", "show", "showCodes", "showOnly",
            "showOnlyCodes", "hide", "hideCodes", "hideOnly", "hideOnlyCodes", "showFromTo", "showOnlyFromTo",
            "hideFromTo", "randomize", "rotate", "randomizeFromTo", "rotateFromTo", "randomizeGroups", "rotateGroups",
            "setOrder", "add", "insert", "insertAfter", "remove", "load")

        /**
         * Names readable only on the six simple-choice types; get checks this set before resolving
         * a name, while put does not consult it.
         */
        private val regularChoicesQuestionProperties = hashSetOf("answers", "showAll",
            "hideAll", "show", "showOnly", "hide", "hideOnly", "hideOnlyCodes", "showCodes", "showOnlyCodes",
            "hideCodes", "showFromTo", "showOnlyFromTo", "hideFromTo", "getCheckedCodes", "getChecked",
            "getCheckedCode", "randomize", "rotate", "randomizeFromTo", "rotateFromTo", "randomizeGroups",
            "rotateGroups", "setOrder", "add", "insert", "insertAfter", "remove", "load")
    }
}
