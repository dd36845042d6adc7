/*
 * Exposes one question's answer list to Rhino scripts as a JavaScript object. A numeric member
 * name or index is read as an answer code and resolves to an AnswerWrapper for that column; any
 * other name goes through guards and then either builds a WorkerFunction around one of the inner
 * function classes or returns a value computed at lookup time. The inner classes all read and
 * mutate the same question's columns and answers lists, and rowCode selects which table row the
 * checked-state methods look at. The mutating methods are allowed only while the interview is
 * preprocessing, and names in the built-in member set cannot be overwritten by scripts.
 */
package com.talrora.app.scripts.wrappers

import com.talrora.app.model.*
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
import ru.siisltd.surveystudio.R
import scripting.ValueConverter
import scripting.WorkerFunction

/**
 * rowCode, when non-null, selects the row whose saved answers the lookups and checked-state
 * methods use; interview supplies only the isPreProcessing flag that gates the mutating methods.
 */
class AnswersWrapper(
    val question: Question,
    private val rowCode: Long?,
    private val interview: Interview
) : ScriptableObject() {
    companion object {
        /**
         * Methods that change the answer list. get throws for these names unless
         * interview.isPreProcessing is true, so scripts can add, insert, remove or load answers
         * only during preprocessing.
         */
        private val onlyPreprocessingMethods: HashSet<String> = hashSetOf(
            "add",
            "insert",
            "insertAfter",
            "remove",
            "load"
        )

        /**
         * Methods that read checked state. get rejects these names unless the question type is one
         * of the nine choice-like types listed there.
         */
        private val onlyChoicesQuestionMethods: HashSet<String> = hashSetOf(
            "getCheckedCodes",
            "getChecked",
            "getCheckedCode"
        )

        /**
         * Names that scripts see as built-in members: has reports them as present even though they
         * are never stored, and put refuses to overwrite them, so a script cannot replace a method
         * with its own value.
         */
        private val knownProperties: HashSet<String> = hashSetOf(
            "toString",
            "count",
            "visibleCount",
            "getAll",
            "getCodes",
            "getVisibleCodes",
            "getVisible",
            "getCheckedCodes",
            "getChecked",
            "getCheckedCode",
            "isChecked",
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
            "add",
            "insert",
            "insertAfter",
            "remove",
            "load"
        )
    }

    /**
     * Index access such as answers[3] is treated as the answer code 3, not the fourth position,
     * and goes through the private Long lookup.
     */
    override fun get(index: Int, start: Scriptable): Any? {
        return get(index.toLong())
    }

    override fun getClassName(): String {
        return this.javaClass.name
    }

    /**
     * True when some column has a code equal to the index, so the JavaScript `in` test checks
     * answer codes rather than positions.
     */
    override fun has(index: Int, scriptable: Scriptable?): Boolean {
        return question.columns.any { it.code == index.toLong() }
    }

    /**
     * Assigning to a built-in member throws a script error; any other name is stored as an
     * ordinary property and can later be read through the else branch of get.
     */
    override fun put(name: String, start: Scriptable, `val`: Any?) {
        if (knownProperties.contains(name)) {
            throw WrappedException(JSException(R.string.js_non_writable_property))
        }
        super.put(name, start, `val`)
    }

    /**
     * Returns an AnswerWrapper for the column whose code is l, or Undefined when none matches. The
     * saved answer is fetched with the third argument true and then asserted non-null, so this
     * path relies on getSavedAnswer producing an answer for every existing column.
     */
    private fun get(l: Long): Any {
        val column = question.columns.find { it.code == l }
        return if (column != null) {
            val savedAnswer = question.getSavedAnswer(column.code, rowCode, true)!!
            AnswerWrapper(column, savedAnswer, question)
        } else
            Undefined.instance
    }


    /**
     * Built-in member names count as present without being stored; any other name falls back to
     * the stored properties.
     */
    override fun has(name: String, scriptable: Scriptable?): Boolean {
        if (knownProperties.contains(name))
            return true
        return super.has(name, scriptable)
    }

    /**
     * A name that parses as a Long, for example "12", is handled as answer code 12 and returns at
     * once; every other name lands in the NumberFormatException branch, where the guards run and
     * the name is dispatched.
     */
    @Suppress("RedundantNullableReturnType")
    override fun get(name: String, start: Scriptable): Any? {
        try {
            return get(name.toLong())
        } catch (e: NumberFormatException) {
            // The preprocessing check runs when the member is looked up, not when it is called, so
            // even reading answers.add outside preprocessing throws.
            if (!interview.isPreProcessing && onlyPreprocessingMethods.contains(name))
                throw WrappedException(JSException(R.string.js_allowed_only_in_preprocessing, name))
            // Checked-state methods requested on a question of any other type, such as Text, throw
            // here before a function object is built.
            if (onlyChoicesQuestionMethods.contains(name) && question.type != QuestionType.SingleChoice
                && question.type != QuestionType.MultipleChoice
                && question.type != QuestionType.ClickTest_Text
                && question.type != QuestionType.Dropdown_SingleChoice
                && question.type != QuestionType.Dropdown_MultipleChoice
                && question.type != QuestionType.GrouppingAndRanking
                && question.type != QuestionType.Table_SingleChoice
                && question.type != QuestionType.Table_MultipleChoice
                && question.type != QuestionType.Ranking
            )
                throw WrappedException(JSException(R.string.js_method_only_for_choices, name))

            // Most names yield a new WorkerFunction on each lookup. hasVisible, count and
            // visibleCount are computed here and returned as plain values, so scripts read them as
            // properties instead of calling them. A column counts as visible when hideAnswer is
            // false or alwaysVisible is true. Names not matched fall back to the stored
            // properties.
            val result = when (name) {
                "showCodes", "hideCodes", "showOnlyCodes", "hideOnlyCodes",
                "show", "hide", "showOnly", "hideOnly" -> WorkerFunction(ShowHideCodesFunction(name, this))
                "showAll", "hideAll" -> WorkerFunction(ShowHideAllFunction(name, this))
                "randomize" -> WorkerFunction(RandomizeFunction(name))
                "rotate" -> WorkerFunction(RotateFunction(name))
                "showFromTo", "showOnlyFromTo", "hideFromTo" -> WorkerFunction(ShowHideFromToFunction(name, this))
                "randomizeFromTo", "rotateFromTo" -> WorkerFunction(FromToFunction(name))
                "randomizeGroups", "rotateGroups" -> WorkerFunction(ShuffleFunction(name))
                "add" -> WorkerFunction(AddFunction(name))
                "insert", "insertAfter" -> WorkerFunction(InsertFunction(name))
                "remove" -> WorkerFunction(RemoveFunction(name))
                "load" -> WorkerFunction(LoadFunction(name))
                "getAll" -> WorkerFunction(GetAllFunction())
                "getVisible" -> WorkerFunction(GetVisibleFunction())
                "getChecked" -> WorkerFunction(GetCheckedFunction())
                "getCheckedCodes" -> WorkerFunction(CheckedCodesFunction())
                "isChecked" -> WorkerFunction(IsCheckedFunction(name))
                "getCheckedCode" -> WorkerFunction(CheckedCodeFunction())
                "getCheckedOrderedCodes" -> WorkerFunction(CheckedOrderedCodesFunction())
                "getCheckedOrdered" -> WorkerFunction(CheckedOrderedFunction())
                "getCodes" -> WorkerFunction(GetCodesFunction())
                "getVisibleCodes" -> WorkerFunction(VisibleCodesFunction())
                "hasVisible" -> question.columns.any { !it.hideAnswer || it.alwaysVisible }
                "count" -> question.columns.size
                "visibleCount" -> question.columns.count { !it.hideAnswer || it.alwaysVisible }
                "toString" -> WorkerFunction(ToStringFunction())
                "setOrder" -> WorkerFunction(SetOrderFunction(name))
                else -> super.get(name, start)
            }
            // super.get may yield null for a missing property; that is turned into Undefined so
            // scripts see undefined.
            return result ?: Undefined.instance
        }
    }

    /**
     * Serves show, hide, showOnly, hideOnly and their Codes spellings; each pair calls the same
     * question method, so the two spellings behave identically.
     */
    private inner class ShowHideCodesFunction(private val name: String, private val wrapper: AnswersWrapper) :
        (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            // All arguments are gathered into one collection of codes by ValueConverter.collectIds
            // before the question method is chosen.
            val ids = ValueConverter.collectIds(args)
            when (name) {
                "hide", "hideCodes" -> wrapper.question.hide(ids)
                "show", "showCodes" -> wrapper.question.show(ids)
                "hideOnly", "hideOnlyCodes" -> wrapper.question.hideOnly(ids)
                "showOnly", "showOnlyCodes" -> wrapper.question.showOnly(ids)
            }
            // Always returns undefined, so these calls cannot be chained.
            return Undefined.instance
        }
    }

    /**
     * showAll and hideAll ignore any arguments passed to them.
     */
    private inner class ShowHideAllFunction(private val name: String, private val wrapper: AnswersWrapper) :
        (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            when (name) {
                "showAll" -> wrapper.question.showAll()
                "hideAll" -> wrapper.question.hideAll()
            }
            return Undefined.instance
        }
    }

    private inner class ShowHideFromToFunction(private val name: String, private val wrapper: AnswersWrapper) :
        (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            // Exactly two arguments are needed, the from and to codes; both must convert to
            // non-null Longs, or the non-null assertion throws.
            if (args.size != 2)
                throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
            val from = ValueConverter.toLong(args[0])!!
            val to = ValueConverter.toLong(args[1])!!
            when (name) {
                "hideFromTo" -> wrapper.question.hideFromTo(from, to)
                "showFromTo" -> wrapper.question.showFromTo(from, to)
                "showOnlyFromTo" -> wrapper.question.showOnlyFromTo(from, to)
            }
            return Undefined.instance
        }
    }

    /**
     * Selects the codes of existing columns within from..to inclusive, keeping the current column
     * order, and passes them on. For columns coded 1, 2, 5, 9 with from 2 and to 5 the selection
     * is [2, 5]; with from greater than to it is empty.
     */
    private inner class FromToFunction(private val name: String) :
        (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            // At least two arguments are needed; a third one is read only by rotateFromTo.
            if (args.size <= 1)
                throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
            val from = ValueConverter.toLong(args[0])!!
            val to = ValueConverter.toLong(args[1])!!
            var columns = question.columns.map { it.code }.filter { it in from..to }.toTypedArray()
            if (name == "randomizeFromTo")
                question.randomizeColumns(columns)
            else if (name == "rotateFromTo") {
                var l: Long? = null
                // rotateFromTo takes an optional third argument as the shift code; without it null
                // is passed and rotateColumns decides the shift.
                if (args.size == 3) {
                    l = ValueConverter.toLong(args[2])
                }
                question.rotateColumns(l, columns)
            }
            return Undefined.instance
        }
    }

    /**
     * Serves randomizeGroups and rotateGroups in two forms: (number, list[, seed]) and (matrix[,
     * seed]). The seed defaults to question.projectShiftCounter and is replaced by the last
     * argument only for rotateGroups.
     */
    private inner class ShuffleFunction(private val name: String) :
        (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            // More than three arguments return undefined without shuffling, while zero arguments
            // throw a wrong-count error.
            if (args.size > 3)
                return Undefined.instance
            if (args.isEmpty())
                throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
            var seed: Long = question.projectShiftCounter
            val mode = if (name == "rotateGroups") ShuffleMode.Rotate else ShuffleMode.Randomize
            // A numeric first argument selects the (number, list) form, which needs the list as
            // the second argument.
            if (ValueConverter.isLong(args[0])) {
                if (args.size < 2)
                    throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
                val number = ValueConverter.toInteger(args[0])
                val list = ValueConverter.toLongArray(args[1]).toList()
                // The list is converted before this null check, so a bad list argument fails
                // before a bad number is reported.
                if (number == null)
                    throw WrappedException(JSException(R.string.js_wrong_argument))
                if (name == "rotateGroups" && args.size == 3)
                    seed = ValueConverter.toLong(args[2])!!
                question.shuffleColumns(number, list, name, seed, mode)
            } else {
                // Any non-numeric first argument is read as a matrix of codes.
                val matrix = ValueConverter.toLongMatrix(args[0])
                // In this form the seed is the second argument, for example rotateGroups([[1, 2],
                // [3, 4]], 7) uses seed 7 instead of projectShiftCounter.
                if (name == "rotateGroups" && args.size == 2)
                    seed = ValueConverter.toLong(args[1])!!
                question.shuffleColumns(matrix, name, seed, mode)
            }
            return Undefined.instance
        }

    }

    /**
     * randomize() passes null and leaves the choice of columns to randomizeColumns;
     * randomize([codes]) passes those codes. Any other argument shape throws a wrong-count error.
     */
    private inner class RandomizeFunction(private val name: String) :
        (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            try {
                if (args.isEmpty()) {
                    question.randomizeColumns(null)
                } else if (args.size == 1 && ValueConverter.isNumericArray(args[0])) {
                    val columns = ValueConverter.toLongArray(args[0])
                    question.randomizeColumns(columns)
                } else {
                    throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
                }
            } catch (e: NoSuchElementException) {
            }
            return Undefined.instance
        }

    }

    /**
     * Serves rotate in four forms: no arguments, a code array, a single shift code, or (array,
     * shift code); any other count throws.
     */
    private inner class RotateFunction(private val name: String) :
        (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            try {
                when {
                    args.isEmpty() ->
                        question.rotateColumns(null, null)
                    // The array test comes before the single-value branch, so rotate([1, 2])
                    // rotates those codes instead of being read as a shift code.
                    args.size == 1 && ValueConverter.isNumericArray(args[0]) -> {
                        val columns = ValueConverter.toLongArray(args[0])
                        question.rotateColumns(null, columns)
                    }
                    args.size == 1 -> {
                        val shiftCode = ValueConverter.toLong(args[0])
                        question.rotateColumns(shiftCode, null)
                    }
                    args.size == 2 -> {
                        val columns = ValueConverter.toLongArray(args[0])
                        val shiftCode = ValueConverter.toLong(args[1])
                        question.rotateColumns(shiftCode, columns)
                    }
                    else ->
                        throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
                }
            } catch (e: NoSuchElementException) {
            }
            return Undefined.instance
        }

    }

    /**
     * remove accepts either an AnswerWrapper, whose answer code is used, or a number; any other
     * value throws an answer-not-found error.
     */
    private inner class RemoveFunction(private val name: String) :
        (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            if (args.size != 1)
                throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
            val code: Long = when (args[0]) {
                is AnswerWrapper -> (args[0] as AnswerWrapper).answer!!.code
                is Number -> (args[0] as Number).toLong()
                else -> throw WrappedException(JSException(R.string.js_answer_not_found))
            }
            // Only the columns list is passed to removeColumn here; the answers list is not
            // touched by this class.
            question.removeColumn(code)
            return Undefined.instance
        }
    }

    /**
     * insert(anchorCode, newCode, text) puts the new answer at the anchor's position, before it;
     * insertAfter puts it one place later. With codes [10, 20, 30], insert(20, 25, "x") gives [10,
     * 25, 20, 30] and insertAfter(20, 25, "x") gives [10, 20, 25, 30].
     */
    private inner class InsertFunction(private val name: String) :
        (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            if (args.size != 3)
                throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
            // Only these six types accept new answers; table and grouping types return undefined
            // without an error and without any change.
            if (question.type != QuestionType.SingleChoice
                && question.type != QuestionType.MultipleChoice
                && question.type != QuestionType.ClickTest_Text
                && question.type != QuestionType.Dropdown_SingleChoice
                && question.type != QuestionType.Dropdown_MultipleChoice
                && question.type != QuestionType.Ranking
            )
                return Undefined.instance

            val insertAfterCode = ValueConverter.toLong(args[0])!!
            val newCode = ValueConverter.toLong(args[1])!!

            // A duplicate code throws before either list is modified.
            if (question.getColumn(newCode) != null)
                throw WrappedException(JSException(R.string.js_answer_already_exists, newCode))

            val newColumn = Answer(newCode, args[2].toString())
            val newAnswer = SavedAnswer(newCode, null)
            // A missing anchor is detected before either list is modified, so a failed insert
            // leaves columns and answers unchanged.
            var index = question.columns.indexOfFirst { it.code == insertAfterCode }
            if (index == -1)
                throw WrappedException(JSException(R.string.js_answer_not_found))
            if (name == "insertAfter")
                index += 1
            // The same index is used for columns and answers. When answers holds fewer entries,
            // the new answer is appended to its end.
            question.columns.add(index, newColumn)
            question.answers.add(index.coerceAtMost(question.answers.size), newAnswer)
            // Returns a wrapper around the new column and its empty saved answer, so the script
            // can use the inserted answer directly.
            return AnswerWrapper(newColumn, newAnswer, question)
        }
    }

    /**
     * add(code, text) appends the new answer to the end of both columns and answers, with the same
     * type restriction and duplicate-code check as insert.
     */
    private inner class AddFunction(private val name: String) :
        (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            if (args.size != 2)
                throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
            if (question.type != QuestionType.SingleChoice
                && question.type != QuestionType.MultipleChoice
                && question.type != QuestionType.ClickTest_Text
                && question.type != QuestionType.Dropdown_SingleChoice
                && question.type != QuestionType.Dropdown_MultipleChoice
                && question.type != QuestionType.Ranking
            )
                return Undefined.instance

            val newCode = ValueConverter.toLong(args[0])!!
            if (question.getColumn(newCode) != null)
                throw WrappedException(JSException(R.string.js_answer_already_exists, newCode))

            val newColumn = Answer(newCode, args[1].toString())
            val newAnswer = SavedAnswer(newCode, null)

            question.columns.add(newColumn)
            question.answers.add(newAnswer)

            return AnswerWrapper(newColumn, newAnswer, question)
        }
    }

    /**
     * load(source) replaces this question's columns with answers built from another source and
     * discards all saved answers. The source may be a QuestionWrapper, ColumnsWrapper, RowsWrapper
     * or AnswersWrapper.
     */
    private inner class LoadFunction(private val name: String) :
        (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            if (args.size != 1)
                throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))

            // Types with no answer list return undefined and leave the question unchanged.
            if (question.type == QuestionType.Text
                || question.type == QuestionType.Email
                || question.type == QuestionType.DateTime
                || question.type == QuestionType.Numeric
                || question.type == QuestionType.Slider
                || question.type == QuestionType.Information
                || question.type == QuestionType.WelcomeScreen
            )
                return Undefined.instance

            // For a QuestionWrapper source, choice and choice-table types give their columns,
            // text, numeric and rating tables give their rows, and any other type gives an empty
            // list, which then leaves this question with no columns.
            fun getColumnsOrRows(question: Question)
                = when (question.type) {
                    QuestionType.SingleChoice
                    , QuestionType.MultipleChoice
                    , QuestionType.Ranking
                    , QuestionType.ClickTest_Text
                    , QuestionType.Dropdown_SingleChoice
                    , QuestionType.Dropdown_MultipleChoice
                    , QuestionType.GrouppingAndRanking
                    , QuestionType.Table_SingleChoice
                    , QuestionType.Table_MultipleChoice -> {
                        question.columns
                    }
                    QuestionType.Table_Text
                    , QuestionType.Table_Numeric
                    , QuestionType.Table_Rating -> question.rows
                    else -> listOf<Answer>()
                }



            // toList creates a separate list before columns is cleared; without it, loading a
            // question from its own answers would clear the list being read and leave no columns.
            val answers = when(args[0]){
                is QuestionWrapper -> getColumnsOrRows((args[0] as QuestionWrapper).question)
                is ColumnsWrapper -> (args[0] as ColumnsWrapper).question.columns
                is RowsWrapper -> (args[0] as RowsWrapper).question.rows
                is AnswersWrapper -> (args[0] as AnswersWrapper).question.columns
                else -> throw WrappedException(JSException(R.string.js_wrong_argument, name, args.size))
            }.toList()

            // A new Answer is constructed from each source answer, and the saved answers are
            // cleared, so every previously checked state is discarded.
            question.columns.clear()
            for(answer in answers)
                question.columns.add(Answer(answer))
            question.answers.clear()

            return Undefined.instance
        }
    }

    /**
     * Builds a script array with one AnswerWrapper per column in current column order, each paired
     * with its saved answer for rowCode.
     */
    private inner class GetAllFunction : (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            val result = question.columns.map {
                val savedAnswer = question.getSavedAnswer(it.code, rowCode, true)!!
                AnswerWrapper(it, savedAnswer, question)
            }.toTypedArray<Any>()
            return ctx.newArray(scope, result)
        }
    }

    private inner class GetVisibleFunction : (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            // With three columns of which one has hideAnswer true and alwaysVisible false, two
            // wrappers are returned.
            val result = question.columns.filter { !it.hideAnswer || it.alwaysVisible }.map {
                val savedAnswer = question.getSavedAnswer(it.code, rowCode, true)!!
                AnswerWrapper(it, savedAnswer, question)
            }.toTypedArray<Any>()
            return ctx.newArray(scope, result)
        }
    }

    private inner class GetCheckedFunction : (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            val result: Scriptable
            // With a rowCode the row's answers from getAllRowAnswers are returned; without one,
            // getAllChecked supplies the checked answers. Each is paired with its column looked up
            // by code.
            if (rowCode != null) {
                result = ctx.newArray(scope, question.getAllRowAnswers(rowCode).map {
                    AnswerWrapper(question.getColumn(it.code), it, question)
                }.toTypedArray<Any>())
            } else
                result = ctx.newArray(scope, question.getAllChecked().map {
                    AnswerWrapper(question.getColumn(it.code), it, question)
                }.toTypedArray<Any>())
            return result
        }
    }

    private inner class GetCodesFunction : (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            // The codes come from question.getCodes and are copied into a script array.
            val result = question.getCodes().toTypedArray<Any?>()
            return ctx.newArray(scope, result)
        }
    }

    private inner class VisibleCodesFunction : (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            // Delegates to question.getVisibleCodes instead of applying the hideAnswer and
            // alwaysVisible filter used by getVisible.
            return ctx.newArray(scope, question.getVisibleCodes().toTypedArray<Any?>())
        }
    }

    private inner class IsCheckedFunction(private val name: String) :
        (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            if (args.size != 1)
                throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
            // isChecked(code) needs exactly one argument. getSavedAnswer is called with false
            // here, and a null result yields false instead of an error.
            val code = ValueConverter.toLong(args[0])
            val savedAnswer = question.getSavedAnswer(code, rowCode, false)
            return savedAnswer != null && savedAnswer.isChecked
        }
    }

    private inner class CheckedCodesFunction : (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            val result: Scriptable
            // Row-aware like getChecked: codes of the row's answers when rowCode is set, otherwise
            // the question's checked codes.
            if (rowCode != null) {
                result = ctx.newArray(scope, question.getAllRowAnswers(rowCode).map { it.code }.toTypedArray<Any?>())
            } else
                result = ctx.newArray(scope, question.getCheckedCodes().toTypedArray<Any?>())
            return result
        }
    }

    private inner class CheckedCodeFunction : (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            // Returns one code as a Long. With a rowCode it is 0 when the row has no answer or
            // that answer's code is null; without one getCheckedCode decides the value.
            var result = 0.toLong()
            if (rowCode != null) {
                val rowAnswer = question.getRowAnswer(rowCode)
                if (rowAnswer != null)
                    result = rowAnswer.code ?: 0L
            } else
                result = question.getCheckedCode()
            return result
        }
    }

    private inner class CheckedOrderedCodesFunction : (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            // Unlike the other checked-state methods, this and getCheckedOrdered do not look at
            // rowCode.
            return ctx.newArray(scope, question.getCheckedOrderedCodes().toTypedArray<Any?>())
        }
    }

    private inner class CheckedOrderedFunction : (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            // Each answer from getAllCheckedOrdered is paired with its column looked up by code,
            // keeping the order returned by the question.
            return ctx.newArray(scope, question.getAllCheckedOrdered().map {
                AnswerWrapper(question.getColumn(it.code), it, question)
            }.toTypedArray<Any>())
        }
    }

    private inner class SetOrderFunction(private val name: String) :
        (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            // setOrder takes one argument, converted to a code array and passed to
            // setColumnsOrder.
            if (args.size != 1)
                throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
            val orderedCodes = ValueConverter.toLongArray(args[0])
            question.setColumnsOrder(orderedCodes)
            return Undefined.instance
        }
    }

    private inner class ToStringFunction : (Context, Scriptable, Scriptable, Array<Any>) -> Any {
        override fun invoke(
            ctx: Context,
            scope: Scriptable,
            thisObj: Scriptable,
            args: Array<Any>
        ): Any {
            // Calls toString on the enclosing AnswersWrapper, not on this function object.
            return this@AnswersWrapper.toString()
        }
    }
}
