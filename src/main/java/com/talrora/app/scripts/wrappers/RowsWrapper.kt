/*
 * RowsWrapper exposes a question's rows to Rhino JavaScript scripts as one scriptable object.
 * Integer and numeric-string property reads look up a row by its code and return a RowWrapper.
 * Named reads return either plain values (count, visibleCount, hasVisible, width) or
 * WorkerFunction callables that show, hide and reorder rows. During preprocessing, further
 * callables add, insert, remove or load rows. Every mutation works directly on question.rows and
 * question.answers, so changes are visible to anything else holding the same Question.
 */
package com.talrora.app.scripts.wrappers

import com.talrora.app.model.getRow
import com.talrora.app.model.hideAllRows
import com.talrora.app.model.hideOnlyRow
import com.talrora.app.model.hideRow
import com.talrora.app.model.hideRowsFromTo
import com.talrora.app.model.removeRow
import com.talrora.app.model.randomizeRows
import com.talrora.app.model.rotateRows
import com.talrora.app.model.setRowsOrder
import com.talrora.app.model.showAllRows
import com.talrora.app.model.showOnlyRow
import com.talrora.app.model.showRow
import com.talrora.app.model.showRowsFromTo
import com.talrora.app.model.showRowsOnlyFromTo
import com.talrora.app.model.shuffleRows
import com.talrora.app.scripts.JSException
import com.talrora.common.enums.QuestionType
import com.talrora.common.enums.ShuffleMode
import com.talrora.dal.entities.Interview
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import com.talrora.dal.models.SavedAnswer
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException
import app.logging.Logger
import ru.siisltd.surveystudio.R
import scripting.ValueConverter
import scripting.WorkerFunction
import java.util.NoSuchElementException

/**
 * The question supplies the rows being scripted, and interview.isPreProcessing decides whether the
 * row-editing methods may be called at all.
 */
