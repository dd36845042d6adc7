/*
 * Lists the open-value inputs (text, number or both) for the dropdown answers that are currently
 * checked. The set of rows is recomputed only in updateVisibleAnswers, so after checks change a
 * caller must call it and then refresh; refresh alone redraws the old set.
 */
package dropdown

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.getVisibleColumns
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import ru.siisltd.surveystudio.R
import app.viewmodel.InterviewViewModel

class OpenValueAdapter(
    private val question: Question,
    val viewModel: InterviewViewModel
) : RecyclerView.Adapter<OpenValueViewHolder>() {

    /**
     * Visible columns that accept free text, a number, or both.
     */
    private val allOpenValueAnswers: List<Answer> =
        question.getVisibleColumns().filter { it.openValueText || it.openValueNumber }
    private var visibleOpenValueAnswers: List<Answer> = emptyList()

    init { updateVisibleAnswers() }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: OpenValueViewHolder, position: Int) {
        val answer = visibleOpenValueAnswers[position]
        // create = true ensures every shown row has a saved answer for the holder's text watchers
        // to write into.
        val savedAnswer = question.getSavedAnswer(answer.code, null, create = true)!!
        holder.bind(answer, savedAnswer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OpenValueViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.answer_dropdown_openvalue, parent, false)
        return OpenValueViewHolder(this, question.type!!, view)
    }

    fun updateVisibleAnswers() {
        // A column with no saved answer counts as unchecked and is left out.
        visibleOpenValueAnswers = allOpenValueAnswers.filter { question.getSavedAnswer(it.code, null, create = false)?.isChecked ?: false }
    }

    override fun getItemCount(): Int {
        return visibleOpenValueAnswers.size
    }

    override fun getItemId(position: Int): Long {
        return visibleOpenValueAnswers[position].code
    }
}
