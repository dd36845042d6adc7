/*
 * Builds a table question as one vertical list in which each visible non-header row becomes a
 * header strip, a one-pixel separator and a hidden block of column cells. The header strip holds
 * the row label, optional row inputs and an expand arrow; each cell holds a radio button for
 * single choice or a check box for multiple choice, plus the column label and optional inputs.
 * Clicks on cells go through handleCellClickView or handleRadioRowClick into onAnswerChecked,
 * which writes the saved answer on the question and, for blocking columns, enables or disables the
 * other cells of the row. Clicks on the header strip go through updateExpandState, which opens one
 * row's column block and collapses the rest. View tags set in buildAnswerRow (view type 0 or 1,
 * row code, column code, expanded flag) are how updateExpandState, onDataChanged, onClear and
 * applyBlockingState find views later, so those tags must be kept in step with the builder.
 */
package app.ui.question

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible

import com.talrora.app.model.getColumn
import com.talrora.app.model.getRow
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.getTextInputType
import com.talrora.app.model.getVisibleColumns
import com.talrora.app.model.getVisibleRows
import com.talrora.app.model.imageFilePath
import com.talrora.app.model.numericInputType
import com.talrora.app.model.setChecked
import com.talrora.app.model.uncheckRow
import com.talrora.app.widgets.TextWithImagesLayout
import com.talrora.common.enums.QuestionType
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import com.talrora.dal.models.SavedAnswer

import app.databinding.FragmentTableSmallBinding
import app.watchers.QuestionWatcher
import datetime.DateTimePickers
import app.utils.DimensionUtils.dpToPx
import filters.DecimalInputFilter
import survey.table.CompoundButtonGroup
import ru.siisltd.surveystudio.R