class RowsWrapper(
    val question: Question,
    private val interview: Interview) : ScriptableObject() {


    companion object {
        /**
         * Names that has(name) reports as present and that put rejects as read-only; width is also
         * listed here, but put handles it before this set is consulted.
         */
        private val knownProperties = hashSetOf(
            "toString",
            "count",
            "visibleCount",
            "width",
            "getAll",
            "getCodes",
            "getVisibleCodes",
            "getVisible",
            "showAll",
            "hideAll",
            "show",
            "showCodes",
            "showOnly",
            "showOnlyCodes",
            "hide",
            "hideCodes",
            "hideOnly",
            "hideOnlyCodes",
            "showFromTo",
            "showOnlyFromTo",
            "hideFromTo",
            "hasVisible",
            "randomize",
            "rotate",
            "randomizeFromTo",
            "rotateFromTo",
            "randomizeGroups",
            "rotateGroups",
            "setOrder",

            // preprocessing methods
            "add",
            "insert",
            "insertAfter",
            "remove",
            "load"
        )

        /**
         * Subset of knownProperties that get refuses with a JSException whenever the interview is
         * not in preprocessing.
         */
        private val onlyPreprocessingMethods = hashSetOf(
            "add",
            "insert",
            "insertAfter",
            "remove",
            "load"
        )
    }

    /**
     * Holds whatever the script last assigned to width, stored via toString. It stays null until
     * assigned, and get turns that null into Undefined through its trailing elvis.
     */
    private var width: String? = null

    override fun getClassName(): String {
        return RowsWrapper::class.java.name
    }

    /**
     * The integer index is treated as a row code, not a list position. For example, with row codes
     * 10 and 20, rows[10] yields a wrapper and rows[0] yields Undefined.
     */
    override fun get(index: Int, start: Scriptable): Any {
        return getRowByCode(index.toLong())
    }

    /**
     * Uses the same code-based test as get(index), so has and get agree on which indexes exist.
     */
    override fun has(index: Int, start: Scriptable?): Boolean{
        return question.rows.any { it.code == index.toLong() }
    }

    /**
     * Scripts may assign width freely. Assigning any other known name throws, and any unknown name
     * is stored as an ordinary JS property by ScriptableObject.
     */
    override fun put(name: String, start: Scriptable, value: Any) {
        if (name == "width") {
            width = value.toString()
        }
        else if (knownProperties.contains(name)) {
            throw WrappedException(JSException(R.string.js_non_writable_property))
        }
        else {
            super.put(name, start, value)
        }
    }

    /**
     * Takes the first row whose code matches. Each call builds a new RowWrapper around that row,
     * and the result is Undefined when no row has the code.
     */
    private fun getRowByCode(code: Long): Any {
        val row = question.rows.firstOrNull { it.code == code }
            ?: return Undefined.instance

        return RowWrapper(question, row, interview)
    }

    /**
     * Known names report true even outside preprocessing, where get would throw for the editing
     * methods. Numeric-string names are not matched against row codes here.
     */
    override fun has(name: String, start: Scriptable?): Boolean{
        if (knownProperties.contains(name)) {
            return true
        }

        return super.has(name, start)
    }

    /**
     * Picks the list that holds a question's row-like items. Table-type questions keep them in
     * rows, choice-type questions keep them in columns, and every other type yields an empty list.
     * Only load uses this, for QuestionWrapper sources.
     */
    private fun selectRows(question: Question): List<Answer> {
        return when(question.type) {
            QuestionType.Table_Text,
            QuestionType.Table_Numeric,
            QuestionType.Table_Rating,
            QuestionType.GrouppingAndRanking,
            QuestionType.Table_SingleChoice,
            QuestionType.Table_MultipleChoice -> question.rows
            QuestionType.SingleChoice,
            QuestionType.MultipleChoice,
            QuestionType.ClickTest_Text,
            QuestionType.Ranking,
            QuestionType.Dropdown_SingleChoice,
            QuestionType.Dropdown_MultipleChoice -> question.columns
            else -> emptyList()
        }
    }

    /**
     * Any name that parses as a Long, such as "10" or "-5", is handled only as a row code and
     * never reaches the named properties below. Non-numeric names throw NumberFormatException,
     * which is swallowed here.
     */
    override fun get(name: String, start: Scriptable): Any {
        try {
            return getRowByCode(name.toLong())
        }
        catch (e: NumberFormatException) {
            // not a row code, continue with named properties
        }

        // This check runs before dispatch, so restricted names fail even when the script only
        // reads them without calling them.
        val preprocessing = interview.isPreProcessing
        if (!preprocessing && onlyPreprocessingMethods.contains(name)) {
            throw WrappedException(JSException(
                R.string.js_allowed_only_in_preprocessing,
                name
            ))
        }

        // Any branch that evaluates to null, in practice only an unset width, is converted to
        // Undefined by the elvis after the when.
        return when (name) {
                "count" -> {
                    // Counts every row, hidden or not.
                    question.rows.size
                }
                "visibleCount" -> {
                    // A row counts as visible if alwaysVisible is set, even when hideAnswer is
                    // true; otherwise it is visible only while hideAnswer is false.
                    question.rows.count { it.alwaysVisible || !it.hideAnswer }
                }
                "getAll" -> WorkerFunction { ctx, scope, _, _ ->
                    ctx.newArray(
                        scope,
                        question.rows.map {code ->
                            RowWrapper(question, code, interview)
                        }.toTypedArray<Any>()
                    )
                }
                "getCodes" -> WorkerFunction { ctx, scope, _, _ ->

                    ctx.newArray(
                        scope,
                        ArrayList(question.rows.map {
                            // The codes are copied into an ArrayList and turned into an Object
                            // array, which is the form ctx.newArray accepts.
                            it.code
                        }).toArray()
                    )
                }
                "getVisible" -> WorkerFunction { ctx, scope,  _, _ ->
                    ctx.newArray(
                        scope,
                        question.rows
                            .filter { it.alwaysVisible || !it.hideAnswer }
                            .map { row ->
                                RowWrapper(question, row, interview)
                            }.toTypedArray<Any>()
                    )
                }
                "getVisibleCodes" -> WorkerFunction { ctx, scope,  _, _ ->
                    ctx.newArray(
                        scope,
                        ArrayList(question.rows
                            .filter { it.alwaysVisible || !it.hideAnswer }
                            .map { row ->
                                row.code
                            }).toArray()
                    )
                }
                "showAll" -> WorkerFunction { _, _, _, _ ->
                    question.showAllRows()
                    // Each mutator returns Undefined, so the script call evaluates to undefined.
                    Undefined.instance
                }
                "hideAll" -> WorkerFunction { _, _, _, _ ->
                    question.hideAllRows()
                    Undefined.instance
                }
                "show", "showCodes" -> WorkerFunction { _, _, _, args ->
                    question.showRow(ValueConverter.collectIds(args))

                    // show and showCodes share one implementation, with the ids gathered from all
                    // arguments by ValueConverter.collectIds.
                    Undefined.instance
                }
                "showOnly", "showOnlyCodes" -> WorkerFunction { _, _, _, args ->
                    question.showOnlyRow(ValueConverter.collectIds(args))
                    // showOnly and showOnlyCodes share one implementation, taking ids from every
                    // argument the same way show does.
                    Undefined.instance
                }
                "hide", "hideCodes" -> WorkerFunction { _, _, _, args ->
                    question.hideRow(ValueConverter.collectIds(args))

                    // hide and hideCodes share one implementation, taking ids from every argument
                    // the same way show does.
                    Undefined.instance
                }
                "hideOnly", "hideOnlyCodes" -> WorkerFunction { _, _, _, args ->
                    question.hideOnlyRow(ValueConverter.collectIds(args))

                    // hideOnly and hideOnlyCodes share one implementation, taking ids from every
                    // argument the same way show does.
                    Undefined.instance
                }
                "showFromTo", "showOnlyFromTo", "hideFromTo"  -> WorkerFunction { _, _, _, args ->
                    if (args.size != 2) {
                        // The three range methods require exactly a from code and a to code.
                        throw WrappedException(JSException(
                            R.string.js_wrong_argument_count,
                            name,
                            args.size
                        ))
                    }
                    // toLong may yield null, in which case the !! below throws
                    // NullPointerException rather than a JSException.
                    val from =  ValueConverter.toLong(args[0])
                    val to = ValueConverter.toLong(args[1])
                    // name is captured from the enclosing get call, which is how one function body
                    // serves all three range methods.
                    when (name) {
                        "hideFromTo" -> {
                            question.hideRowsFromTo(from!!, to!!)
                        }
                        "showFromTo" -> {
                            question.showRowsFromTo(from!!, to!!)
                        }
                        "showOnlyFromTo" -> {
                            question.showRowsOnlyFromTo(from!!, to!!)
                        }
                    }

                    Undefined.instance
                }
                "hasVisible" -> {
                    // hasVisible is a plain boolean property, not a function, and uses the same
                    // visibility test as visibleCount.
                    question.rows.any { it.alwaysVisible || !it.hideAnswer }
                }
                "randomize" -> WorkerFunction { _, _, _, args ->
                    try {
                        // With no arguments all rows are randomized. A single numeric array limits
                        // randomizing to those codes, and any other argument shape throws.
                        when {
                            args.isEmpty() -> {
                                question.randomizeRows(null)
                            }
                            args.size == 1 && ValueConverter.isNumericArray(args[0]) -> {
                                val codes = ValueConverter.toLongArray(args[0])
                                question.randomizeRows(codes)
                            }
                            else -> throw WrappedException(
                                JSException(
                                    R.string.js_wrong_argument_count,
                                    name,
                                    args.size
                                )
                            )
                        }
                    }
                    catch (e: NoSuchElementException) {}
                    // A NoSuchElementException raised inside randomizeRows is caught above, so the
                    // script still receives undefined.
                    Undefined.instance
                }
                "randomizeFromTo", "rotateFromTo" -> WorkerFunction { _, _, _, args ->
                    if (args.size <= 1) {
                        // Requires at least from and to. A third argument is read only by
                        // rotateFromTo, and any further arguments are ignored.
                        throw WrappedException(JSException(
                            R.string.js_wrong_argument_count,
                            name,
                            args.size
                        ))
                    }


                    val from =  ValueConverter.toLong(args[0])!!
                    val to = ValueConverter.toLong(args[1])!!
                    val allRows = question.rows.map {
                        it.code
                    }

                    // The range is inclusive on code values and keeps the rows' current list
                    // order. For example, codes 5,1,3,8 with from 1 and to 5 give [5,1,3].
                    val rowCodes =  allRows
                        .filter { from <= it && it <= to }
                        .toTypedArray()

                    when (name) {
                        "randomizeFromTo" -> {
                            question.randomizeRows(rowCodes)
                        }
                        "rotateFromTo" -> {
                            // The shift is passed only when exactly three arguments are given;
                            // otherwise rotateRows gets null.
                            var shiftCounter = if (args.size == 3) ValueConverter.toLong(args[2]) else null
                            question.rotateRows(shiftCounter, rowCodes)
                        }

                    }
                    Undefined.instance
                }
                "rotate" -> WorkerFunction { _, _, _, args ->
                    try {
                        // The branch order matters: rotate([1,2]) is caught by the numeric-array
                        // test first and treated as codes, while rotate(2) falls through to the
                        // shift case.
                        when {
                            args.isEmpty() -> {
                                question.rotateRows(null, null)
                            }
                            args.size == 1 && ValueConverter.isNumericArray(args[0]) -> {
                                val codes = ValueConverter.toLongArray(args[0])
                                question.rotateRows(null, codes)
                            }
                            args.size == 1 -> {
                                val shiftCounter = ValueConverter.toLong(args[0])
                                question.rotateRows(shiftCounter, null)
                            }
                            args.size == 2 -> {
                                // With two arguments the codes come first and the shift second,
                                // the reverse of rotateFromTo's argument order.
                                val codes = ValueConverter.toLongArray(args[0])
                                val shiftCounter = ValueConverter.toLong(args[1])
                                question.rotateRows(shiftCounter, codes)
                            }
                            else -> throw WrappedException(
                                JSException(
                                    R.string.js_wrong_argument_count,
                                    name,
                                    args.size
                                )
                            )
                        }
                    }
                    catch (e: NoSuchElementException) {}
                    Undefined.instance
                }
                "randomizeGroups", "rotateGroups" -> WorkerFunction { _, _, _, args ->
                    var shiftCounter = question.projectShiftCounter
                    // variable for merging randomize and rotate calls
                    val shuffleRowsMode = if (name == "rotateGroups") ShuffleMode.Rotate else ShuffleMode.Randomize
                    if (args.size > 3) {
                        // More than three arguments return undefined without changing anything.
                        return@WorkerFunction Undefined.instance
                    }


                    if (args.isEmpty()) {
                        throw WrappedException(JSException(
                            R.string.js_wrong_argument_count,
                            name,
                            args.size
                        ))
                    }
                    // The first argument selects the mode. A number gives fixed-size groups taken
                    // from the codes in args[1], as in rotateGroups(2, [1,2,3,4], 1). Anything
                    // else is read as a matrix of explicit groups, as in
                    // rotateGroups([[1,2],[3,4]], 1).
                    val isOneGroupMode = ValueConverter.isLong(args[0])
                    if (!isOneGroupMode) {
                        val groups = ValueConverter.toLongMatrix(args[0])
                        if (name == "rotateGroups" && args.size == 2)
                            // In matrix mode a shift is read only for rotateGroups with exactly
                            // two arguments.
                            shiftCounter = ValueConverter.toLong(args[1])!!

                        question.shuffleRows(groups, name, shiftCounter, shuffleRowsMode)
                    }
                    else {
                        // groupSize may be null here; that is checked only after the argument
                        // count and the code conversion below.
                        val groupSize = ValueConverter.toInteger(args[0])
                        if (args.size < 2) {
                            throw WrappedException(JSException(
                                R.string.js_wrong_argument_count,
                                name,
                                args.size
                            ))
                        }
                        val groupCodes =  ValueConverter.toLongArray(args[1]).toList()
                        if (groupSize == null) {
                            throw WrappedException(JSException(
                                    R.string.js_wrong_argument
                            ))
                        }
                        if (name == "rotateGroups" && args.size == 3)
                            // In group-size mode the shift is the third argument.
                            shiftCounter = ValueConverter.toLong(args[2])!!

                            question.shuffleRows(groupSize, groupCodes, name, shiftCounter, shuffleRowsMode)
                    }
                    Undefined.instance
                }
                "setOrder" -> WorkerFunction { _, _, _, args ->
                    if (args.size != 1) {
                        throw WrappedException(JSException(
                            R.string.js_wrong_argument_count,
                            name,
                            args.size
                        ))
                    }
                    // The whole new order comes from a single array argument.
                    val order = ValueConverter.toLongArray(args[0])
                    question.setRowsOrder(order)
                    Undefined.instance
                }
                "width" -> {
                    // Returns the stored string, or null before any assignment, which becomes
                    // Undefined.
                    width
                }
                //Preprocessing methods
                "insert", "insertAfter" -> WorkerFunction { _, _, _, args ->
                    if (args.size != 3) {
                        throw WrappedException(JSException(
                            R.string.js_wrong_argument_count,
                            name,
                            args.size
                        ))
                    }

                    val anchorId = ValueConverter.toLong(args[0])!!
                    val newRowId = ValueConverter.toLong(args[1])!!

                    // The duplicate check runs before the anchor lookup, and neither failure
                    // leaves rows or answers changed.
                    if (question.getRow(newRowId) != null) {
                        throw WrappedException(JSException(
                            R.string.js_row_already_exists,
                            newRowId
                        ))
                    }

                    // The row text is args[2] converted with toString.
                    val newRow = Answer(newRowId, args[2].toString())
                    val anchorRowIndex = question.rows.indexOfFirst { it.code == anchorId }
                    if (anchorRowIndex == -1) {
                        throw WrappedException(JSException(R.string.js_row_not_found))
                    }
                    val insertionIndex = if (name == "insertAfter") anchorRowIndex + 1 else anchorRowIndex
                    // Rows are updated first; saved answers for the new row follow according to
                    // question type.
                    question.rows.add(insertionIndex, newRow)

                    // also we need to update answers for current question
                    when(question.type) {
                        QuestionType.Table_Text,
                        QuestionType.Table_Numeric,
                        QuestionType.Table_Rating -> {
                            val columnCode = 0L

                            // One saved answer is built for the new row, with column code 0 as its
                            // first argument.
                            val newSavedAnswer = SavedAnswer(columnCode, newRowId)
                            // answers are kept in the same order as their corresponding rows,
                            // so the saved answer is inserted next to the last anchor row answer.
                            //
                            // anchor column in that case is permanent column with code 0L, so
                            // we can just search for last row saved answer
                            val anchorSavedAnswerIndex = question.answers.indexOfLast { it.row == anchorId }
                            // With no saved answer for the anchor row, the new one is appended, so
                            // answer order may no longer follow row order.
                            if (anchorSavedAnswerIndex == -1) {
                                Logger.log("Failed to find insertion index for saved answer inside RowsWrapper. Inserting to the end of list.")
                                question.answers.add(newSavedAnswer)
                            }
                            else {
                                // For insert the new answer takes the anchor answer's index, which
                                // puts it just before the last anchor-row answer.
                                val saveAnswersInsertionIndex =
                                    if (name == "insertAfter") anchorSavedAnswerIndex + 1
                                    else anchorSavedAnswerIndex
                                question.answers.add(saveAnswersInsertionIndex, newSavedAnswer)
                            }
                        }

                        QuestionType.GrouppingAndRanking,
                        QuestionType.Table_SingleChoice,
                        QuestionType.Table_MultipleChoice -> {
                            // One saved answer is built per column, each paired with the new row
                            // code.
                            val newAnswers = question.columns.map { column ->
                                SavedAnswer(column.code, newRowId)
                            }

                            // Each answer is placed by its own search, so indexes are recomputed
                            // after every earlier insertion shifts the list.
                            newAnswers.forEach { newSavedAnswer ->
                                // in case of groupping and ranking and array questions we need to search
                                // for last column saved answer.
                                val anchorSavedAnswerIndex = question.answers.indexOfLast { answer ->
                                    answer.code == newSavedAnswer.code && answer.row == anchorId
                                }
                                if (anchorSavedAnswerIndex == -1) {
                                    Logger.log("Failed to find insertion index for saved answer inside RowsWrapper. Inserting to the end of list.")
                                    question.answers.add(newSavedAnswer)
                                }
                                else {
                                    val saveAnswersInsertionIndex =
                                        if (name == "insertAfter") anchorSavedAnswerIndex + 1
                                        else anchorSavedAnswerIndex
                                    question.answers.add(saveAnswersInsertionIndex, newSavedAnswer)
                                }
                            }
                        }

                        // no need
                        QuestionType.SingleChoice,
                        QuestionType.MultipleChoice,
                        QuestionType.ClickTest_Text,
                        QuestionType.Ranking,
                        QuestionType.Dropdown_SingleChoice,
                        QuestionType.Dropdown_MultipleChoice -> {
                        }
                        else -> {
                            // others don't use row object
                        }
                    }

                    // Returning a wrapper for the new row lets the script keep working with it
                    // straight away.
                    RowWrapper(question, newRow, interview)
                }
                "add" -> WorkerFunction { _, _, _, args ->
                    if (args.size != 2) {
                        throw WrappedException(
                            JSException(
                                R.string.js_wrong_argument_count,
                                name,
                                args.size
                            )
                        )
                    }

                    // A non-convertible code makes toLong yield null, and the !! then throws
                    // NullPointerException.
                    val newRowCode = ValueConverter.toLong(args[0])!!

                    if (question.getRow(newRowCode) != null) {
                        throw WrappedException(
                            JSException(
                                R.string.js_row_already_exists,
                                newRowCode
                            )
                        )
                    }

                    val newRow = Answer(newRowCode, args[1].toString())
                    question.rows.add(newRow)

                    // also we need to update answers for current question
                    when (question.type) {
                        QuestionType.Table_Text,
                        QuestionType.Table_Numeric,
                        QuestionType.Table_Rating -> {
                            val columnCode = 0L
                            val newSavedAnswer = SavedAnswer(columnCode, newRowCode)
                            // The answer is appended at the end of the list with no position
                            // search, matching the row's place at the end of rows.
                            question.answers.add(newSavedAnswer)
                        }

                        QuestionType.GrouppingAndRanking,
                        QuestionType.Table_SingleChoice,
                        QuestionType.Table_MultipleChoice -> {
                            // One saved answer per column is appended at the end, in the order of
                            // question.columns.
                            val newAnswers = question.columns.map { column ->
                                SavedAnswer(column.code, newRowCode)
                            }

                            newAnswers.forEach { savedAnswer ->
                                question.answers.add(savedAnswer)
                            }
                        }

                        // no need
                        QuestionType.SingleChoice,
                        QuestionType.MultipleChoice,
                        QuestionType.ClickTest_Text,
                        QuestionType.Ranking,
                        QuestionType.Dropdown_SingleChoice,
                        QuestionType.Dropdown_MultipleChoice -> {
                        }
                        else -> {
                            // others don't use row object
                        }
                    }

                    RowWrapper(question, newRow, interview)
                }
                "remove" -> WorkerFunction { _, _, _, args ->
                    if (args.size != 1) {
                        throw WrappedException(JSException(
                            R.string.js_wrong_argument_count,
                            name,
                            args.size
                        ))
                    }

                    // Accepts either a RowWrapper or a number. A number goes through Kotlin's
                    // toLong, so 3.7 becomes code 3.
                    val row = args[0]

                    val rowCode = when (row) {
                        is RowWrapper -> {
                            row.row.code
                        }

                        is Number -> {
                            row.toLong()
                        }

                        else -> {
                            // Any other argument type throws, including strings that contain a
                            // numeric code.
                            throw WrappedException(JSException(R.string.js_row_not_found))
                        }
                    }

                    // Only removeRow is called here, and question.answers is not touched in this
                    // method.
                    question.removeRow(rowCode)

                    Undefined.instance
                }

                "load" -> WorkerFunction { _, _, _, args ->
                    if (args.size != 1) {
                        throw WrappedException(JSException(
                            R.string.js_wrong_argument_count,
                            name,
                            args.size
                        ))
                    }

                    // load replaces all current rows with entries taken from another scripted
                    // question object.
                    val source = args[0]

                    // toList takes a snapshot before rows are cleared. Without it, rows.load(rows)
                    // would clear the very list it is about to read from and end up with no rows.
                    val rowsToLoad = when(source) {
                        is QuestionWrapper -> selectRows(source.question)
                        is AnswersWrapper -> source.question.columns
                        is ColumnsWrapper -> source.question.columns
                        is RowsWrapper -> source.question.rows
                        else -> {
                            throw WrappedException(JSException(
                                R.string.js_wrong_argument,
                                name,
                                args.size
                            ))
                        }
                    }.toList()

                    // question.answers is left unchanged, unlike add and insert, which add saved
                    // answers.
                    question.rows.clear()
                    rowsToLoad.forEach {
                        // A new Answer is built from each source entry instead of adding the
                        // source objects themselves.
                        question.rows.add(
                            Answer(it)
                        )
                    }

                    Undefined.instance
                }
                "toString" -> {
                    // Returns a function, so scripts call rows.toString() to get the Kotlin
                    // toString of this wrapper.
                    WorkerFunction { _, _, _, _ -> this.toString() }
                }
                else -> {
                    // Any other name falls back to ScriptableObject's own properties, including
                    // those the script stored through put.
                    val builtInProp = super.get(name, start)
                    builtInProp
                }
            }
            ?: Undefined.instance

    }
}
