/*
 * Backs the dropdown answer list: it holds the visible answer columns, narrows them by a search
 * string, and turns row taps into saved-answer changes on the Question. ChoiceViewHolder calls
 * setAnswerChecked, which updates saved answers, enforces single-choice exclusivity and
 * multiple-choice blocking, then fires the listener. onBindViewHolder reads the saved answers back
 * together with the hasBlockingAnswer flag, so the other rows are disabled while a blocking answer
 * is checked.
 */
package dropdown

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.talrora.app.model.getColumn
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.getVisibleColumns
import com.talrora.app.model.setChecked
import com.talrora.common.enums.QuestionType
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import ru.siisltd.surveystudio.R
import app.viewmodel.InterviewViewModel

class DropdownAnswerAdapter(
    private val question: Question,
    val viewModel: InterviewViewModel,
    private val onAnswerCheckedStateChangedListener: () -> Unit
) : RecyclerView.Adapter<ChoiceViewHolder>() {

    /**
     * Fixed at construction; every filter call selects from this full list.
     */
    private val allColumns: List<Answer> =
        question.getVisibleColumns()
    private var filteredAnswers: List<Answer> = allColumns
    private var hasBlockingAnswer: Boolean = false

    init {
        // In multiple choice, true when any checked saved answer maps to a blocking column; saved answers whose code
        // has no column are skipped.
        hasBlockingAnswer = question.type == QuestionType.Dropdown_MultipleChoice && question.answers.asSequence()
            .filter { it.isChecked }
            .mapNotNull { question.getColumn(it.code) }
            .any { it.blocking }
    }

    fun filter(filter: String?) {
        if (filter.isNullOrEmpty()) {
            filteredAnswers = allColumns
            refresh()
            return
        }
        // Keeps rows marked alwaysVisible plus rows whose HTML-stripped, trimmed text contains the
        // filter ignoring case; for example "<b>Red wine</b>" matches "WINE".
        filteredAnswers= allColumns.filter {
            (it.alwaysVisible || HtmlCompat.fromHtml(it.answerDisplayText, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim().contains(filter, true))
        }
        refresh()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        notifyDataSetChanged()
    }

    fun setAnswerChecked(column: Long, checked: Boolean) {
        if (question.type == QuestionType.Dropdown_SingleChoice) {
            // Single choice: uncheck the answer that was checked before
            val prevChecked = question.answers.find { answer ->
                answer.isChecked && answer.code != column
            }
            prevChecked?.apply {
                setChecked(false)
                // Position within the current filtered list, so only that row is redrawn.
                val position = filteredAnswers.indexOfFirst { it.code == prevChecked.code }
                notifyItemChanged(position)
            }
        }
        val selected = question.getColumn(column)!!
        // create = true gives a never-touched column a saved answer, so the first tap on it has
        // somewhere to store its state.
        val savedAnswer = question.getSavedAnswer(column, null, create = true)!!
        savedAnswer.setChecked(checked, answer = selected, question = question)
        // Checking a blocking answer clears every other checked answer. The flag then follows its
        // checked state, and a full refresh rebinds all rows so their enabled state matches.
        if (question.type == QuestionType.Dropdown_MultipleChoice && selected.blocking) {
            if (checked) {
                question.answers
                    .filter { it.isChecked && it.code != column }
                    .forEach { it.setChecked(false) }
            }
            hasBlockingAnswer = checked
            refresh()
        }
        // Runs after every change, in both question types.
        onAnswerCheckedStateChangedListener()
    }

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        val answer = filteredAnswers[position]
        val savedAnswer = question.getSavedAnswer(answer.code, null, create = false)
        holder.bind(answer, savedAnswer, hasBlockingAnswer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        var view: View? = null
        when (question.type) {
            QuestionType.Dropdown_SingleChoice -> {
                view = inflater.inflate(R.layout.dialog_dropdown_answer_item_radiobutton, parent, false)
            }
            QuestionType.Dropdown_MultipleChoice -> {
                view = inflater.inflate(R.layout.dialog_dropdown_answer_item_checkbox, parent, false)
            }
            else -> {
                // Only the two dropdown types have a row layout; any other type fails here.
                throw Exception("Question type ${question.type} not supported in ${DropdownAnswerAdapter::class.java.simpleName}.")
            }
        }
        return ChoiceViewHolder(this, question.type!!, view!!)
    }

    override fun getItemCount(): Int {
        return filteredAnswers.size
    }

    /**
     * The answer code doubles as the item id.
     */
    override fun getItemId(position: Int): Long {
        return filteredAnswers[position].code
    }
}
