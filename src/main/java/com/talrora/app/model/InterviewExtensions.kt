package com.talrora.app.model

import com.google.gson.JsonObject
import com.talrora.app.scripts.JSException
import com.talrora.common.enums.ProjectGPSModeIDs
import com.talrora.common.enums.ProjectGeoCoderModeIDs
import com.talrora.common.enums.ProjectRecordingModeIDs
import com.talrora.common.enums.QuestionType
import com.talrora.common.enums.ShuffleMode
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Project
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import com.talrora.dal.database.IDataContext as DataContext
import com.google.gson.JsonParser
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import org.mozilla.javascript.WrappedException
import ru.siisltd.surveystudio.R
import java.util.Collections
import java.util.HashSet
import java.util.NoSuchElementException

/**
 * Возвращает Json для загрузки на сервер
 */
val Interview.jsonForUpload: JsonObject get() {
    // Parses a fresh tree from the stored json, so the removals below never touch the interview's
    // saved json.
    val json: JsonObject = JsonParser.parseString(this.json).asJsonObject

    // Project-level settings, including FTP logins and passwords, are stripped so they are not
    // sent back with the results.
    json.remove("allow_interview_suspend")
    json.remove("gps_mode")
    json.remove("recording_mode")
    json.remove("geocoder_mode")
    json.remove("force_silent_recording")
    json.remove("recs_ftp_url")
    json.remove("recs_ftp_login")
    json.remove("recs_ftp_pwd")
    json.remove("photos_ftp_url")
    json.remove("photos_ftp_login")
    json.remove("photos_ftp_pwd")
    json.remove("hide_goback_button")
    json.remove("hide_answer_codes")
    json.remove("hide_question_numbers")
    json.remove("hide_interrupt_button")
    json.remove("disable_cleanup_on_post_processing")

    //format questions
    for (questionJson in json.getAsJsonArray("questions").map { it.asJsonObject }) {
        questionJson.remove("order_idx")
        questionJson.remove("type")
        questionJson.remove("text")
        questionJson.remove("comment")
        questionJson.remove("condition")

        // информация из схемы проекта, которая не должна вернуться на сервер
        questionJson.remove("min_answer_count")
        questionJson.remove("max_answer_count")
        questionJson.remove("enable_photo_attachments")
        questionJson.remove("min_photo_count")
        questionJson.remove("max_photo_count")
        questionJson.remove("column_count")
        questionJson.remove("auto_answer_code")
        questionJson.remove("auto_answer_secs")
        questionJson.remove("allow_fractional_numbers")
        questionJson.remove("randomize_answers")
        questionJson.remove("rotate_answers")
        questionJson.remove("vertical_text_in_column_headers")
        questionJson.remove("custom_validation")
        questionJson.remove("gps_enabled")
        questionJson.remove("geocoder_enabled")
        questionJson.remove("recording_enabled")
        questionJson.remove("force_silent_recording")
        questionJson.remove("hide_interrupt_button")
        questionJson.remove("use_date_picker")
        questionJson.remove("use_time_picker")
        questionJson.remove("columns")
        questionJson.remove("rows")
        questionJson.remove("actions_beforeshow")
        questionJson.remove("actions_afteranswer")
        questionJson.remove("image_file_name")
        questionJson.remove("image_placement")
        // The fragments array is sent as a string field, "record_fragments_json", in place of the
        // nested array.
        if (questionJson.has("record_fragments")) {
            val recordFragments = questionJson.getAsJsonArray("record_fragments")
            questionJson.remove("record_fragments")
            questionJson.addProperty("record_fragments_json", recordFragments.toString())
        }

        // информация о строках и столбцах не должна вернуться на сервер
        for (answerJson in questionJson.getAsJsonArray("answers").map { it.asJsonObject }) {
            answerJson.remove("row_text")
            answerJson.remove("answer_text")
        }
    }
    return json
}

/**
 * Возвращает вопрос по номеру, null если не найдено
 */
fun Interview.getQuestion(questionNumber: QuestionNumber): Question? {
    return questions.firstOrNull { it.questionNumber == questionNumber }
}