class QuestionTableFragment : BaseQuestionFragment() {
    companion object {
        /**
         * The question travels in the arguments bundle under the base class key, so it is restored
         * along with the arguments when the platform recreates the fragment. The bundle is sized
         * for this one entry.
         */
        fun create(question: Question): QuestionTableFragment {
            val fragment = QuestionTableFragment()
            val args = Bundle(1)
            args.putParcelable(BaseQuestionFragment.getArgumentKey(), question)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreateView; the binding getter below throws a NullPointerException if it is read
     * while this is still null.
     */
    private var _binding: FragmentTableSmallBinding? = null

    private val binding get() = _binding!!

    /**
     * Lazy, so requireContext is first called on use, when the fragment is attached; calling it
     * earlier would throw.
     */
    private val inputMethodManager by lazy {
        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Pixel width shared by every numeric field, in row strips and in column cells alike.
     */
    private val numericInputWidth by lazy {
        resources.getDimensionPixelSize(R.dimen.numeric_input_width)
    }

    /**
     * 32 dp in pixels. It is used as the minimum height of each cell, the width of the arrow
     * column and both sides of the arrow image.
     */
    private val rowMinHeight by lazy {
        dpToPx(32, resources)
    }

    private val numberHint by lazy {
        getString(R.string.survey_input_number_answer_hint)
    }

    private val textHint by lazy {
        getString(R.string.survey_input_text_answer_hint)
    }

    /**
     * One array of filters shared by every free-text field, capping input at 512 characters.
     */
    private val lengthFilters = arrayOf(InputFilter.LengthFilter(512))
    /**
     * Numeric fields limit digits before and after the decimal point to the counts read from
     * integer resources.
     */
    private val numericFilters by lazy {
        val maxInteger = resources.getInteger(R.integer.max_int_digits)
        val maxDecimal = resources.getInteger(R.integer.max_float_digits)
        arrayOf<InputFilter>(DecimalInputFilter(maxInteger, maxDecimal))
    }

    /**
     * Read once per fragment instance. When true, checking a single-choice cell that has no inputs
     * expands the next row.
     */
    private val blockingEnabled by lazy { viewModel.isAutoExpandNextRow() }

    /**
     * Builds all row views, adds the layout transition, then defers clearBusy to the next message
     * loop pass.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentTableSmallBinding.inflate(inflater, container, false)
        rootView = binding.root

        // Group header rows produce no views, so no view carries their codes in its tags.
        for (row in question.getVisibleRows()) {
            if (!row.groupHeader) {
                buildAnswerRow(binding.linearLayoutRoot, row)
            }
        }

        // Анимация на всем линейном макете
        val transition = LayoutTransition()
        // 300 ms, the same duration used for the arrow rotation and the column-block delay in
        // updateExpandState.
        transition.setDuration(300)
        binding.linearLayoutRoot.layoutTransition = transition

        startListening()
        // Posted so that clearBusy runs only after the view is attached, not during
        // onCreateView.
        binding.root.post { onViewReady() }
        return rootView
    }

    private fun onViewReady() {
        viewModel.clearBusy()
    }

    /**
     * Views that are not groups, such as the separators, are ignored. Each lookup may return null
     * because a cell or row only has the inputs its answer is configured for.
     */
    private fun applyTextSizeToView(view: View, textSize: Float) {
        if (view !is ViewGroup)
            return

        val textWithImagesLayout = view.findViewById<TextWithImagesLayout>(R.id.answer_text_with_images)
        val openNumber = view.findViewById<EditText>(R.id.open_value_num)
        val openText = view.findViewById<EditText>(R.id.open_value_txt)

        textWithImagesLayout?.setTextSize(textSize)
        openNumber?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        openText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }

    /**
     * Appends three children to the root for one row: the header strip tagged as type 0, a
     * separator, and the column block tagged as type 1, which starts hidden. Both tagged views
     * carry the row code, which is how updateExpandState and onClear pair a header with its block.
     */
    private fun buildAnswerRow(linearLayoutRoot: LinearLayout, row: Answer) {
        val context = requireContext()
        val textSize = viewModel.textSizeState.textSize

        val linearLayoutRow = LinearLayout(context)
        // Type 0 marks a header strip, row code identifies the row, and the expanded flag starts
        // false.
        linearLayoutRow.setTag(R.id.key_view_type, 0)
        linearLayoutRow.setTag(R.id.key_row, row.code)
        linearLayoutRow.setTag(R.id.key_is_expanded, false)
        linearLayoutRow.orientation = LinearLayout.HORIZONTAL
        linearLayoutRow.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The same half-interval padding is applied on all four sides.
        val padding = resources.getDimensionPixelSize(R.dimen.half_interval)
        linearLayoutRow.setPadding(padding, padding, padding, padding)
        linearLayoutRow.setBackgroundColor(ContextCompat.getColor(context, R.color.background_light_gray))

        val linearLayoutLabels = LinearLayout(context)
        linearLayoutLabels.orientation = LinearLayout.VERTICAL
        // Zero width with weight 1 lets the labels take all space left after the fixed-width arrow
        // column.
        val labelsLayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
        labelsLayoutParams.weight = 1f
        linearLayoutLabels.layoutParams = labelsLayoutParams

        val textWithImagesLayout = TextWithImagesLayout(context)
        textWithImagesLayout.id = R.id.answer_text_with_images
        textWithImagesLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        textWithImagesLayout.setText(row.answerDisplayText)
        textWithImagesLayout.setTextSize(textSize)
        val imageFilePath = row.imageFilePath(question.projectUniqueKey)
        textWithImagesLayout.setImage(imageFilePath, row.imagePlacement)
        textWithImagesLayout.setOnImageLongClickListener { view ->
            onRowImageLongClick(imageFilePath, view)
        }
        linearLayoutLabels.addView(textWithImagesLayout)

        // Row-level answer looked up with a null column and without the create flag, so it may be
        // null; every use below is null-safe.
        val savedRowAnswer = question.getSavedAnswer(null, row.code, false)

        // The row's numeric field writes through AnswerTextWatcher with kind 1.
        if (row.openValueNumber) {
            val editTextRowNumber = EditText(context)
            editTextRowNumber.id = R.id.open_value_num
            editTextRowNumber.layoutParams = LinearLayout.LayoutParams(numericInputWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
            editTextRowNumber.hint = numberHint
            editTextRowNumber.inputType = row.numericInputType(question)
            editTextRowNumber.imeOptions = EditorInfo.IME_ACTION_DONE
            editTextRowNumber.filters = numericFilters
            editTextRowNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)

            // The saved value is set before the watcher is added, so restoring it does not trigger
            // a write back to the answer.
            if (savedRowAnswer?.valueNum != null) {
                editTextRowNumber.setText(savedRowAnswer.valueNumAsString)
            }

            editTextRowNumber.addTextChangedListener(AnswerTextWatcher(question, row, 1))
            linearLayoutLabels.addView(editTextRowNumber)
        }

        // The row's text field writes through AnswerTextWatcher with kind 0.
        if (row.openValueText) {
            val editTextRowText = EditText(context)
            editTextRowText.id = R.id.open_value_txt
            editTextRowText.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            editTextRowText.hint = textHint
            editTextRowText.inputType = question.getTextInputType()
            editTextRowText.typeface = Typeface.DEFAULT
            editTextRowText.imeOptions = EditorInfo.IME_ACTION_DONE
            editTextRowText.filters = lengthFilters
            editTextRowText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)

            if (savedRowAnswer?.valueTxt != null) {
                editTextRowText.setText(savedRowAnswer.valueTxt)
            }

            // Подключаем выбор даты и/или времени
            if (row.useDatePicker || row.useTimePicker) {
                // The combined case comes first, so a row with both flags gets the date-time
                // picker and not one of the single pickers.
                when {
                    row.useDatePicker && row.useTimePicker -> DateTimePickers.showDateTimePicker(editTextRowText, null, savedRowAnswer?.valueTxt)
                    row.useDatePicker -> DateTimePickers.showDatePicker(editTextRowText, null, savedRowAnswer?.valueTxt)
                    row.useTimePicker -> DateTimePickers.showTimePicker(editTextRowText, null, savedRowAnswer?.valueTxt)
                }
            }

            // The watcher is attached after the saved text and the picker are set up, so neither
            // of those steps goes through it.
            editTextRowText.addTextChangedListener(AnswerTextWatcher(question, row, 0))
            linearLayoutLabels.addView(editTextRowText)
        }

        linearLayoutRow.addView(linearLayoutLabels)

        // Right-hand column whose width is rowMinHeight and whose height matches the row; it holds
        // only the arrow.
        val linearLayoutRowMinWidth = LinearLayout(context)
        linearLayoutRowMinWidth.orientation = LinearLayout.VERTICAL
        linearLayoutRowMinWidth.layoutParams = LinearLayout.LayoutParams(rowMinHeight, LinearLayout.LayoutParams.MATCH_PARENT)

        linearLayoutRow.addView(linearLayoutRowMinWidth)

        val expandCollapseButton = ImageView(context)
        expandCollapseButton.id = R.id.expand_collapse_button
        expandCollapseButton.setImageResource(R.drawable.ic_expand)
        val startButtonLayoutParams = LinearLayout.LayoutParams(rowMinHeight, rowMinHeight)
        // The negative top margin of 4 dp pulls the arrow slightly above the row's padding.
        startButtonLayoutParams.setMargins(0, dpToPx(-4, resources), 0, 0)
        expandCollapseButton.layoutParams = startButtonLayoutParams

        linearLayoutRowMinWidth.addView(expandCollapseButton)

        // The root's order for each row is header strip, separator, then column block;
        // onDataChanged and onClear walk this order by tag.
        linearLayoutRoot.addView(linearLayoutRow)
        val separator = View(context)
        separator.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1, resources))
        separator.setBackgroundColor(ContextCompat.getColor(context, R.color.separatorLightGray))
        linearLayoutRoot.addView(separator)

        val linearLayoutColumns = LinearLayout(context)
        // Type 1 marks the column block of the row whose code is stored beside it.
        linearLayoutColumns.setTag(R.id.key_view_type, 1)
        linearLayoutColumns.setTag(R.id.key_row, row.code)
        linearLayoutColumns.setTag(R.id.key_is_expanded, false)
        linearLayoutColumns.orientation = LinearLayout.VERTICAL
        linearLayoutColumns.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        linearLayoutColumns.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundWhite))

        val visibleColumns = question.getVisibleColumns()
        // One group per row. Only radio buttons are added to it, so in single choice each row
        // behaves as its own radio set.
        val compoundButtonGroup = CompoundButtonGroup()

        // запомним код отмеченной блокирующей колонки (последней найденной)
        var currentBlockingColumnCode: Long? = null
        // In multiple choice every visible column is scanned, and if several checked blocking
        // columns exist in the row the last one wins. Example: A blocking and checked, B plain, C
        // blocking and checked gives C, so A and B start disabled.
        if (question.type == QuestionType.Table_MultipleChoice) {
            for (visibleColumn in visibleColumns) {
                val blockingColumnAnswer = question.getSavedAnswer(visibleColumn.code, row.code, false)
                if (visibleColumn.blocking && blockingColumnAnswer != null && blockingColumnAnswer.isChecked) {
                    currentBlockingColumnCode = visibleColumn.code
                }
            }
        }

        // Колонки
        for (column in visibleColumns) {
            // Cell answer looked up without creation; null means the cell starts unchecked and its
            // inputs start empty.
            val foundAnswer = question.getSavedAnswer(column.code, row.code, false)

            val linearLayoutColumn = LinearLayout(context)
            // The column and row tags let applyBlockingState recognise the clicked cell and let
            // onClear find the column.
            linearLayoutColumn.setTag(R.id.key_column, column.code)
            linearLayoutColumn.setTag(R.id.key_row, row.code)

            linearLayoutColumn.orientation = LinearLayout.HORIZONTAL
            linearLayoutColumn.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            val minimumHeight = rowMinHeight
            linearLayoutColumn.minimumHeight = minimumHeight

            var compoundButton: CompoundButton
            // The ids differ by type. applyBlockingState looks only for the check-box id, which
            // matches blocking being applied only in multiple choice.
            if (question.type == QuestionType.Table_SingleChoice) {
                compoundButton = AppCompatRadioButton(context)
                compoundButton.id = R.id.answer_radio_button
                compoundButtonGroup.addButton(compoundButton)
            } else {
                compoundButton = AppCompatCheckBox(context)
                compoundButton.id = R.id.answer_check_box
            }

            val chbLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            chbLayoutParams.setMargins(dpToPx(8, resources), 0, dpToPx(8, resources), 0)
            compoundButton.layoutParams = chbLayoutParams
            compoundButton.gravity = Gravity.TOP

            // The initial state comes from the saved answer and is set before the listener is
            // attached.
            compoundButton.isChecked = foundAnswer?.isChecked ?: false

            // The button's own click goes to handleRadioRowClick, while clicks on the rest of the
            // cell go to handleCellClickView with the tapped view. onAnswerChecked relies on this
            // difference to decide whether it must flip the check box itself.
            compoundButton.setOnClickListener(
                QuestionTableFragment.RadioButtonClickListener(
                    this@QuestionTableFragment,
                    compoundButton,
                    row,
                    column,
                    compoundButtonGroup
                )
            )
            linearLayoutColumn.addView(compoundButton)

            val linearLayoutLabelsColumn = LinearLayout(context)
            linearLayoutLabelsColumn.orientation = LinearLayout.VERTICAL
            linearLayoutLabelsColumn.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            val textWithImagesLayoutColumn = TextWithImagesLayout(context)
            textWithImagesLayoutColumn.id = R.id.answer_text_with_images
            val textLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            textLayoutParams.setMargins(0, resources.getDimensionPixelSize(R.dimen.half_interval), 0, 0)
            textWithImagesLayoutColumn.layoutParams = textLayoutParams
            textWithImagesLayoutColumn.setText(column.answerDisplayText)
            textWithImagesLayoutColumn.setTextSize(textSize)

            val columnImagePath = column.imageFilePath(question.projectUniqueKey)
            textWithImagesLayoutColumn.setImage(columnImagePath, column.imagePlacement)
            textWithImagesLayoutColumn.setOnImageLongClickListener { view ->
                onColumnImageLongClick(columnImagePath, view)
            }

            linearLayoutLabelsColumn.addView(textWithImagesLayoutColumn)

            linearLayoutColumn.setOnClickListener(
                QuestionTableFragment.LinearClickListener(
                    this@QuestionTableFragment,
                    compoundButton,
                    row,
                    column,
                    compoundButtonGroup
                )
            )

            // Taps on the label text, its image and the whole layout are routed exactly like a tap
            // on the cell area.
            textWithImagesLayoutColumn.setOnClickListener { view ->
                handleCellClickView(compoundButton, row, column, compoundButtonGroup, view)
            }

            textWithImagesLayoutColumn.setTextViewOnClickListener { view ->
                handleCellClickView(compoundButton, row, column, compoundButtonGroup, view)
            }

            textWithImagesLayoutColumn.setOnImageClickListener { view ->
                handleCellClickView(compoundButton, row, column, compoundButtonGroup, view)
            }

            // Column inputs report through QuestionWatcher with the cell's button, the row and
            // column codes, and kind 1 for number or 0 for text, mirroring the row-level kinds.
            var editTextColumnNumber: EditText? = null
            if (column.openValueNumber) {
                editTextColumnNumber = EditText(context)
                editTextColumnNumber.id = R.id.open_value_num
                editTextColumnNumber.layoutParams = LinearLayout.LayoutParams(
                    numericInputWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                editTextColumnNumber.hint = numberHint
                editTextColumnNumber.inputType = column.numericInputType(question)
                editTextColumnNumber.imeOptions = EditorInfo.IME_ACTION_DONE
                editTextColumnNumber.filters = numericFilters
                editTextColumnNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
                // As in the row strip, the saved value is set before the watcher is added.
                if (foundAnswer?.valueNum != null) {
                    editTextColumnNumber.setText(foundAnswer.valueNumAsString)
                }

                editTextColumnNumber.addTextChangedListener(
                    QuestionWatcher(
                        compoundButton,
                        question,
                        row.code,
                        column.code,
                        1
                    )
                )

                linearLayoutLabelsColumn.addView(editTextColumnNumber)
            }

            var editTextColumnText: EditText? = null
            if (column.openValueText) {
                editTextColumnText = EditText(context)
                editTextColumnText.id = R.id.open_value_txt
                editTextColumnText.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                editTextColumnText.hint = textHint
                editTextColumnText.inputType = question.getTextInputType()
                editTextColumnText.typeface = Typeface.DEFAULT
                editTextColumnText.imeOptions = EditorInfo.IME_ACTION_DONE
                editTextColumnText.filters = lengthFilters
                editTextColumnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)

                if (foundAnswer?.valueTxt != null) {
                    editTextColumnText.setText(foundAnswer.valueTxt)
                }

                // Подключаем выбор даты и/или времени
                if (column.useDatePicker || column.useTimePicker) {
                    when {
                        // The combined picker again takes precedence when both date and time flags
                        // are set.
                        column.useDatePicker && column.useTimePicker -> DateTimePickers.showDateTimePicker(editTextColumnText, null, foundAnswer?.valueTxt)
                        column.useDatePicker -> DateTimePickers.showDatePicker(editTextColumnText, null, foundAnswer?.valueTxt)
                        column.useTimePicker -> DateTimePickers.showTimePicker(editTextColumnText, null, foundAnswer?.valueTxt)
                    }
                }

                editTextColumnText.addTextChangedListener(
                    QuestionWatcher(
                        compoundButton,
                        question,
                        row.code,
                        column.code,
                        0
                    )
                )

                linearLayoutLabelsColumn.addView(editTextColumnText)
            }

            // Если в строке отмечена блокирующая колонка (только Table_MultipleChoice), доступна лишь она
            if (currentBlockingColumnCode != null) {
                // Only the checked blocking column stays usable; every other column of the row is
                // disabled along with its button, inputs and label.
                val enableColumn = column.code == currentBlockingColumnCode

                textWithImagesLayoutColumn.isEnabled = enableColumn
                compoundButton.isEnabled = enableColumn
                editTextColumnText?.isEnabled = enableColumn
                editTextColumnNumber?.isEnabled = enableColumn
                linearLayoutColumn.isEnabled = enableColumn
                textWithImagesLayoutColumn.setTextViewIsEnabled(enableColumn)
            }

            linearLayoutColumn.addView(linearLayoutLabelsColumn)

            linearLayoutColumns.addView(linearLayoutColumn)
            // Отделим ячейки разделителями
            val columnSeparator = View(context)
            columnSeparator.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(
                    1, resources
                )
            )
            columnSeparator.setBackgroundColor(ContextCompat.getColor(context, R.color.separatorLightGray))
            linearLayoutColumns.addView(columnSeparator)
        }

        // Hidden until updateExpandState shows it; the root's layout transition animates the
        // change.
        linearLayoutColumns.isVisible = false
        linearLayoutRoot.addView(linearLayoutColumns)

        // The header strip, its label and its image all toggle the row with useAnimation false,
        // meaning tap-to-toggle and not force-open.
        linearLayoutRow.setOnClickListener { view ->
            updateExpandState(row.code, false)
        }

        textWithImagesLayout.setTextViewOnClickListener { view ->
            updateExpandState(row.code, false)
        }

        textWithImagesLayout.setOnImageClickListener { view ->
            updateExpandState(row.code, false)
        }
    }

    /**
     * Returning true consumes the long click, so no ordinary click follows it.
     */
    private fun onRowImageLongClick(imagePath: String?, view: View): Boolean {
        viewModel.setImageFromPath(imagePath)
        return true
    }

    private fun onColumnImageLongClick(imagePath: String?, view: View): Boolean {
        viewModel.setImageFromPath(imagePath)
        return true
    }

    /*
     * Клик по всей области колонки таблицы
     * */
    private class LinearClickListener(
        private val questionTableFragment: QuestionTableFragment,
        private val compoundButton: CompoundButton,
        private val row: Answer,
        private val column: Answer,
        private val compoundButtonGroup: CompoundButtonGroup
    ) : View.OnClickListener {

        /**
         * Passes the view that was tapped, which is not the button, so onAnswerChecked toggles a
         * check box by hand in that case.
         */
        override fun onClick(view: View) {
            questionTableFragment.handleCellClickView(compoundButton, row, column, compoundButtonGroup, view)
        }
    }

    /*
    * Клик по флажку
    * */
    private class RadioButtonClickListener(
        private val questionTableFragment: QuestionTableFragment,
        private val compoundButton: CompoundButton,
        private val row: Answer,
        private val column: Answer,
        private val compoundButtonGroup: CompoundButtonGroup
    ) : View.OnClickListener {

        /**
         * Only forwards the click; handleRadioRowClick swaps the view for the button itself.
         */
        override fun onClick(view: View) {
            questionTableFragment.handleRadioRowClick(compoundButton, row, column, compoundButtonGroup, view)
        }
    }

    /*
     * Клик по области ячейки: передаем нажатый view, чтобы переключить флажок
     * */
    private fun handleCellClickView(
        compoundButton: CompoundButton,
        row: Answer,
        column: Answer,
        compoundButtonGroup: CompoundButtonGroup,
        view: View
    ) {
        onAnswerChecked(compoundButton, view, row, column, compoundButtonGroup)
    }

    /**
     * Passes the button as the tapped view so that onAnswerChecked sees view == compoundButton. A
     * compound button toggles itself before its click listener runs, so toggling it again would
     * undo the tap.
     */
    private fun handleRadioRowClick(
        compoundButton: CompoundButton,
        row: Answer,
        column: Answer,
        compoundButtonGroup: CompoundButtonGroup,
        view: View
    ) {
        onAnswerChecked(compoundButton, compoundButton, row, column, compoundButtonGroup)
    }

    /*
    - Одиночный выбор: отмечаем ячейку, снимаем остальные отметки строки и при необходимости раскрываем следующую строку.
    - Множественный выбор: переключаем флажок и учитываем блокирующую колонку.
    После отметки переводим фокус в поле ввода ячейки, если оно есть.
    * */
    private fun onAnswerChecked(
        compoundButton: CompoundButton,
        view: View,
        row: Answer,
        column: Answer,
        compoundGroup: CompoundButtonGroup
    ) {
        // Получаем (при необходимости создаем) сохраненный ответ ячейки
        var cell = question.getSavedAnswer(column.code, row.code, true)!!

        // Single choice always ends with this cell checked, whatever its previous state, so
        // tapping a checked radio does not uncheck it.
        if (question.type == QuestionType.Table_SingleChoice) {
            // В таблице с одиночным выбором выбор перетирает любое выделение строки без всяких состояний blocking
            compoundButton.setChecked(true)
            // uncheckRow runs before the cell is marked, so whatever it clears in the row, this
            // cell ends checked.
            question.uncheckRow(row.code)
            cell.setChecked(true, row, column)
            compoundGroup.handleClick(compoundButton)

            // при отметке ячейки без полей ввода автоматически раскрывается следующая строка
            if (blockingEnabled && !column.openValueText && !column.openValueNumber) {
                // The index is taken in the full row list, not the visible one. Example: rows r1,
                // r2, r3 and a tap in r1 expands r2, while a tap in r3 expands nothing. If the
                // next row has no views, updateExpandState matches none and only collapses the
                // others.
                val checkedRowIndex = question.rows.indexOf(row)
                if (checkedRowIndex != -1 && question.rows.size > (checkedRowIndex + 1)) {
                    val newRow = question.rows[checkedRowIndex + 1]
                    updateExpandState(newRow.code, true)
                }
            }

        } else {
            // множественный выбор переключает состояние нажатого флажка
            if (view != compoundButton) {
                // если переключение было не посредством нажатия на компонент
                compoundButton.setChecked(!compoundButton.isChecked)
            }
            // The answer follows the button's state after any toggle, in both the checked and
            // unchecked directions.
            cell.setChecked(compoundButton.isChecked, row, column)

            // Отметка блокирующей колонки меняет доступность остальных ячеек строки
            if (column.blocking) {
                // Runs on both check and uncheck: checking disables the other cells of the row,
                // and unchecking enables them.
                applyBlockingState(compoundButton, row.code, column.code, cell)
            }
        }

        // Also reached by single choice, where the button is always checked, so this return only
        // applies to multiple choice.
        if (!compoundButton.isChecked) {
            // Открывать клавиатуру - только если выбрана ячейка
            return
        }

        // The parent of the button is the cell layout, so the lookup stays inside this cell. When
        // a column has both inputs, the numeric one takes focus.
        if (column.openValueNumber) {
            val viewGroup = compoundButton.parent as ViewGroup
            val view = viewGroup.findViewById<View>(R.id.open_value_num)
            view.requestFocus()
            inputMethodManager.showSoftInput(view, 0)
        } else if (column.openValueText) {
            val viewGroup = compoundButton.parent as ViewGroup
            val view = viewGroup.findViewById<View>(R.id.open_value_txt) as EditText
            view.requestFocus()
            if (!column.useDatePicker && !column.useTimePicker) {
                // Не показываем, если обрабатываются дата-время
                inputMethodManager.showSoftInput(view, 0)
            } else {
                // Убираем фокус от EditText с датой-временем и при этом имитируем тап
                view.clearFocus()
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
                // The synthetic ACTION_UP has its down time now and its event time 100 ms later,
                // at coordinates (0, 0) of the field.
                val upTime = SystemClock.uptimeMillis()
                view.dispatchTouchEvent(MotionEvent.obtain(upTime, upTime + 100, MotionEvent.ACTION_UP, 0f, 0f, 0))
            }
        }
    }

    /**
     * A null start code is ignored. Otherwise the row is forced open: useAnimation true never
     * collapses the target row.
     */
    override fun onRangeChanged(fromAnswer: Long?, toAnswer: Long?) {
        if (fromAnswer == null)
            return

        updateExpandState(fromAnswer, true)
    }

    /**
     * With useAnimation false the target row toggles; with true it only opens. Every other row
     * collapses. Trace for a closed row with false: the header flag becomes true, the arrow
     * rotates to 180°, the block is shown after 300 ms and the scroll follows at 600 ms. For an
     * open row with false the flag, the arrow and the block go back to closed.
     */
    private fun updateExpandState(rowCode: Long, useAnimation: Boolean) {
        // Takes a snapshot of the children before the loop, which then changes tags and visibility
        // on them.
        val allRowControls = binding.linearLayoutRoot.children.toList()
        for (view in allRowControls) {
            if (view !is ViewGroup)
                continue

            val viewType = view.getTag(R.id.key_view_type)
            val viewRowCode = view.getTag(R.id.key_row)
            // A view with no expanded tag counts as collapsed.
            val wasExpanded = view.getTag(R.id.key_is_expanded) as? Boolean ?: false

            // первый тип - строка с кнопкой раскрытия; у выбранной строки переключаем признак раскрытия,
            // остальные строки сворачиваем
            if (viewType == 0) { // 0 row mark
                val expandCollapseButton = view.findViewById<ImageView>(R.id.expand_collapse_button)
                if (viewRowCode == rowCode) {
                    // Scrolls when the row is opening or when forced. The 600 ms delay equals the
                    // 300 ms show delay plus the 300 ms transition.
                    if (!wasExpanded || useAnimation) {
                        // прокручиваем к строке
                        binding.scrollViewRoot.postDelayed(
                            object : Runnable {
                                override fun run() {
                                    binding.scrollViewRoot.smoothScrollTo(0, view.top)
                                }
                            },
                            600
                        )
                    }

                    // A forced open on a row that is already open keeps its flag and arrow as they
                    // are; its column block is still handled on its own loop pass.
                    if (wasExpanded && useAnimation) {
                        continue
                    }

                    // переключаем признак раскрытия строки
                    view.setTag(R.id.key_is_expanded, !wasExpanded)

                    // поворачиваем значок
                    val propertyAnimation = expandCollapseButton.animate()
                        .rotation(if (wasExpanded) 0f else 180f)
                    propertyAnimation.setDuration(300).start()
                } else {
                    view.setTag(R.id.key_is_expanded, false)

                    // Arrows already at 0° are not animated again.
                    if (expandCollapseButton.rotation != 0f) {
                        val propertyAnimation = expandCollapseButton.animate().rotation(0f)
                        propertyAnimation.setDuration(300).start()
                    }
                }
            } else if (viewType == 1) { // 1 columns layout mark
                // блок колонок выбранной строки показываем или скрываем с задержкой, остальные скрываем
                if (viewRowCode == rowCode) {
                    // The block reads its own expanded flag, captured before the delay; it stays
                    // in step with the header because both start false and get the same inputs.
                    view.postDelayed(
                        {
                            if (useAnimation || !wasExpanded) {
                                view.setTag(R.id.key_is_expanded, true)
                                view.isVisible = true
                            } else {
                                view.setTag(R.id.key_is_expanded, false)
                                view.isVisible = false
                            }
                        },
                        300
                    )
                } else {
                    // Other rows' blocks are hidden at once, with no delay.
                    view.setTag(R.id.key_is_expanded, false)
                    view.isVisible = false
                }
            }
        }
    }

    /**
     * Re-applies the current text size to each header strip and to each cell inside each column
     * block. Separators in a block are passed too and are skipped as non-groups.
     */
    override fun onDataChanged() {
        val rootView = rootView ?: return

        val linearLayoutRoot = rootView.findViewById<LinearLayout>(R.id.linearLayoutRoot) ?: return // контейнер всех контролов
        val textSize = viewModel.textSizeState.textSize
        // Меняем размер текста подписей для всех контролов
        for (viewRowOrRowColumns in linearLayoutRoot.children) {
            val viewType = viewRowOrRowColumns.getTag(R.id.key_view_type)

            // первый тип - строка с кнопкой раскрытия
            if (viewType == 0) {
                applyTextSizeToView(viewRowOrRowColumns, textSize)
            } else if (viewType == 1) {
                if (viewRowOrRowColumns is ViewGroup) {
                    for (columnView in viewRowOrRowColumns.children) {
                        applyTextSizeToView(columnView, textSize)
                    }
                }
            }
        }
    }

    /*
    * Отметка блокирующей ячейки делает недоступными остальные ячейки строки,
    * снятие отметки возвращает им доступность.
    */
    private fun applyBlockingState(compoundButton: CompoundButton, row: Long, column: Long, cell: SavedAnswer) {
        // Контейнер колонок строки - родитель ячейки нажатого флажка
        var stub = compoundButton.parent.parent
        if (stub !is LinearLayout) {
            return
        }

        // Checking the blocking cell disables the others, and unchecking it enables them again.
        val enableColumns = !cell.isChecked

        val linearLayout = stub
        // Цикл по всем ячейкам строки
        for (button in linearLayout.children) {
            if (button !is LinearLayout) {
                continue
            }
            // пропускаем саму нажатую ячейку
            if (((button.getTag(R.id.key_row) == row) && (button.getTag(R.id.key_column) == column))) {
                continue
            }

            // Находим элементы ячейки, доступность которых нужно изменить
            val checkBox = button.findViewById<AppCompatCheckBox>(R.id.answer_check_box)
            val openValueNumber = button.findViewById<EditText>(R.id.open_value_num)
            val openValueText = button.findViewById<EditText>(R.id.open_value_txt)
            val answerTextWithImages = button.findViewById<TextWithImagesLayout>(R.id.answer_text_with_images)

            button.isEnabled = enableColumns
            checkBox?.isEnabled = enableColumns
            openValueNumber?.isEnabled = enableColumns
            openValueText?.isEnabled = enableColumns
            answerTextWithImages?.isEnabled = enableColumns
            answerTextWithImages?.setTextViewIsEnabled(enableColumns)
        }
    }

    /*
    * Скрываем/показываем строки и колонки, скрытые в режиме респондента
    * */
    override fun onClear() {
        // Only rows and columns flagged hideInRespondentMode are touched. When locked they are
        // hidden; when unlocked the header strip reappears, the block returns to its own expanded
        // flag and flagged columns reappear.
        super.onClear()

        // Прячем/показываем строки
        val rootView = rootView ?: return
        val linearLayoutRoot = rootView.findViewById<LinearLayout>(R.id.linearLayoutRoot) ?: return // контейнер всех контролов

        for (viewRow in linearLayoutRoot.children) {
            if (viewRow !is ViewGroup)
                continue

            // Tags are read with safe casts, so views without these tags fall through without
            // changes.
            val isExpanded = viewRow.getTag(R.id.key_is_expanded) as? Boolean ?: false
            val rowOrColumnsCode = viewRow.getTag(R.id.key_row) as? Long
            val viewType = viewRow.getTag(R.id.key_view_type)

            // Строка с раскрывателем
            if (viewType == 0) {
                if (rowOrColumnsCode != null) {
                    val dictRow = question.getRow(rowOrColumnsCode)
                    if (dictRow != null) {
                        if (dictRow.hideInRespondentMode) {
                            viewRow.isVisible = !viewModel.isLockedState
                        }
                    }
                }
            } else if (viewType == 1) {
                // Блок колонок строки
                if (rowOrColumnsCode != null) {
                    val dictRow = question.getRow(rowOrColumnsCode)
                    if (dictRow != null) {
                        if (dictRow.hideInRespondentMode) {
                            viewRow.isVisible = if (viewModel.isLockedState) {
                                false
                            } else {
                                isExpanded
                            }
                        }
                    }
                }

                // Columns are checked even when the row itself is not flagged, so a flagged column
                // can hide inside a visible row. Separators have no column tag and are skipped.
                for (column in viewRow.children) {
                    val columnCode = column.getTag(R.id.key_column) as? Long
                    if (columnCode != null) {
                        val dictColumn = question.getColumn(columnCode)

                        if (dictColumn != null) {
                            if (dictColumn.hideInRespondentMode) {
                                column.isVisible = if (viewModel.isLockedState) {
                                    false
                                } else {
                                    true
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes the question in place and returns that same object. Single choice needs no extra
     * step.
     */
    override fun getQuestionForSave(): Question {
        val dictQuestion = question

        // Для одиночного выбора дополнительная обработка не нужна
        if (question.type == QuestionType.Table_SingleChoice) {
            return dictQuestion
        }

        // Для множественного выбора собираем отмеченные ответы в блокирующих колонках
        val blackHeaderNodeList = mutableListOf<SavedAnswer>()
        val allAnswers = question.answers
        for (answer in allAnswers) {
            if (!answer.isChecked || answer.code == null) {
                continue
            }
            val column = question.getColumn(answer.code!!)
            if (column == null || !column.blocking) {
                continue
            }

            blackHeaderNodeList.add(answer)
        }

        // В строках с отмеченной блокирующей колонкой снимаем отметки с остальных ячеек
        for (node in blackHeaderNodeList) {
            val filteredAnswers = mutableListOf<SavedAnswer>()
            val allAnswers = question.answers

            for (answer in allAnswers) {
                if (answer.row == node.row &&
                    answer.code != null &&
                    answer.code != node.code
                ) {
                    filteredAnswers.add(answer)
                }
            }

            for (filteredAnswer in filteredAnswers) {
                filteredAnswer.setChecked(false)
            }
        }

        return dictQuestion
    }

    /*
    * Записывает введенное в поле строки значение в сохраненный ответ строки
    * */
    private class AnswerTextWatcher(
        private val question: Question,
        private val row: Answer,
        private val inputKind: Int
    ) : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Any edit marks the row answer checked, even one that empties the field. An empty field
         * stores null, not an empty string.
         */
        override fun afterTextChanged(s: Editable?) {
            var savedAnswer = question.getSavedAnswer(null, row.code, true)!!
            savedAnswer.setChecked(true, row, null)
            when (inputKind) {
                0 -> {
                    savedAnswer.valueTxt = if (s!!.isEmpty()) null else s.toString()
                }
                1 -> {
                    savedAnswer.setValueNumAsString(if (s!!.isEmpty()) null else s.toString())
                }
            }
        }
    }
}
