package app.interview

import app.logging.Logger
import java.util.Locale

/**
 * Хранит стопку пройденных вопросов для навигации вперед и назад.
 */
class QuestionNavigator {
    /**
     * Стопка основных вопросов
     */
    private val mainQueue: ArrayList<QueueItem> = ArrayList()

    /**
     * Дополнительная стопка вопросов
     */
    private val backupQueue: ArrayList<QueueItem> = ArrayList()

    /**
     * Индекс текущего вопроса в стопке. Вопросы нумеруются с 0.
     */
    private var currentQuestionIndex = -1

    /**
     * Для реализации "Назад" при невидимом (например в условии выбора) вопросе
     */
    private var savedIndex: Int? = null

    /**
     * Вопрос, на котором прервано интервью
     */
    var interruptedQuestionNumber: Long? = null

    /**
     * Two items are equal when their question numbers match, whatever their visibility or
     * validation state.
     */
    class QueueItem(
        val questionsNumber: Long,
        private val visible: Boolean
    ) {

        private var validated = false

        fun isValidated(): Boolean {
            return validated
        }

        fun isVisible(): Boolean {
            return visible
        }

        fun setValidated(validated: Boolean) {
            this.validated = validated
        }

        override fun equals(other: Any?): Boolean {
            //item по id проверяем
            return other is QueueItem && (other.questionsNumber == questionsNumber)
        }

        override fun hashCode(): Int {
            var result = questionsNumber.hashCode()
            result = 31 * result + visible.hashCode()
            return result
        }

        override fun toString(): String {
            return "QueueItem(questionsNumber=$questionsNumber, isVisible=$visible, isValidated=$validated)"
        }
    }

    /**
     * Добавить вопрос в стопку.
     *
     * @param questionId - идентификатор нового вопроса в стопке
     * @param backup - сделать добавление в дополнительную стопку
     * @param visible - признак, виден ли вопрос для респондента
     */
    fun push(questionId: Long, backup: Boolean = false, visible: Boolean = true) {
        val item = QueueItem(questionId, visible)

        val queue = if (backup) {
            backupQueue
        } else {
            mainQueue
        }

        // A repeat in the main stack keeps its validation flag. A repeat in the backup stack means
        // the path loops, so it is rejected with IllegalArgumentException.
        queue.find { it.questionsNumber == item.questionsNumber }?.also {
            if (!backup) {
                // переносим признак валидации уже имеющегося в стопке вопроса
                item.setValidated(it.isValidated())
            } else {
                val message =
                    String.format(Locale.US, "Q${item.questionsNumber} is already in stack. Loop detected.")
                Logger.error(message)
                throw IllegalArgumentException(message)
            }
        }

        // Step forward unless the current entry already is this question, so re-adding the current
        // question leaves the index in place. The index is shared by both stacks.
        if (currentQuestionIndex < 0 || queue[currentQuestionIndex].questionsNumber != item.questionsNumber) {
            currentQuestionIndex++
        }

        // Going forward along recorded history reuses the entry and keeps the later ones. For
        // example, with [1,2,3] at index 0, adding 2 moves to index 1 and keeps all three.
        if (queue.size > currentQuestionIndex && queue[currentQuestionIndex].questionsNumber == item.questionsNumber) {
            return
        }

        // добавляем и удаляем все последующие вопросы
        queue.add(currentQuestionIndex, item)
        // A new branch drops the old forward history. For example, with [1,2,3] at index 0, adding
        // 5 gives [1,5,2,3] and then [1,5].
        if (queue.size > currentQuestionIndex + 1) {
            val i = currentQuestionIndex + 1
            while (i < queue.size) {
                queue.removeAt(i)
            }
        }
    }

    /**
     * Only the backup stack is emptied. The main stack stays, and the next push at index 0
     * either reuses its first entry or truncates after the new one.
     */
    fun clear() {
        currentQuestionIndex = -1
        savedIndex = null
        backupQueue.clear()
    }

    fun getQueue(backup: Boolean = false): List<QueueItem> {
        return if (backup) backupQueue else mainQueue
    }

    fun canGoBack(backup: Boolean): Boolean {
        val queue = if (backup) backupQueue else mainQueue
        // The index may belong to the other stack; an out-of-range position ends the search with
        // false.
        var i = currentQuestionIndex - 1
        while (i >= 0) {
            try {
                if (queue[i].isVisible()) return true
            } catch (e: IndexOutOfBoundsException) {
                break
            }
            i--
        }
        return false
    }

    /**
     * Получить видимый вопрос, находящийся перед текущим. Возвращает null, если предыдущих вопросов в стопке нет.
     */
    fun getPreviousQuestion(backup: Boolean = false): Long? {
        val order = if (backup) backupQueue else mainQueue

        // With nothing to go back to, the position is restored to where the search across
        // invisible items began.
        if (order.size <= 1 || currentQuestionIndex <= 0) {
            Logger.warn("Failed to get previous question. Questions stack contains no previous questions.")

            savedIndex?.let {
                currentQuestionIndex = it
            }

            return null
        }

        // Remember where the step back began, so a failed search over invisible items can restore
        // it.
        if (savedIndex == null) {
            savedIndex = currentQuestionIndex
        }

        currentQuestionIndex--

        val previousItem = order[currentQuestionIndex]
        // Invisible entries are skipped by recursing further back.
        if (previousItem.isVisible()) {
            savedIndex = null
            return previousItem.questionsNumber
        }

        return getPreviousQuestion(backup)
    }

    fun seekToQuestion(questionNumber: Long): Boolean {
        val index = mainQueue.indexOfFirst { it.questionsNumber == questionNumber }
        if (index == -1) {
            return false
        }

        currentQuestionIndex = index

        return true
    }

    fun setCurrentValid(validated: Boolean, backup: Boolean) {
        val queue = if (backup) backupQueue else mainQueue
        queue[currentQuestionIndex].setValidated(validated)
    }
}
