package com.talrora.app.model

import android.text.InputType
import com.talrora.app.scripts.JSException
import com.talrora.common.enums.ShuffleMode
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import com.talrora.dal.models.SavedAnswer
import org.mozilla.javascript.WrappedException
import ru.siisltd.surveystudio.R
import java.util.Collections
import java.util.NoSuchElementException

/** Номер вопроса */
typealias QuestionNumber = Long

/**
 * Возвращает сохранённый ответ по коду столбца и строки; null в качестве кода подходит к любому.
 * With [create] a missing answer is made and appended to the question's answers.
 */
fun Question.getSavedAnswer(column: Long?, row: Long?, create: Boolean): SavedAnswer? {
    return answers.firstOrNull { (column == null || it.code == column) && (row == null || it.row == row) }
        ?: if (create) SavedAnswer(column, row).also { answers.add(it) } else null
}

/** Puts the columns in their order_idx order */
internal fun sortColumns(question: Question) = question.columns.sortBy { it.orderIndex }

internal fun sortRows(question: Question) = question.rows.sortBy { it.orderIndex }

fun Question.getColumn(code: Long?): Answer? = columns.firstOrNull { it.code == code }

fun Question.getRow(code: Long?): Answer? = rows.firstOrNull { it.code == code }

fun Question.getVisibleColumns(): List<Answer> = columns.filter(VisibleAnswerFilter)

/** Codes of all columns, in their current order */
fun Question.getCodes(): ArrayList<Long> = ArrayList(columns.map { it.code })

fun Question.getVisibleCodes(): ArrayList<Long> = ArrayList(getVisibleColumns().mapNotNull(AnswerCodeGetter))

fun Question.hasVisibleAnswers(): Boolean =
    (columns.isEmpty() || columns.any(VisibleAnswerFilter)) && (rows.isEmpty() || rows.any(VisibleAnswerFilter))

fun Question.getAllChecked(): List<SavedAnswer> = answers.filter(SavedAnswerCheckedFilter)

/** The first checked answer, null when nothing is checked */
fun Question.getChecked(): SavedAnswer? = answers.firstOrNull(SavedAnswerCheckedMarker)

fun Question.getCheckedCodes(): ArrayList<Long> = ArrayList(getAllChecked().mapNotNull { it.code })

/** Code of the first checked answer, 0 when nothing is checked */
fun Question.getCheckedCode(): Long = getChecked()?.code ?: 0L

/** Checked answers in the order they were checked */
fun Question.getAllCheckedOrdered(): List<SavedAnswer> = getAllChecked().sortedBy { it.checkedAt }

fun Question.getCheckedOrderedCodes(): ArrayList<Long> = ArrayList(getAllCheckedOrdered().mapNotNull { it.code })

fun Question.isChecked(code: Long): Boolean = answers.any { it.code == code && it.isChecked }

/** Checked answers of one table row */
fun Question.getAllRowAnswers(row: Long?): List<SavedAnswer> = getAllChecked().filter { it.row == row }

fun Question.getRowAnswer(row: Long?): SavedAnswer? = getAllRowAnswers(row).firstOrNull()

fun Question.uncheckAll() = answers.forEach { it.isChecked = false }

fun Question.uncheckRow(row: Long) = answers.filter { it.row == row }.forEach { it.isChecked = false }

/** Unchecks every answer and clears its values */
fun Question.reset() = answers.forEach { it.reset() }

/**
 * Sets hideAnswer of each answer for which [hidden] gives a value; null leaves it as it is.
 */
private fun List<Answer>.setHidden(hidden: (Answer) -> Boolean?) = forEach { answer -> hidden(answer)?.let { answer.hideAnswer = it } }

