/*
 * Exposes the interview's question list to Rhino scripts as a host object. Numeric indexes and
 * numeric property names resolve to questions by question number, each wrapped in a fresh
 * QuestionWrapper, while named properties resolve to count or to WorkerFunction callables built
 * anew on each lookup. Mutating methods edit interview.questions in place and keep the script
 * scope in step by adding or deleting Q<number> variables; repeat also copies the
 * Q<number>_BeforeShow and _AfterAnswer functions. The interview's preprocessing flag is checked
 * on every named lookup, and argument errors reach the script as a JSException wrapped in a
 * WrappedException.
 */
package com.talrora.app.scripts.wrappers

import com.talrora.app.model.getColumn
import com.talrora.app.model.getQuestion
import com.talrora.app.model.getQuestionIndex
import com.talrora.app.model.randomizeQuestions
import com.talrora.app.model.rotateQuestions
import com.talrora.app.model.shuffleGroups
import com.talrora.app.scripts.JSException
import com.talrora.common.enums.QuestionType
import com.talrora.common.enums.ShuffleMode
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Project
import com.talrora.dal.models.Question
import ru.siisltd.surveystudio.R
import scripting.ValueConverter
import scripting.WorkerFunction
import survey.table.TemplateRenderer
import java.util.Locale
import org.mozilla.javascript.Function
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException

/**
 * Обертка для списка вопросов анкеты
 */