/**
 * Возвращает индекс вопроса по номеру, -1 если не найдено
 */
fun Interview.getQuestionIndex(questionNumber: QuestionNumber): Int {
    return questions.indexOfFirst { it.questionNumber == questionNumber }
}

/**
 * Используется ли GPS для проекта
 */
val Interview.isGpsEnabled: Boolean get() = when {
    // Branch order matters: both modes disabled means false, and either mode fully enabled means
    // true, before any per-question flags are checked.
    gpsMode == ProjectGPSModeIDs.Disabled && geocoderMode == ProjectGeoCoderModeIDs.Disabled -> false
    gpsMode == ProjectGPSModeIDs.Enabled || geocoderMode == ProjectGeoCoderModeIDs.Enabled -> true
    gpsMode == ProjectGPSModeIDs.EnabledForSelectedQuestions && questions.any { it.gpsEnabled } -> true
    geocoderMode == ProjectGeoCoderModeIDs.EnabledForSelectedQuestions && questions.any { it.geocoderEnabled } -> true
    else -> false
}

/**
 * Используется ли запись аудио для проекта
 */
val Interview.isRecordingEnabled: Boolean get() = when (recordingMode) {
    // The when covers every mode with no else branch, so a new mode will not compile until it is
    // handled here.
    ProjectRecordingModeIDs.Disabled -> false
    ProjectRecordingModeIDs.EnabledForSelectedQuestions -> questions.any { it.recordingEnabled }
    ProjectRecordingModeIDs.Enabled -> true
}

/**
 * Заполняет необходимые для работы поля (не входящие в json схемы проекта, но нужные при работе в приложении)
 * после загрузки схемы опроса из json
 */
fun Interview.prepare(project: Project) {
    val dataContext: DataContext by DI.global.instance()

    this.projectId = project.id

    // массив счетчиков для синхронизации
    counters.addAll(dataContext.counterDao.getByProjectId(project.id))

    for (q in questions) {
        // поле для запуска синхронизации счетчиков
        q.projectUniqueKey = project.uniqueKey
        q.projectShiftCounter = project.shiftCounter

        // для кликтеста - формируем инфу по столбцам
        // в заданиях они представлены как "{БГ}[2] {СУ}[3] {ВЦ}[4] {измерител}[5]"
        if (q.type == QuestionType.ClickTest_Text && q.clickTestText != null) {
            val clickTestText = q.clickTestText!!
            if (!clickTestText.isBlank()) {
                // For "{БГ}[2]", group 2 gives column code 2 and group 1 gives the text "БГ".
                // Digits too long for a Long throw.
                val pattern = "\\{([^}]+)\\}\\[(\\d+)\\]".toRegex()
                for (matchResult in pattern.findAll(q.clickTestText!!)) {
                    q.columns.add(
                        Answer(
                            matchResult.groups[2]!!.value.toLong(), // это колонка
                            matchResult.groups[1]!!.value // это текст колонки
                        ).apply {
                            isForClickTest = true
                        })
                }
            }
        }

        // сортировка столбцов и строчек, согласно сохраненному порядку
        sortColumns(q)
        sortRows(q)
    }
}

/**
 * В данном опросе перемешать указанные вопросы случайно
 * (последовательность вопросов с номерами [questionNumbers] случайно переставляется,
 * в остальном схема опроса не изменяется)
 */
fun Interview.randomizeQuestions(questionNumbers: Array<QuestionNumber>) {
    // Every number is looked up before anything is written, so an unknown number throws and leaves
    // the order unchanged.
    val changingQuestionIndexes = mutableListOf<Int>()
    val changingQuestions = mutableListOf<Question>()
    for (questionNumber in questionNumbers) {
        val index = questions.indexOfFirst { q -> q.questionNumber == questionNumber }
        if (index == -1) {
            throw NoSuchElementException("$questionNumber")
        }
        changingQuestionIndexes.add(index)
        changingQuestions.add(questions[index])
    }
    Collections.shuffle(changingQuestions)

    // Shuffled questions go back into the same slots, so questions outside the set keep their
    // positions.
    for ((i, qi) in changingQuestionIndexes.withIndex()) {
        questions[qi] = changingQuestions[i]
    }
    questionsOrderHasChanged = true
}