fun Question.hide(codes: List<Long>) = columns.setHidden { if (it.code in codes) true else null }
fun Question.hideRow(codes: List<Long>) = rows.setHidden { if (it.code in codes) true else null }
fun Question.show(codes: List<Long>) = columns.setHidden { if (it.code in codes) false else null }
fun Question.showRow(codes: List<Long>) = rows.setHidden { if (it.code in codes) false else null }
fun Question.hideOnly(codes: List<Long>) = columns.setHidden { it.code in codes }
fun Question.hideOnlyRow(codes: List<Long>) = rows.setHidden { it.code in codes }
fun Question.showOnly(codes: List<Long>) = columns.setHidden { it.code !in codes }
fun Question.showOnlyRow(codes: List<Long>) = rows.setHidden { it.code !in codes }
fun Question.hideAll() = columns.setHidden { true }
fun Question.hideAllRows() = rows.setHidden { true }
fun Question.showAll() = columns.setHidden { false }
fun Question.showAllRows() = rows.setHidden { false }
fun Question.hideFromTo(from: Long, to: Long) = columns.setHidden { if (it.code in from..to) true else null }
fun Question.hideRowsFromTo(from: Long, to: Long) = rows.setHidden { if (it.code in from..to) true else null }
fun Question.showFromTo(from: Long, to: Long) = columns.setHidden { if (it.code in from..to) false else null }
fun Question.showRowsFromTo(from: Long, to: Long) = rows.setHidden { if (it.code in from..to) false else null }
fun Question.showOnlyFromTo(from: Long, to: Long) = columns.setHidden { it.code !in from..to }
fun Question.showRowsOnlyFromTo(from: Long, to: Long) = rows.setHidden { it.code !in from..to }

/** Removes the column and its saved answers */
fun Question.removeColumn(code: Long) {
    if (!columns.removeAll { it.code == code }) throw WrappedException(JSException(R.string.js_answer_not_found))
    answers.removeAll { it.code == code }
}

/** Removes the row and its saved answers */
fun Question.removeRow(code: Long) {
    if (!rows.removeAll { it.code == code }) throw WrappedException(JSException(R.string.js_row_not_found))
    answers.removeAll { it.row == code }
}

/**
 * Positions of the answers with [codes], or of every answer that may be reordered when codes is
 * null. An unknown code throws NoSuchElementException.
 */
private fun List<Answer>.indexesOf(codes: Array<Long>?): List<Int> =
    codes?.map { code -> indexOfFirst { it.code == code }.also { if (it == -1) throw NoSuchElementException("$code") } }
        ?: indices.filter { !this[it].disableReordering }

/** Reorders the answers at [indexes] with [arrange] and puts them back into the same slots */
private fun MutableList<Answer>.rearrange(indexes: List<Int>, arrange: (MutableList<Answer>) -> Unit) {
    val moving = indexes.map { this[it] }.toMutableList()
    arrange(moving)
    indexes.forEachIndexed { i, index -> this[index] = moving[i] }
}

private fun MutableList<Answer>.rotate(shift: Long, codes: Array<Long>?) = rearrange(indexesOf(codes)) {
    // A shift of 1 turns [A, B, C] into [C, A, B].
    if (it.isNotEmpty()) Collections.rotate(it, (shift % it.size).toInt())
}

/** The answers with [codes] take the slots they hold now, in the order of codes; unknown codes are skipped */
private fun MutableList<Answer>.setOrder(codes: Array<Long>) {
    val moving = codes.mapNotNull { code -> firstOrNull { it.code == code } }
    moving.map { indexOf(it) }.sorted().forEachIndexed { i, slot -> this[slot] = moving[i] }
}

/**
 * Reorders groups of [length] answers, each starting with one of [firstCodes], among the slots the
 * groups hold now. For SetOrder the groups fill those slots in the order of firstCodes.
 */
private fun MutableList<Answer>.shuffleGroups(length: Int, firstCodes: List<Long>, methodName: String, shift: Long, mode: ShuffleMode, notFound: Int) {
    val starts = firstCodes.map { code -> indexOfFirst { it.code == code }.also { if (it == -1) throw WrappedException(JSException(notFound)) } }
    val sortedStarts = starts.sorted()
    sortedStarts.forEachIndexed { i, start ->
        val last = i == sortedStarts.size - 1
        if (start + length - 1 >= (if (last) size else sortedStarts[i + 1]))
            throw WrappedException(JSException(if (last) R.string.js_out_of_range_groups else R.string.js_overlapping_groups, methodName))
    }
    val order = firstCodes.toMutableList()
    when (mode) {
        ShuffleMode.Randomize -> order.shuffle()
        ShuffleMode.Rotate -> Collections.rotate(order, shift.toInt())
        ShuffleMode.SetOrder -> {}
    }
    val copy = ArrayList(this)
    (if (mode == ShuffleMode.SetOrder) sortedStarts else starts).forEachIndexed { i, slot ->
        val from = indexOfFirst { it.code == order[i] }
        for (k in 0 until length) copy[slot + k] = this[from + k]
    }
    clear()
    addAll(copy)
}