class QuestionsWrapper(
    private val project: Project,
    private val interview: Interview
) : ScriptableObject() {

    /**
     * Both sets are looked up only by name: put and has use knownProperties, while get checks
     * onlyPreprocessingMethods before dispatching. rotateFromTo, randomizeFromTo and the read-only
     * members are not in the second set, so they stay callable outside preprocessing.
     */
    companion object {
        // список свойств объекта, которые устанавливаются, но не должны быть перезаписаны через put
        private val knownProperties = hashSetOf("toString", "count", "getAll",
            "getNumbers",
            "randomize", "randomizeGroups", "rotateGroups", "rotate", "rotateFromTo", "randomizeFromTo", "add", "insert", "insertAfter", "remove", "repeat", "repeatIfNot", "setOrder", "setOrderGroups")

        // список методов, недоступных вне блока препроцессинга
        private val onlyPreprocessingMethods = hashSetOf("randomize", "randomizeGroups", "rotateGroups", "rotate", "add", "insert", "insertAfter", "remove", "repeat", "repeatIfNot", "setOrder", "setOrderGroups")
    }

    /**
     * Создание нового вопроса с заполненным номером, текстом, коментарием и типом
     */
    @Throws(JSException::class)
    private fun createQuestion(number: Any?, text: Any?, comment: Any?, type: Any?): Question? {
        // The number must convert to a Long and must not already belong to a question in the
        // interview; both checks throw JSException, which callers wrap for Rhino. Any other
        // exception while building or filling the Question is caught and turned into a null
        // result.
        val qNumber = ValueConverter.toLong(number) ?: throw JSException(R.string.js_wrong_argument)
        if (interview.getQuestion(qNumber) != null)
            throw JSException(R.string.js_question_already_exists, ValueConverter.toLong(number))
        return try {
            Question(project.uniqueKey, project.shiftCounter).also {
                it.questionNumber = ValueConverter.toLong(number)!!
                // Kotlin's toString on a null Any? gives the string "null", so a missing text or
                // comment is stored as that word.
                it.questionText = text.toString()
                it.questionComment = comment.toString()
                it.type = QuestionType.Companion.parseString(type.toString())
            }
        } catch (e: Exception) {
            null
        }
    }

    override fun has(index: Int, start: Scriptable?): Boolean {
        // Numeric lookups match questionNumber, not list position: with questions numbered 10 and
        // 20, index 1 is absent while index 10 exists.
        return interview.questions.any { it.questionNumber == index.toLong() }
    }

    override fun getClassName(): String {
        // Rhino reports this fully qualified class name as the class of the object.
        return QuestionsWrapper::class.java.name
    }

    override fun get(index: Int, start: Scriptable): Any? {
        // Integer index access goes through the same number-based lookup as numeric string names.
        return get(index.toLong())
    }

    override fun put(name: String, start: Scriptable, value: Any?) {
        // get produces known names on demand, so a stored value under such a name would never be
        // read back; the write is refused, and the error is wrapped so Rhino can pass it to the
        // script.
        if (knownProperties.contains(name)) {
            throw WrappedException(JSException(R.string.js_non_writable_property))
        }
        super.put(name, start, value)
    }

    private fun get(id: Long): Any? {
        // A new QuestionWrapper is built on every access rather than cached.
        return interview.questions.firstOrNull { it.questionNumber == id }?.let {
            QuestionWrapper(it, interview)
        }
            ?: Undefined.instance // Undefined, а не null!!
    }

    override fun has(name: String, start: Scriptable?): Boolean {
        // Known names are never stored in the base object, so has must report them itself, for
        // example for the JavaScript in operator.
        if (knownProperties.contains(name)) {
            return true
        }
        return super.has(name, start)
    }

    override fun get(name: String, start: Scriptable): Any? {
        // если задано число - ищем вопрос с таким номером
        try {
            // A name that parses as a Long, such as "15", is always treated as a question number,
            // even when no such question exists; only a parse failure falls through to method
            // lookup.
            val questionNumber = name.toLong()
            return get(questionNumber)
        } catch (e: NumberFormatException) {
                // skip
        }
        // иначе ищем такой метод
        if (!interview.isPreProcessing && onlyPreprocessingMethods.contains(name)) {
            throw WrappedException(JSException(R.string.js_allowed_only_in_preprocessing, name))
        }
        return when (name) {
            "toString" -> WorkerFunction { context, scope, thisObj, args ->
                toString()
            }
            "count" -> {
                // count is a plain number, read afresh on each access, not a function.
                interview.questions.size
            }
            "getAll" -> WorkerFunction { context, scope, thisObj, args ->
                val wrappers = interview.questions
                    .map {QuestionWrapper(it, interview)}
                    .toTypedArray<Any>()
                // Each call builds a new JavaScript array of fresh wrappers; later edits to the
                // list do not change the membership of an array already returned.
                context.newArray(scope, wrappers)
            }
            "getNumbers" -> WorkerFunction { context, scope, thisObj, args ->
                val numbers = if (args.isNotEmpty() ) {
                    // With arguments, exactly two question numbers are required, and the slice
                    // runs by list position between them inclusive, whatever their numeric values.
                    if (args.size != 2) throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))

                    var fromNumber = ValueConverter.toLong(args[0])
                    var toNumber = ValueConverter.toLong(args[1])

                    // A null from the converter makes the predicate false for every question, so
                    // an unconvertible bound ends in the not-found error.
                    var startIndex = interview.questions.indexOfFirst { fromNumber != null && (it.questionNumber == fromNumber) }
                    if (startIndex == -1) throw WrappedException(JSException(R.string.js_question_not_found, fromNumber))

                    var endIndex = interview.questions.indexOfFirst { toNumber != null && (it.questionNumber == toNumber) }
                    if (endIndex == -1) throw WrappedException(JSException(R.string.js_question_not_found, toNumber))

                    // Bounds may come in either order: with questions 10, 20, 30, 40,
                    // getNumbers(30, 10) finds indexes 2 and 0, swaps them and returns [10, 20,
                    // 30].
                    if (startIndex > endIndex) {
                        val temp = endIndex
                        endIndex = startIndex
                        startIndex = temp
                    }

                    interview.questions.subList(startIndex, endIndex + 1)
                        .map { it.questionNumber }
                }
                else {
                    interview.questions.map { it.questionNumber }
                }

                // The numbers are copied into an ArrayList so that toArray yields the object array
                // newArray takes.
                context.newArray(scope, ArrayList(numbers).toArray())
            }
            "remove" -> WorkerFunction { context, scope, thisObj, args ->
                if (args.size != 1) throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
                // The target may be a QuestionWrapper or anything ValueConverter turns into a
                // Long; if that conversion gives null, the !! raises a Kotlin NullPointerException
                // rather than a JSException.
                val qId = if (args[0] is QuestionWrapper) {
                    (args[0] as QuestionWrapper).question.questionNumber
                } else {
                    ValueConverter.toLong(args[0])!!
                }
                // Only the first question with the number is removed, through the iterator so the
                // list is not changed under a running loop, and its Q<number> scope variable goes
                // with it.
                var iterator = interview.questions.iterator()
                while (iterator.hasNext()) {
                    var question = iterator.next()
                    if (question.questionNumber == qId) {
                        iterator.remove()
                        // todo: удаление функций BeforeShow и AfterAnswer?
                        scope.delete("Q${question.questionNumber}")
                        return@WorkerFunction Undefined.instance
                    }
                }
                // Reaching this point means no question had the number.
                throw WrappedException(JSException(R.string.js_question_not_found, qId))
            }
            "repeat",
            "repeatIfNot" -> WorkerFunction { context, scope, thisObj, args ->
                if (!(args.size in 3..4)) throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
                val fromNumber = ValueConverter.toLong(args[0])
                val toNumber = ValueConverter.toLong(args[1])
                val mask = ValueConverter.toLong(args[2])
                if (mask == null || fromNumber == null || toNumber == null) {
                    throw WrappedException(JSException(R.string.js_wrong_argument))
                }
                var answerCodes: Array<Long>? = null
                if (args.size > 3) {
                    answerCodes = ValueConverter.toLongArray(args[3])
                }
                // All three numbers must exist. The range bounds may come in either order, and the
                // mask question must lie outside the range, because the range is cut out of the
                // list before copies are made.
                val maskQuestionIndex = interview.getQuestionIndex(mask)
                // проверяем что номера вопросов верные
                var fromQuestionIndex = interview.getQuestionIndex(fromNumber)
                var toQuestionIndex = interview.getQuestionIndex(toNumber)
                if (maskQuestionIndex == -1) {
                    throw WrappedException(JSException(R.string.js_question_not_found, mask))
                }
                if (fromQuestionIndex == -1) {
                    throw WrappedException(JSException(R.string.js_question_not_found, fromNumber))
                }
                if (toQuestionIndex == -1) {
                    throw WrappedException(JSException(R.string.js_question_not_found, toNumber))
                }
                if (fromQuestionIndex > toQuestionIndex) {
                    val temp = toQuestionIndex
                    toQuestionIndex = fromQuestionIndex
                    fromQuestionIndex = temp
                }
                if (fromQuestionIndex <= maskQuestionIndex && maskQuestionIndex <= toQuestionIndex) {
                    throw WrappedException(JSException(R.string.js_source_question_inside_range))
                }
                // проверяем что маскирующий вопрос — допустимого типа
                val maskQuestion = interview.questions[maskQuestionIndex]
                // Only these choice-like types supply the columns whose codes drive the
                // repetition.
                if (maskQuestion.type != QuestionType.SingleChoice &&
                    maskQuestion.type != QuestionType.MultipleChoice &&
                    maskQuestion.type != QuestionType.ClickTest_Text &&
                    maskQuestion.type != QuestionType.Dropdown_SingleChoice &&
                    maskQuestion.type != QuestionType.Dropdown_MultipleChoice
                ) {
                    throw WrappedException(JSException(R.string.js_source_question_should_be_choice))
                }
                // получаем диапазон исходных вопросов
                val sourceQuestions = mutableListOf<Question>()
                // Each next followed by remove cuts one question, so the loop moves exactly
                // toQuestionIndex - fromQuestionIndex + 1 questions, in order, from the list into
                // sourceQuestions.
                val sourceIterator = interview.questions.listIterator(fromQuestionIndex)
                for (i in fromQuestionIndex..toQuestionIndex) {
                    val next = sourceIterator.next()
                    sourceQuestions.add(next)
                    sourceIterator.remove()
                }
                // получаем ответы из набора
                if (answerCodes == null || answerCodes.isEmpty()) {
                    // Without explicit codes, every column of the mask question is used. Given
                    // codes that the mask lacks are dropped by mapNotNull, and columns flagged
                    // disableRepeat are left out in both cases.
                    answerCodes = maskQuestion.columns
                        .map { it.code }
                        .toTypedArray()
                }
                val maskAnswers = answerCodes.mapNotNull { maskQuestion.getColumn(it) }
                    .filter { !it.disableRepeat }
                val maskCodes = maskAnswers
                    .map {it.code}
                // по ним формируем новые вопросы
                val codeLength = (maskCodes.lastOrNull() ?: 0L)
                    .toString()
                    .length
                // The padding width is the digit count of the last remaining code in mask order.
                // Each new number is the source number followed by the zero-padded code: sources 5
                // and 6 with codes 1 and 12 give width 2 and the numbers 501, 601, 512, 612, in
                // answer-major order.
                val newNumbers = maskAnswers.flatMap { answer -> sourceQuestions.map { (it.questionNumber.toString() + String.format("%1\$0${codeLength}d", answer.code)).trim().toLong() } }
                val seenNumbers = HashSet<Long>()
                // All new numbers are checked before any insertion, against existing questions and
                // against each other. On a clash the cut range is put back at its old position
                // before throwing, so the list is restored.
                newNumbers.firstOrNull { interview.getQuestionIndex(it) != -1 || !seenNumbers.add(it) }?.let {
                    interview.questions.addAll(fromQuestionIndex, sourceQuestions)
                    throw WrappedException(JSException(R.string.js_question_already_exists, it))
                }
                for (answer in maskAnswers) {
                    // добавляем все исходные вопросы
                    for (sourceQuestion in sourceQuestions) {
                        // формируем код нового вопроса
                        val sourceQuestionNumber = sourceQuestion.questionNumber.toString()
                        val answerNumberFormatted = String.format("%1\$0${codeLength}d", answer.code)
                        val newQuestionNumber = sourceQuestionNumber + answerNumberFormatted
                        val newQuestionNumberStripped = newQuestionNumber.trim().toLong()
                        // Если уже занято — кидаем скрипт исключение
                        if (interview.getQuestionIndex(newQuestionNumberStripped) != -1) {
                            throw WrappedException(JSException(R.string.js_question_already_exists, newQuestionNumberStripped))
                        }
                        // The copy is made from the source question by the two-argument
                        // constructor and given the new number.
                        val newQuestion = Question(newQuestionNumberStripped, sourceQuestion)
                        // формируем условие
                        var targetCondition = sourceQuestion.condition
                        // The mask test is joined to any existing condition: a source condition c
                        // with mask Q3 and code 2 becomes "(c) and (Q3 == 2)", or "(c) and (not Q3
                        // == 2)" for repeatIfNot; without c only the mask test is kept.
                        val conditionFormat = if (targetCondition != null && targetCondition!!.isNotEmpty())
                            "(%1\$s) and (%2\$s)"
                        else
                            "%2\$s"
                        val maskCondition = String.format(Locale.US, "%1\$sQ${maskQuestion.questionNumber} == ${answer.code}", ( if (name == "repeatIfNot") "not " else ""))
                        targetCondition = String.format(conditionFormat, sourceQuestion.condition, maskCondition)
                        newQuestion.condition = targetCondition
                        // заменяем маскирующие макросы
                        val answerText = if (answer.openValueText) "{Q${maskQuestion.questionNumber}.${answer.code}T}" else answer.answerText
                        // The answerText and answerCode macros are both expanded in the text, the
                        // comment, and every row and column label of the copy.
                        newQuestion.questionText = TemplateRenderer.expandMacro(newQuestion.questionText, "answerText", answerText)
                        newQuestion.questionText = TemplateRenderer.expandMacro(newQuestion.questionText, "answerCode", answer.code.toString())
                        newQuestion.questionComment = TemplateRenderer.expandMacro(newQuestion.questionComment, "answerText", answerText)
                        newQuestion.questionComment = TemplateRenderer.expandMacro(newQuestion.questionComment, "answerCode", answer.code.toString())
                        // заменяем маскирующие макросы в строках и столбцах
                        newQuestion.rows.forEach {
                            it.answerText = TemplateRenderer.expandMacro(it.answerText, "answerText", answerText)
                            it.answerText = TemplateRenderer.expandMacro(it.answerText, "answerCode", answer.code.toString())
                        }
                        newQuestion.columns.forEach {
                            it.answerText = TemplateRenderer.expandMacro(it.answerText, "answerText", answerText)
                            it.answerText = TemplateRenderer.expandMacro(it.answerText, "answerCode", answer.code.toString())
                        }
                        // добавляем в анкету на место исходных вопросов
                        interview.questions.add(fromQuestionIndex++, newQuestion)
                        // копируем функции BeforeShow и AfterAnswer
                        scope.put("Q${newQuestion.questionNumber}", scope, QuestionWrapper(newQuestion, interview))
                        (scope.get("Q${sourceQuestion.questionNumber}_BeforeShow", scope) as? Function)?.let {
                            scope.put("Q${newQuestionNumberStripped}_BeforeShow", scope, it)
                        }
                        (scope.get("Q${sourceQuestion.questionNumber}_AfterAnswer", scope) as? Function)?.let {
                            scope.put("Q${newQuestionNumberStripped}_AfterAnswer", scope, it)
                        }

                    }
                }
                // отмечаем изменение порядка
                if (maskQuestion.columnsOrderChanged) {
                    interview.questionsOrderHasChanged = true
                }

                return@WorkerFunction Undefined.instance
            }
            "add",
            "insertAfter",
            "insert" -> WorkerFunction { context, scope, thisObj, args ->
                if (!(args.size in 4..5)) throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
                val question = try {
                    if (args.size == 4)
                        createQuestion(args[0], args[1], args[2], args[3])
                    else
                        createQuestion(args[1], args[2], args[3], args[4])
                } catch (e: JSException) {
                    throw WrappedException(e)
                }
                 ?: throw WrappedException(JSException(R.string.js_question_create_failed, name, args.size))
                // The scope variable is registered before the position is known and deleted again
                // if the target lookup fails, so a failed insert leaves no Q<number> behind.
                scope.put("Q${question.questionNumber}", scope, QuestionWrapper(question, interview))
                if (name == "add") {
                    interview.questions.add(question)
                    return@WorkerFunction QuestionWrapper(question, interview)
                }
                var targetIndex = ValueConverter.toLong(args[0])
                val qIndex = interview.questions.indexOfFirst { targetIndex != null && (it.questionNumber == targetIndex) }
                if (qIndex == -1) {
                    scope.delete("Q${question.questionNumber}")
                    throw WrappedException(JSException(R.string.js_question_not_found, targetIndex))
                }
                else {
                    // insert places the question before the target, insertAfter right after it.
                    interview.questions.add((if (name == "insertAfter") qIndex + 1 else qIndex), question)
                }
                return@WorkerFunction QuestionWrapper(question, interview)
            }
            "rotate" -> WorkerFunction { context, scope, thisObj, args ->
                var counter = project.shiftCounter
                // Arguments pick one of two forms. No arguments or a single number rotate the
                // whole questionnaire, with that number replacing project.shiftCounter; anything
                // else is a list of at least two question numbers with an optional counter second.
                // rotate(3) rotates all questions with counter 3, while rotate([4, 5, 6], 3)
                // rotates only those three.
                if (args.isNotEmpty() && ( args.size != 1 || args[0] !is Number )) {
                    if (args.size != 1 && args.size != 2) throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
                    val questionNumbers = ValueConverter.toLongArray(args[0])
                    if (questionNumbers.size < 2) throw WrappedException(JSException(R.string.js_rotation_requires_two_questions))
                    if (args.size == 2)
                        counter = ValueConverter.toLong(args[1])!!
                    interview.rotateQuestions(counter, questionNumbers)
                }
                else {
                    if (args.size == 1)
                        counter = ValueConverter.toLong(args[0])!!
                    val questionNumbers = interview.questions.map { it.questionNumber }.toTypedArray()
                    interview.rotateQuestions(counter, questionNumbers)
                }
                return@WorkerFunction Undefined.instance
            }
            "randomize" -> WorkerFunction { context, scope, thisObj, args ->
                if (args.isNotEmpty()) {
                    if (args.size != 1) throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
                    val questionNumbers = ValueConverter.toLongArray(args[0])
                    if (questionNumbers.size < 2) throw WrappedException(JSException(R.string.js_randomization_requires_two_questions))
                    interview.randomizeQuestions(questionNumbers)
                } else  {
                    val questionNumbers = interview.questions.map { it.questionNumber }.toTypedArray()
                    interview.randomizeQuestions(questionNumbers)
                }
                return@WorkerFunction Undefined.instance
            }
            "setOrderGroups" -> WorkerFunction { context, scope, thisObj, args ->
                when(args.size) {
                    // One argument is a matrix of groups, two are a group index and its question
                    // numbers; SetOrder mode is passed a counter of 0.
                    1 -> {
                        val groupArray = ValueConverter.toLongMatrix(args[0])
                        interview.shuffleGroups(groupArray, name, 0, ShuffleMode.SetOrder)
                    }
                    2 -> {
                        val groupIndex = ValueConverter.toInteger(args[0])
                        val questionNumbers = ValueConverter.toLongArray(args[1]).toList()
                        interview.shuffleGroups(groupIndex!!, questionNumbers, name, 0, ShuffleMode.SetOrder)
                    }
                    else -> {
                        throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
                    }
                }
            }
            "setOrder" -> WorkerFunction { context, scope, thisObj, args ->
                if (args.size != 1) throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
                val questionNumbers = ValueConverter.toLongArray(args[0]).toList()
                // setOrder goes through the same group routine with group index 1 and the given
                // list.
                interview.shuffleGroups(1, questionNumbers, name, 0, ShuffleMode.SetOrder)
            }
            "rotateGroups",
            "randomizeGroups" -> WorkerFunction { context, scope, thisObj, args ->
                var counter = project.shiftCounter
                var shuffleMode = if (name == "rotateGroups") ShuffleMode.Rotate else ShuffleMode.Randomize
                // At least one argument is needed, and a lone number is refused, because each
                // group form needs either a matrix or an index plus numbers.
                if (args.isEmpty() || (args.size == 1 && ValueConverter.isLong(args[0]))) throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
                // With more than three arguments nothing changes and undefined is still returned.
                if (args.size <= 3) {
                    // A non-numeric first argument selects the matrix form, with an optional
                    // counter second for rotateGroups; a numeric one selects index plus question
                    // numbers, with an optional counter third. randomizeGroups never reads a
                    // counter.
                    if (!(ValueConverter.isLong(args[0]))) {
                        val groupArray = ValueConverter.toLongMatrix(args[0])
                        if (name == "rotateGroups") {
                            if (args.size == 2) counter = ValueConverter.toLong(args[1])!!
                        }
                        interview.shuffleGroups(groupArray, name, counter, shuffleMode);
                    } else {
                        val groupIndex = ValueConverter.toInteger(args[0])
                        val questionNumbers = ValueConverter.toLongArray(args[1]).toList()
                        if (groupIndex == null) throw WrappedException(JSException(R.string.js_wrong_argument))
                        if (name == "rotateGroups") {
                            if (args.size == 3) counter = ValueConverter.toLong(args[2])!!
                        }
                        interview.shuffleGroups(groupIndex, questionNumbers, name, counter, shuffleMode)
                    }
                }
                return@WorkerFunction Undefined.instance
            }
            "rotateFromTo",
                "randomizeFromTo" -> WorkerFunction { context, scope, thisObj, args ->
                if (args.size <= 1) throw WrappedException(JSException(R.string.js_wrong_argument_count, name, args.size))
                val fromNumber = ValueConverter.toLong(args[0])!!
                val toNumber = ValueConverter.toLong(args[1])!!
                // The range is by numeric value, not list position: questions 10, 15, 30, 12 with
                // bounds 10 and 20 give [10, 15, 12], in list order. Both bounds are required, and
                // an optional third argument overrides the rotation counter.
                val questionNumbers = interview.questions.map {it.questionNumber}
                    .filter {
                        it >= fromNumber && it <= toNumber
                    }
                    .toTypedArray()
                when (name) {
                    "rotateFromTo" -> {
                        var counter = project.shiftCounter
                        if (args.size == 3) {
                            counter = ValueConverter.toLong(args[2])!!
                        }
                        interview.rotateQuestions(counter, questionNumbers)
                    }
                    "randomizeFromTo" -> {
                        interview.randomizeQuestions(questionNumbers)
                    }
                }
                Undefined.instance
            }
            // Унаследованные из дефолтного ScriptableObject-а (или пользовательские)
            else -> {
                // Any other name falls back to properties stored through put or inherited from
                // ScriptableObject, and a null result from any branch becomes undefined.
                super.get(name, start)
            }
        }
            ?: Undefined.instance // Undefined, а не null!!
    }


}