/**
 * В данном опросе циклически сдвинуть указанные вопросы на [shift] позиций
 */
fun Interview.rotateQuestions(shift: Long, questionNumbers: Array<QuestionNumber>) {
    // Reduces the shift to the group size, so a shift of 7 over 3 questions becomes 1. An empty
    // array throws ArithmeticException here.
    val fixedShift = shift % questionNumbers.size
    val changingQuestionIndexes = mutableListOf<Int>()
    val changingQuestions = mutableListOf<Question>()
    for (questionNumber in questionNumbers) {
        val index = questions.indexOfFirst { q -> q.questionNumber == questionNumber }
        if (index == -1) {
            throw NoSuchElementException("$questionNumber")
        }
        changingQuestionIndexes.add(index)
        changingQuestions.add(questions[index])
    }
    // A distance of 1 turns [A, B, C] into [C, A, B]. A negative shift rotates backwards.
    Collections.rotate(changingQuestions, fixedShift.toInt())

    for ((i, qi) in changingQuestionIndexes.withIndex()) {
        questions[qi] = changingQuestions[i]
    }
    questionsOrderHasChanged = true
}

/**
 * Перемешать указанные группы вопросов.
 * @param groupLength количество вопросов в одной группе.
 * @param firstNumbers номера первых вопросов групп в перемешиваемой группе
 * @param methodName имя метода JSScriptEngine для логов
 * @param shift сдвиг
 * @param shuffleMode режим перемешивания
 */
fun Interview.shuffleGroups(
    groupLength: Int,
    firstNumbers: List<QuestionNumber>,
    methodName: String,
    shift: Long,
    shuffleMode: ShuffleMode) {
    try {
        // находим индексы стартовых вопросов
        var groupStartIndexes: List<Int> = firstNumbers.map { startNumber ->
            questions.indexOfFirst { it.questionNumber == startNumber }.also { idx ->
                if (idx == -1) {
                    throw WrappedException(JSException(R.string.js_question_not_found, startNumber))
                }
            }
        }
        // A sorted copy is used only for the checks. groupStartIndexes keeps the order of
        // firstNumbers.
        val sortedStartIndexes = groupStartIndexes.sorted()

        // проеряем вхождение вопросов выборки в сами себя или в другие
        sortedStartIndexes.forEachIndexed { index, startIdx ->
            if (index < sortedStartIndexes.size - 1) {
                // A group covers startIdx to startIdx+groupLength-1. With length 3, starts 2 and 4
                // overlap because 2+3-1 >= 4.
                if (startIdx + groupLength - 1 >= sortedStartIndexes[index + 1]) {
                    throw WrappedException(JSException(R.string.js_overlapping_groups, methodName))
                }
            } else if (startIdx + groupLength - 1 > questions.size - 1){
                throw WrappedException(JSException(R.string.js_out_of_range_groups, methodName))
            }
        }

        // если был режим rotate или randomize применяем его к стартовым номерам,
        // для setOrder группы размещаются по возрастанию позиций
        when(shuffleMode) {
            // firstNumbers is permuted in place, so it must be mutable, and the caller sees the
            // new order.
            ShuffleMode.Randomize -> Collections.shuffle(firstNumbers)
            ShuffleMode.Rotate -> Collections.rotate(firstNumbers, shift.toInt())
            ShuffleMode.SetOrder -> {
                // For SetOrder the target slots are taken in ascending order, so the k-th entry of
                // firstNumbers fills the k-th slot from the top.
                groupStartIndexes = ArrayList(sortedStartIndexes)
            }
        }

        // собираем список
        @Suppress("UNCHECKED_CAST")
        val questionsCopy = questions.clone() as ArrayList<Question>
        groupStartIndexes.forEachIndexed { idx, startGroupQuestionIndex ->
            val startNumber = firstNumbers[idx]
            var fromIndex = questions.indexOfFirst { q -> q.questionNumber == startNumber }
            var toIndex = startGroupQuestionIndex
            repeat(groupLength) {
                questionsCopy[toIndex++] = questions[fromIndex++]
            }
        }
        questions.clear()
        questions.addAll(questionsCopy)
    } catch (e: WrappedException) {
        throw e
    } catch(e: Exception) {
        throw WrappedException(e)
    }
    // Reached only if no exception was thrown.
    questionsOrderHasChanged = true
}

