package app.ranking

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.InterviewViewModel
import com.talrora.app.model.getVisibleColumns
import com.talrora.app.model.imageFilePath
import com.talrora.app.widgets.TextWithImagesLayout
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import com.talrora.app.R

/**
 * The blocking answers of a grouping question ("don't know" and the like), which apply to every
 * row at once. At most one is chosen ([selectedCode]); choosing or clearing one is reported to
 * [callback].
 */
class UnassignedAnswerAdapter(
    private val question: Question,
    private var selectedCode: Long?,
    private val viewModel: InterviewViewModel,
    private val callback: GroupingCallback
) : RecyclerView.Adapter<UnassignedAnswerAdapter.BlockingViewHolder>() {

    private val answers: List<Answer> = question.getVisibleColumns().filter { it.blocking }

    override fun getItemCount(): Int = answers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockingViewHolder =
        BlockingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.answer_checkbox, parent, false))

    override fun onBindViewHolder(holder: BlockingViewHolder, position: Int) {
        holder.bind(answers[position])
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onAnswerClicked(answer: Answer, checked: Boolean) {
        viewModel.cancelAutoAnswer()
        selectedCode = if (checked) answer.code else null
        callback.onSelectionChanged(answer.code, checked)
        // Choosing one clears the box of the one chosen before.
        notifyDataSetChanged()
    }

    inner class BlockingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val checkBox: CheckBox = view.findViewById(R.id.answer_check_box)
        private val text: TextWithImagesLayout = view.findViewById(R.id.answer_text_with_images)

        fun bind(answer: Answer) {
            checkBox.setOnClickListener(null)
            checkBox.isChecked = answer.code == selectedCode
            checkBox.setOnClickListener { onAnswerClicked(answer, checkBox.isChecked) }
            text.setText(answer.answerDisplayText)
            text.setTextSize(viewModel.textSizeState.textSize)
            text.setImage(answer.imageFilePath(question.projectUniqueKey), answer.imagePlacement)
            text.setTextViewOnClickListener { checkBox.performClick() }
        }
    }
}
