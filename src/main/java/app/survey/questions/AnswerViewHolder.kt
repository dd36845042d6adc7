package app.survey.questions

import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.RecyclerView
import app.utils.DimensionUtils
import com.talrora.app.model.getColumn
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.getTextInputType
import com.talrora.app.model.imageFilePath
import com.talrora.app.model.numericInputType
import com.talrora.app.model.setChecked
import com.talrora.app.widgets.TextWithImagesLayout
import com.talrora.common.enums.IconType
import com.talrora.common.enums.QuestionType
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import com.talrora.dal.models.SavedAnswer
import datetime.DateTimePickers
import filters.DecimalInputFilter
import com.talrora.app.R
import survey.table.CompoundButtonGroup

/**
 * One row of [RowsAdapter]: [cellCount] answer cells (answer_* layouts) side by side in [layout].
 * Choice cells keep the answer's saved answer checked as the button is; table cells write the
 * row's value to its saved answer with column code 0; open values go to the answer's saved answer.
 */
class AnswerViewHolder(
    private val layout: ConstraintLayout,
    private val question: Question,
    private val adapter: RowsAdapter,
    private val buttonGroup: CompoundButtonGroup?,
    cellCount: Int
) : RecyclerView.ViewHolder(layout) {

    private val cells = (0 until cellCount).map { Cell(layout.getChildAt(it)) }

    /** The drag handle of a ranking row; other rows have none. */
    fun getFirstDragIcon(): View? = cells.firstOrNull()?.dragIcon

    /**
     * Cells without an answer (the last row of a multi-column layout) stay in place, invisible.
     */
    fun bind(answers: List<Answer>) {
        cells.forEachIndexed { index, cell ->
            val answer = answers.getOrNull(index)
            if (answer == null) {
                cell.view.visibility = View.INVISIBLE
            } else {
                cell.view.visibility = View.VISIBLE
                cell.bind(answer)
            }
        }
    }

    private inner class Cell(val view: View) {
        val textWithImages: TextWithImagesLayout? = view.findViewById(R.id.answer_text_with_images)
        val button: CompoundButton? = view.findViewById(R.id.answer_radio_button) ?: view.findViewById(R.id.answer_check_box)
        val openValueNumber: EditText? = view.findViewById(R.id.open_value_num)
        val openValueText: EditText? = view.findViewById(R.id.open_value_txt)
        val textAnswer: EditText? = view.findViewById(R.id.text_answer)
        val numericAnswer: EditText? = view.findViewById(R.id.numeric_answer)
        val dragIcon: View? = view.findViewById(R.id.answer_drag_icon)
        val ratingLayout: LinearLayout? = view.findViewById(R.id.answer_rating_layout)

        /** The answer bound now; the listeners write through it. */
        var answer: Answer? = null

        /** True while bind sets the views, so the listeners don't take that as input. */
        var binding = false

        init {
            openValueText?.addTextChangedListener(watcher { answer, text -> ownAnswer(answer).valueTxt = text })
            openValueNumber?.addTextChangedListener(watcher { answer, text -> setNumber(ownAnswer(answer), text) })
            textAnswer?.addTextChangedListener(watcher { answer, text -> cellAnswer(answer).valueTxt = text })
            numericAnswer?.addTextChangedListener(watcher { answer, text -> setNumber(cellAnswer(answer), text) })
            textWithImages?.setTextViewOnClickListener {
                // A tap on the text works as a tap on the button.
                button?.takeIf { it.isEnabled && it.visibility == View.VISIBLE }?.performClick()
            }
            textWithImages?.setOnImageClickListener {
                answer?.imageFilePath(question.projectUniqueKey)?.let { adapter.getOnTextChanged()(it) }
            }
        }

        private fun ownAnswer(answer: Answer): SavedAnswer = question.getSavedAnswer(answer.code, null, true)!!

        private fun cellAnswer(answer: Answer): SavedAnswer = question.getSavedAnswer(0L, answer.code, true)!!

        private fun setNumber(savedAnswer: SavedAnswer, text: String?) {
            try {
                savedAnswer.setValueNumAsString(text)
            } catch (e: NumberFormatException) {
                // "." or "-." while typing: no number yet.
                savedAnswer.valueNum = null
            }
        }

        private fun watcher(write: (Answer, String?) -> Unit) = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val answer = answer ?: return
                if (binding) return
                adapter.getOnRefresh()()
                write(answer, if (s.isNullOrEmpty()) null else s.toString())
            }
        }

        fun bind(answer: Answer) {
            binding = true
            this.answer = answer
            val textSize = adapter.getViewModel().textSizeState.textSize

            textWithImages?.setText(answer.answerDisplayText)
            textWithImages?.setTextSize(textSize)
            textWithImages?.setImage(answer.imageFilePath(question.projectUniqueKey), answer.imagePlacement)

            if (answer.groupHeader) {
                // A group header shows only its text.
                button?.visibility = View.GONE
                openValueNumber?.visibility = View.GONE
                openValueText?.visibility = View.GONE
                binding = false
                return
            }

            button?.let { bindButton(it, answer) }
            textAnswer?.let { bindTextCell(it, answer, question.type == QuestionType.Table_Text, textSize) }
            numericAnswer?.let { bindNumericCell(it, answer, question.type == QuestionType.Table_Numeric, textSize) }
            ratingLayout?.let { bindRating(it, answer) }
            binding = false
        }

        private fun bindButton(button: CompoundButton, answer: Answer) {
            button.visibility = View.VISIBLE
            button.setOnCheckedChangeListener(null)
            val checked = question.getSavedAnswer(answer.code, null, false)?.isChecked == true
            button.isChecked = checked
            // A checked blocking answer of a multiple choice keeps the other answers disabled.
            val blockedByOther = question.type != QuestionType.SingleChoice && question.answers.any {
                it.isChecked && it.code != answer.code && question.getColumn(it.code)?.blocking == true
            }
            button.isEnabled = answer.enabled && !blockedByOther
            textWithImages?.setTextViewIsEnabled(button.isEnabled)
            buttonGroup?.addButton(button)
            bindOpenValues(answer, checked)
            button.setOnCheckedChangeListener { _, isChecked -> onCheckedChanged(answer, isChecked) }
        }

        private fun onCheckedChanged(answer: Answer, isChecked: Boolean) {
            adapter.getOnRefresh()()
            ownAnswer(answer).setChecked(isChecked, answer = answer, question = question)
            binding = true
            bindOpenValues(answer, isChecked)
            binding = false
            if (question.type != QuestionType.SingleChoice && answer.blocking) {
                // Posted: the list is rebound after the click has been handled.
                layout.post { adapter.setColumnEnabled(isChecked, answer.code) }
            }
            if (isChecked && question.type == QuestionType.SingleChoice && !answer.openValueNumber &&
                !answer.openValueText && adapter.getViewModel().isAutoExpandNextRow()) {
                // Auto-submit: a pick without an open value answers the question.
                layout.post { adapter.getViewModel().advanceQuestion() }
            }
        }

        /** The open values of an answer are shown while it is checked. */
        private fun bindOpenValues(answer: Answer, checked: Boolean) {
            val savedAnswer = question.getSavedAnswer(answer.code, null, false)
            val textSize = adapter.getViewModel().textSizeState.textSize
            openValueNumber?.let { editText ->
                editText.visibility = if (answer.openValueNumber && checked) View.VISIBLE else View.GONE
                editText.inputType = answer.numericInputType(question)
                editText.filters = arrayOf<InputFilter>(numericFilter(editText))
                editText.textSize = textSize
                editText.setText(savedAnswer?.valueNumAsString)
            }
            openValueText?.let { editText ->
                editText.visibility = if (answer.openValueText && checked) View.VISIBLE else View.GONE
                setTextInput(editText, answer, savedAnswer?.valueTxt)
                editText.textSize = textSize
                editText.setText(savedAnswer?.valueTxt)
            }
        }

        private fun bindTextCell(editText: EditText, row: Answer, shown: Boolean, textSize: Float) {
            editText.visibility = if (shown) View.VISIBLE else View.GONE
            if (!shown) return
            val value = question.getSavedAnswer(0L, row.code, false)?.valueTxt
            setTextInput(editText, row, value)
            editText.textSize = textSize
            editText.setText(value)
        }

        private fun bindNumericCell(editText: EditText, row: Answer, shown: Boolean, textSize: Float) {
            editText.visibility = if (shown) View.VISIBLE else View.GONE
            if (!shown) return
            editText.inputType = row.numericInputType(question)
            editText.filters = arrayOf<InputFilter>(numericFilter(editText))
            editText.textSize = textSize
            editText.setText(question.getSavedAnswer(0L, row.code, false)?.valueNumAsString)
        }

        /** A text field, with the date/time pickers when the answer asks for them. */
        private fun setTextInput(editText: EditText, answer: Answer, value: String?) {
            editText.setOnTouchListener(null)
            editText.inputType = question.getTextInputType()
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(512))
            when {
                answer.useDatePicker && answer.useTimePicker -> DateTimePickers.showDateTimePicker(editText, null, value)
                answer.useDatePicker -> DateTimePickers.showDatePicker(editText, null, value)
                answer.useTimePicker -> DateTimePickers.showTimePicker(editText, null, value)
            }
        }

        private fun numericFilter(view: View): InputFilter {
            val resources = view.resources
            return DecimalInputFilter(resources.getInteger(R.integer.max_int_digits), resources.getInteger(R.integer.max_float_digits))
        }

        /**
         * One icon per value of the question's range (unset bounds are 1); a tap stores the value
         * and lights the icons up to it.
         */
        private fun bindRating(ratingLayout: LinearLayout, row: Answer) {
            ratingLayout.removeAllViews()
            val min = question.answerNumberFrom?.toInt() ?: 1
            val max = question.answerNumberTo?.toInt() ?: 1
            val size = DimensionUtils.dpToPx(40, ratingLayout.resources)
            val icon = when (question.icon) {
                IconType.Heart -> R.drawable.ic_heart
                IconType.Smile -> R.drawable.ic_smile
                IconType.ThumbsUp -> R.drawable.ic_thumb_up
                else -> R.drawable.ic_star
            }
            for (value in min..max) {
                val image = ImageView(ratingLayout.context)
                image.layoutParams = LinearLayout.LayoutParams(0, size, 1f)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                image.setImageResource(icon)
                image.tag = value
                image.setOnClickListener {
                    adapter.getOnRefresh()()
                    cellAnswer(row).valueNum = value.toBigDecimal()
                    paintRating(ratingLayout, value)
                }
                ratingLayout.addView(image)
            }
            paintRating(ratingLayout, question.getSavedAnswer(0L, row.code, false)?.valueNum?.toInt() ?: Int.MIN_VALUE)
        }

        private fun paintRating(ratingLayout: LinearLayout, selected: Int) {
            for (i in 0 until ratingLayout.childCount) {
                val image = ratingLayout.getChildAt(i) as ImageView
                val color = if ((image.tag as Int) <= selected) ACTIVE_COLOR else PASSIVE_COLOR
                image.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP))
            }
        }
    }

    companion object {
        // The colours of the rating question screen.
        private val PASSIVE_COLOR = Color.rgb(119, 119, 119)
        private val ACTIVE_COLOR = Color.rgb(255, 162, 0)
    }
}
