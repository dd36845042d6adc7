package survey.table

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TableRow
import app.viewmodel.InterviewViewModel
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.getTextInputType
import com.talrora.app.model.numericInputType
import com.talrora.app.model.setChecked
import com.talrora.app.widgets.TextWithImagesLayout
import com.talrora.common.enums.QuestionType
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import com.talrora.dal.models.SavedAnswer
import datetime.DateTimePickers
import filters.DecimalInputFilter
import com.talrora.app.R

/**
 * A choice table drawn as a grid: the rows down the first column, the answers (columns) across the
 * header, one radio button (single choice) or check box (multiple choice) per cell, with the open
 * values of the cell's answer and of the row. [swapped] draws the answers down and the rows across
 * ([SwappedTableQuestionControl]). Content rows are tagged with the code of their first-column item and
 * their cells with the code of their header item.
 */
open class TableQuestionControl(
    inflater: LayoutInflater,
    container: ViewGroup?,
    private val question: Question,
    viewModel: InterviewViewModel,
    controlClickListener: ControlClickListener,
    private val swapped: Boolean = false
) : TableQuestionView(inflater, container, question, viewModel, controlClickListener) {

    /** The items down the first column and across the header. */
    private val lines: List<Answer> = if (swapped) answerColumns else answerRows
    private val headers: List<Answer> = if (swapped) answerRows.filter { !it.groupHeader } else answerColumns

    override val rowHeights = IntArray(lines.size)
    override val columnWidths = IntArray(headers.size)

    private val controls = ArrayList<CompoundButton>()

    private val textSize: Float get() = viewModel.textSizeState.textSize

    private fun rowOf(line: Answer, header: Answer) = if (swapped) header else line
    private fun columnOf(line: Answer, header: Answer) = if (swapped) line else header

    override fun prepareBinding() {
        dataBinding.headerTable.removeAllViews()
        dataBinding.firstColumnTable.removeAllViews()
        dataBinding.contentTable.removeAllViews()
        controls.clear()
    }

    private fun label(context: Context, answer: Answer): TextWithImagesLayout {
        val label = TextWithImagesLayout(context)
        label.setText(answer.answerDisplayText)
        label.setTextSize(textSize)
        label.setPadding(smallMargin, smallMargin, smallMargin, smallMargin)
        return label
    }

    /** The widest first-column text, up to a wide cell. */
    override fun measureFirstColumn(context: Context, question: Question): Int {
        val widest = lines.maxOfOrNull { label(context, it).getMeasuredTextWidth() } ?: 0
        return Math.min(widest + answersPadding, wideCellWidth)
    }

    override fun measureColumns(context: Context, question: Question) {
        val headerRow = TableRow(context)
        for (header in headers) {
            val cell = label(context, header)
            cell.setBackgroundColor(backgroundColor)
            headerRow.addView(cell, TableRow.LayoutParams(cellWidth(header), TableRow.LayoutParams.WRAP_CONTENT))
        }
        dataBinding.headerTable.addView(headerRow)
    }

    /** Cells with open value fields are wider by the fields' width. */
    private fun cellWidth(header: Answer): Int {
        val withOpenValues = if (swapped) answerColumns.any { it.openValueText || it.openValueNumber } else header.openValueText || header.openValueNumber
        return if (withOpenValues) minColumnWidth + openInputWidth * 2 else minColumnWidth
    }

    override fun populateCells(context: Context, question: Question) {
        for (line in lines) {
            val firstCell = LinearLayout(context)
            firstCell.orientation = LinearLayout.VERTICAL
            firstCell.setBackgroundColor(backgroundColor)
            firstCell.minimumHeight = rowHeight
            firstCell.addView(label(context, line))
            if (!swapped && !line.groupHeader) {
                // The row's own open values are kept in its answer without a column.
                addOpenValues(context, firstCell, line, null, line)
            }
            val firstRow = TableRow(context)
            firstRow.tag = line.code
            firstRow.addView(firstCell, TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT))
            dataBinding.firstColumnTable.addView(firstRow)

            val contentRow = TableRow(context)
            contentRow.tag = line.code
            for (header in headers) {
                val cell = LinearLayout(context)
                cell.tag = header.code
                cell.orientation = LinearLayout.HORIZONTAL
                cell.gravity = Gravity.CENTER
                cell.setBackgroundColor(backgroundColor)
                cell.minimumHeight = rowHeight
                if (!line.groupHeader) {
                    addControl(context, cell, rowOf(line, header), columnOf(line, header))
                }
                contentRow.addView(cell, TableRow.LayoutParams(cellWidth(header), TableRow.LayoutParams.WRAP_CONTENT))
            }
            dataBinding.contentTable.addView(contentRow)
        }
        refreshAnswers()
    }

    private fun addControl(context: Context, cell: LinearLayout, row: Answer, column: Answer) {
        val control: CompoundButton = if (question.type == QuestionType.Table_SingleChoice) {
            RadioButton(context).apply { id = R.id.answer_radio_button }
        } else {
            CheckBox(context).apply { id = R.id.answer_check_box }
        }
        control.setTag(R.id.key_row, row.code)
        control.setTag(R.id.key_column, column.code)
        control.isChecked = question.getSavedAnswer(column.code, row.code, false)?.isChecked == true
        control.isEnabled = row.enabled && column.enabled
        cell.addView(control)
        controls.add(control)

        val (valueNumber, valueText) = addOpenValues(context, cell, column, column.code, row)
        val rowNumber = answerRows.indexOf(row)
        val listener = if (control is RadioButton) {
            // The row's group unchecks the other radio buttons of the row; the listener set after
            // it takes the clicks.
            rowStates[rowNumber].addButton(control)
            RowClickListener(column, valueNumber, valueText, control, rowNumber)
        } else {
            RowClickListener(column, valueNumber, valueText, control as CheckBox)
        }
        control.setOnClickListener(listener)
        cell.setOnClickListener(listener)
    }

    /**
     * The open value fields of [answer], written to the saved answer ([code], [row]).
     */
    private fun addOpenValues(context: Context, cell: LinearLayout, answer: Answer, code: Long?, row: Answer): Pair<EditText?, EditText?> {
        val savedAnswer = question.getSavedAnswer(code, row.code, false)
        var valueNumber: EditText? = null
        var valueText: EditText? = null
        if (answer.openValueNumber) {
            valueNumber = EditText(context).apply {
                id = R.id.open_value_num
                inputType = answer.numericInputType(question)
                filters = arrayOf<InputFilter>(DecimalInputFilter(maxIntDigits, maxFloatDigits))
                textSize = this@TableQuestionControl.textSize
                setText(savedAnswer?.valueNumAsString)
                addTextChangedListener(watcher(code, row) { saved, value ->
                    try {
                        saved.setValueNumAsString(value)
                    } catch (e: NumberFormatException) {
                        saved.valueNum = null
                    }
                })
            }
            cell.addView(valueNumber, LinearLayout.LayoutParams(numericInputDimenWidth, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        if (answer.openValueText) {
            valueText = EditText(context).apply {
                id = R.id.open_value_txt
                inputType = question.getTextInputType()
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(512))
                textSize = this@TableQuestionControl.textSize
                hint = textAnswerHint
                setText(savedAnswer?.valueTxt)
                addTextChangedListener(watcher(code, row) { saved, value -> saved.valueTxt = value })
            }
            when {
                answer.useDatePicker && answer.useTimePicker -> DateTimePickers.showDateTimePicker(valueText, null, savedAnswer?.valueTxt)
                answer.useDatePicker -> DateTimePickers.showDatePicker(valueText, null, savedAnswer?.valueTxt)
                answer.useTimePicker -> DateTimePickers.showTimePicker(valueText, null, savedAnswer?.valueTxt)
            }
            cell.addView(valueText, LinearLayout.LayoutParams(openInputWidth * 2, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        return Pair(valueNumber, valueText)
    }

    private fun watcher(code: Long?, row: Answer, write: (SavedAnswer, String?) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            val text = if (s.isNullOrEmpty()) null else s.toString()
            textInputListener(text ?: "")
            write(question.getSavedAnswer(code, row.code, true)!!, text)
        }
    }

    /**
     * Writes the cells' state to the question; in a multiple choice a checked blocking answer
     * leaves the other answers of its row unchecked.
     */
    override fun adjustQuestion(question: Question): Question {
        for (control in controls) {
            val rowCode = control.getTag(R.id.key_row) as Long
            val columnCode = control.getTag(R.id.key_column) as Long
            val row = answerRows.firstOrNull { it.code == rowCode }
            val column = answerColumns.firstOrNull { it.code == columnCode }
            question.getSavedAnswer(columnCode, rowCode, control.isChecked)?.setChecked(control.isChecked, row, column)
        }
        if (question.type == QuestionType.Table_MultipleChoice) {
            val blockingCodes = answerColumns.filter { it.blocking }.map { it.code }
            for (row in answerRows) {
                val blocking = question.answers.firstOrNull { it.row == row.code && it.isChecked && it.code in blockingCodes } ?: continue
                question.answers
                    .filter { it.row == row.code && it.code != null && it !== blocking }
                    .forEach { it.setChecked(false) }
            }
        }
        return question
    }

    /**
     * The cells show the saved answers again; in respondent mode the rows and answers hidden in it
     * are left out.
     */
    override fun refreshAnswers() {
        for (control in controls) {
            val rowCode = control.getTag(R.id.key_row) as Long
            val columnCode = control.getTag(R.id.key_column) as Long
            control.isChecked = question.getSavedAnswer(columnCode, rowCode, false)?.isChecked == true
        }
        val locked = viewModel.isLockedState
        lines.forEachIndexed { index, line ->
            val visibility = if (locked && line.hideInRespondentMode) View.GONE else View.VISIBLE
            dataBinding.firstColumnTable.getChildAt(index)?.visibility = visibility
            dataBinding.contentTable.getChildAt(index)?.visibility = visibility
        }
        val headerRow = dataBinding.headerTable.getChildAt(0) as? TableRow ?: return
        headers.forEachIndexed { index, header ->
            val visibility = if (locked && header.hideInRespondentMode) View.GONE else View.VISIBLE
            headerRow.getChildAt(index)?.visibility = visibility
            for (i in 0 until dataBinding.contentTable.childCount) {
                (dataBinding.contentTable.getChildAt(i) as TableRow).getChildAt(index)?.visibility = visibility
            }
        }
    }

    /** The text size changed: the table is drawn again. */
    override fun resetState() {
        bind(dataBinding.root.context, question)
    }
}
