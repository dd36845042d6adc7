package app.ranking

import android.annotation.SuppressLint
import android.content.ClipData
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.InterviewViewModel
import com.talrora.app.model.getAllRowAnswers
import com.talrora.app.model.getColumn
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.getTextInputType
import com.talrora.app.model.getVisibleRows
import com.talrora.app.model.imageFilePath
import com.talrora.app.model.numericInputType
import com.talrora.app.model.setChecked
import com.talrora.app.widgets.TextWithImagesLayout
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import com.talrora.dal.models.SavedAnswer
import filters.DecimalInputFilter
import com.talrora.app.R

/**
 * The rows placed in one bin of a grouping question (the non-blocking column [selectedCode]), in
 * their ranking order; with [selectedCode] null, the rows not placed yet. Rows are moved between
 * the lists by dragging ([RankingDragListener]); [saveRankings] writes a bin's order to the
 * question. While a blocking answer ([blockingSelectedCode]) applies to every row, no row is in a
 * bin.
 */
class RankingAdapter(
    private val question: Question,
    val selectedCode: Long?,
    private val blockingSelectedCode: Long?,
    private val viewModel: InterviewViewModel
) : RecyclerView.Adapter<RankingAdapter.RowViewHolder>() {

    /** What a drag carries: the row and the list it comes from. */
    class DraggedRow(val source: RankingAdapter, val row: Answer)

    private val rows = ArrayList<Answer>()

    init {
        loadRows()
    }

    /** The bin a row is placed in: its checked answer of a non-blocking column. */
    private fun placement(row: Answer): SavedAnswer? =
        question.getAllRowAnswers(row.code).firstOrNull { answer ->
            answer.code != null && question.getColumn(answer.code)?.blocking == false
        }

    private fun loadRows() {
        rows.clear()
        val visibleRows = question.getVisibleRows().filter { !it.groupHeader }
        if (selectedCode == null) {
            rows.addAll(visibleRows.filter { placement(it) == null })
        } else if (blockingSelectedCode == null) {
            rows.addAll(visibleRows
                .filter { placement(it)?.code == selectedCode }
                .sortedBy { placement(it)?.checkedAt ?: Long.MAX_VALUE })
        }
    }

    /** Reads the rows from the question's answers again. */
    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        loadRows()
        notifyDataSetChanged()
    }

    fun removeRow(row: Answer) {
        val index = rows.indexOf(row)
        if (index >= 0) {
            rows.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun insertRow(row: Answer, position: Int) {
        val index = position.coerceIn(0, rows.size)
        rows.add(index, row)
        notifyItemInserted(index)
    }

    /**
     * Checks this bin's answer for each of its rows. The check times rise 10 ms per position, so
     * the order is kept (as for ranking questions).
     */
    fun saveRankings() {
        val code = selectedCode ?: return
        val column = question.getColumn(code)
        var checkTime = System.currentTimeMillis() - 10L * rows.size
        for (row in rows) {
            val savedAnswer = question.getSavedAnswer(code, row.code, true)!!
            savedAnswer.setChecked(true, row, column, question)
            savedAnswer.checkedAt = checkTime
            checkTime += 10
        }
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val container = LinearLayout(parent.context)
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addView(LayoutInflater.from(parent.context).inflate(R.layout.answer_ranking, container, false))
        return RowViewHolder(container)
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        holder.bind(rows[position])
    }

    inner class RowViewHolder(private val container: LinearLayout) : RecyclerView.ViewHolder(container) {
        private val text: TextWithImagesLayout = container.findViewById(R.id.answer_text_with_images)
        private val dragIcon: View = container.findViewById(R.id.answer_drag_icon)
        private val openValueNumber = EditText(container.context)
        private val openValueText = EditText(container.context)
        private var row: Answer? = null
        private var binding = false

        init {
            container.addView(openValueNumber)
            container.addView(openValueText)
            openValueNumber.addTextChangedListener(watcher { savedAnswer, value ->
                try {
                    savedAnswer.setValueNumAsString(value)
                } catch (e: NumberFormatException) {
                    savedAnswer.valueNum = null
                }
            })
            openValueText.addTextChangedListener(watcher { savedAnswer, value -> savedAnswer.valueTxt = value })
        }

        /** The row's open values are kept in its answer without a column, which stays unchecked. */
        private fun watcher(write: (SavedAnswer, String?) -> Unit) = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val row = row ?: return
                if (binding) return
                viewModel.cancelAutoAnswer()
                write(question.getSavedAnswer(null, row.code, true)!!, if (s.isNullOrEmpty()) null else s.toString())
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        fun bind(row: Answer) {
            binding = true
            this.row = row
            val textSize = viewModel.textSizeState.textSize
            text.setText(row.answerDisplayText)
            text.setTextSize(textSize)
            val imagePath = row.imageFilePath(question.projectUniqueKey)
            text.setImage(imagePath, row.imagePlacement)
            text.setOnImageLongClickListener {
                viewModel.setImageFromPath(imagePath)
                true
            }
            text.setTextViewIsEnabled(row.enabled)
            dragIcon.isEnabled = row.enabled
            dragIcon.alpha = if (row.enabled) 1f else 0.3f
            // Touching the handle starts the drag of this row.
            dragIcon.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_DOWN && row.enabled) {
                    startDrag(view, row)
                }
                row.enabled
            }
            container.setOnLongClickListener { view ->
                if (row.enabled) startDrag(view, row)
                row.enabled
            }

            // Open values are asked for a row once it is placed in a bin.
            val savedAnswer = question.getSavedAnswer(null, row.code, false)
            openValueNumber.visibility = if (row.openValueNumber && selectedCode != null) View.VISIBLE else View.GONE
            openValueNumber.hint = container.resources.getString(R.string.survey_input_number_answer_hint)
            openValueNumber.inputType = row.numericInputType(question)
            openValueNumber.filters = arrayOf<InputFilter>(DecimalInputFilter(
                container.resources.getInteger(R.integer.max_int_digits), container.resources.getInteger(R.integer.max_float_digits)))
            openValueNumber.textSize = textSize
            openValueNumber.setText(savedAnswer?.valueNumAsString)
            openValueText.visibility = if (row.openValueText && selectedCode != null) View.VISIBLE else View.GONE
            openValueText.hint = container.resources.getString(R.string.survey_input_text_answer_hint)
            openValueText.inputType = question.getTextInputType()
            openValueText.textSize = textSize
            openValueText.setText(savedAnswer?.valueTxt)
            binding = false
        }

        private fun startDrag(view: View, row: Answer) {
            viewModel.cancelAutoAnswer()
            view.startDragAndDrop(ClipData.newPlainText("", ""), View.DragShadowBuilder(container), DraggedRow(this@RankingAdapter, row), 0)
        }
    }
}