/**
 * Перемешать указанные группы вопросов.
 * @param groupsBounds - массив пар границ участков для перемешивания (начало и конец)
 * @param methodName имя метода JSScriptEngine для логов
 * @param shift сдвиг
 * @param shuffleMode режим перемешивания
 */
fun Interview.shuffleGroups(
    groupsBounds: Array<Array<Long>>,
    methodName: String,
    shift: Long,
    shuffleMode: ShuffleMode
) {
    try {
        val descriptions = mutableListOf<GroupDescription<Question>>()
        val used = HashSet<QuestionNumber>()
        for ((i, bound) in groupsBounds.withIndex()) {
            if (bound.size != 2) {
                throw JSException(R.string.js_array_should_contain_two_elements)
            }

            // определяем первый и последний вопрос в диапазоне
            var starNumber = bound[0]
            val endNumber = bound[1]
            var startIndex = questions.indexOfFirst { q -> q.questionNumber == bound[0] }
            if (startIndex == -1) {
                throw JSException(R.string.js_question_not_found, starNumber)
            }
            var endIndex = questions.indexOfFirst { q -> q.questionNumber == bound[1] }
            if (endIndex == -1) {
                throw JSException(R.string.js_question_not_found, endNumber)
            }
            // Bounds may come in either order. startNumber always names the question at the lower
            // index.
            if (startIndex > endIndex) {
                starNumber = endNumber
                // меняем местами начало и конец
                val swap = startIndex
                startIndex = endIndex
                endIndex = swap
            }

            // собираем список вопросов в группу,
            // одновременно проверяем не пересикается ли она с другими
            val groupQuestions = arrayListOf<Question>()
            for (idx in startIndex..endIndex) {
                val question = questions[idx]
                // A question already claimed by an earlier range means the ranges overlap.
                if (used.contains(question.questionNumber)) {
                    throw JSException(R.string.js_overlapping_groups, methodName)
                }
                groupQuestions.add(question)
                used.add(question.questionNumber)
            }
            // The group's number is its position in groupsBounds, and SetOrder keeps that order.
            descriptions.add(GroupDescription(i, startIndex, starNumber, groupQuestions))
        }

        // Удаляем группы по порядку их начала и запоминаем их позиции
        val groupOldStarts = IntArray(descriptions.size)
        var i = 0
        // Each removal shifts the later questions, so the start is looked up again instead of
        // reusing startIndex. For ranges 2..3 and 6..7, the second group is removed at index 4.
        for (group in descriptions.sortedBy { it.startIndex }) {
            val index = questions.indexOfFirst { it.questionNumber == group.startNumber }
            groupOldStarts[i++] = index
            repeat(group.length) {
                questions.removeAt(index)
            }
        }

        var numbers = descriptions.map { it.number }.toMutableList()
        when(shuffleMode) {
            ShuffleMode.Randomize -> Collections.shuffle(numbers)
            ShuffleMode.Rotate -> Collections.rotate(numbers, shift.toInt())
            ShuffleMode.SetOrder -> {
            }
        }

        // размещаем группы в новом порядке, с конца к началу
        i = descriptions.size - 1
        while (i >= 0) {
            val group = descriptions.single { it.number == numbers[i] }
            questions.addAll(groupOldStarts[i], group.groupElements)
            i--
        }
    } catch (e: WrappedException) {
        throw e
    } catch(e: Exception) {
        throw WrappedException(e)
    }
    questionsOrderHasChanged = true
}