/**
 * Reorders groups given as [bounds] (first and last code of each group, in either order). The
 * groups keep the slots they hold now; for SetOrder they fill them in the order of bounds.
 */
private fun MutableList<Answer>.shuffleGroups(bounds: Array<Array<Long>>, methodName: String, shift: Long, mode: ShuffleMode, notFound: Int) {
    val used = HashSet<Long>()
    val groups = bounds.map { bound ->
        if (bound.size != 2) throw WrappedException(JSException(R.string.js_array_should_contain_two_elements))
        val ends = bound.map { code -> indexOfFirst { it.code == code }.also { if (it == -1) throw WrappedException(JSException(notFound)) } }
        subList(ends.minOrNull()!!, ends.maxOrNull()!! + 1).toList().onEach {
            if (!used.add(it.code)) throw WrappedException(JSException(R.string.js_overlapping_groups, methodName))
        }
    }
    // Each group is taken out in the order of its position; its slot is where it started then.
    val slots = groups.sortedBy { indexOf(it.first()) }.map { group ->
        indexOf(group.first()).also { start -> repeat(group.size) { removeAt(start) } }
    }
    val order = groups.indices.toMutableList()
    when (mode) {
        ShuffleMode.Randomize -> order.shuffle()
        ShuffleMode.Rotate -> Collections.rotate(order, shift.toInt())
        ShuffleMode.SetOrder -> {}
    }
    // Put back from the last slot to the first, so the earlier slots stay where they are.
    for (i in slots.indices.reversed()) addAll(slots[i], groups[order[i]])
}

private fun MutableList<Answer>.randomize(codes: Array<Long>?) = rearrange(indexesOf(codes)) { it.shuffle() }

/** Shuffles the columns with [codes] (all reorderable ones when null) */
fun Question.randomizeColumns(codes: Array<Long>?) = columns.randomize(codes).also { columnsOrderChanged = true }
fun Question.randomizeRows(codes: Array<Long>?) = rows.randomize(codes).also { rowsOrderChanged = true }

/** Shifts the columns with [codes] (all reorderable ones when null) by [shift], the project's shift counter when null */
fun Question.rotateColumns(shift: Long?, codes: Array<Long>?) = columns.rotate(shift ?: projectShiftCounter, codes).also { columnsOrderChanged = true }
fun Question.rotateRows(shift: Long?, codes: Array<Long>?) = rows.rotate(shift ?: projectShiftCounter, codes).also { rowsOrderChanged = true }

fun Question.setColumnsOrder(codes: Array<Long>) = columns.setOrder(codes).also { columnsOrderChanged = true }
fun Question.setRowsOrder(codes: Array<Long>) = rows.setOrder(codes).also { rowsOrderChanged = true }

fun Question.shuffleColumns(length: Int, firstCodes: List<Long>, methodName: String, shift: Long, mode: ShuffleMode) =
    columns.shuffleGroups(length, firstCodes, methodName, shift, mode, R.string.js_answer_not_found).also { columnsOrderChanged = true }
fun Question.shuffleRows(length: Int, firstCodes: List<Long>, methodName: String, shift: Long, mode: ShuffleMode) =
    rows.shuffleGroups(length, firstCodes, methodName, shift, mode, R.string.js_row_not_found).also { rowsOrderChanged = true }

fun Question.shuffleColumns(bounds: Array<Array<Long>>, methodName: String, shift: Long, mode: ShuffleMode) =
    columns.shuffleGroups(bounds, methodName, shift, mode, R.string.js_answer_not_found).also { columnsOrderChanged = true }
fun Question.shuffleRows(bounds: Array<Array<Long>>, methodName: String, shift: Long, mode: ShuffleMode) =
    rows.shuffleGroups(bounds, methodName, shift, mode, R.string.js_row_not_found).also { rowsOrderChanged = true }

/**
 * Input type of a question's numeric answer field: a sign is always allowed, a decimal point only
 * when the question allows fractional numbers.
 */
val Question.numericInputType: Int
    get() = if (allowFractionalNumbers) {
        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
    } else {
        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
    }

/**
 * Lines of a question's text answer field: the count the project or a script set (1 to 100), one
 * line when none is set.
 */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
val Question.textLinesCount: Int
    get() = this.textLinesCount ?: 1
