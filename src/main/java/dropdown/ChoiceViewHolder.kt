/*
 * Renders one dropdown answer row as a radio button (single choice) or check box (multiple choice)
 * beside an HTML label, and reports taps back to DropdownAnswerAdapter.setAnswerChecked. bind
 * stores the answer code as a tag on the button, and the click handlers read that tag back, so a
 * row must be bound before a tap can be handled.
 */
package dropdown

import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.talrora.common.enums.QuestionType
import com.talrora.dal.models.Answer
import com.talrora.dal.models.SavedAnswer
import org.sufficientlysecure.htmltextview.HtmlTextView
import ru.siisltd.surveystudio.R

class ChoiceViewHolder(
    private val adapter: DropdownAnswerAdapter,
    private val questionType: QuestionType,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    // Only one of the two buttons exists in the inflated layout
    private val checkBox: CheckBox?
    private val radioButton: RadioButton?
    private val textView: HtmlTextView

    /**
     * Listeners are attached once per holder, not on each bind, and tapping the label is routed to
     * act like tapping the button.
     */
    init {
        checkBox = itemView.findViewById(R.id.checkboxAnswer)
        radioButton = itemView.findViewById(R.id.radioButtonAnswer)
        textView = itemView.findViewById(R.id.textViewAnswer)
        if (questionType == QuestionType.Dropdown_SingleChoice) {
            radioButton!!.setOnClickListener(::handleRadioClick)
            textView.setOnClickListener(::handleRadioTextClick)
        }
        if (questionType == QuestionType.Dropdown_MultipleChoice) {
            checkBox!!.setOnClickListener(::handleCheckBoxClick)
            textView.setOnClickListener(::handleCheckBoxTextClick)
        }
    }

    fun bind(answer: Answer, savedAnswer: SavedAnswer?, applyBlocking: Boolean) {
        // While a blocking answer is checked, only that answer stays enabled
        val needDisable = applyBlocking && !(savedAnswer?.isChecked ?: false && answer.blocking)
        if (questionType == QuestionType.Dropdown_SingleChoice) {
            radioButton!!.isChecked = savedAnswer?.isChecked ?: false
            radioButton.isEnabled = !needDisable
            // Read back as a Long by the click handlers, so the code must stay a Long.
            radioButton.setTag(R.id.key_column, answer.code)
        }
        if (questionType == QuestionType.Dropdown_MultipleChoice) {
            checkBox!!.isChecked = savedAnswer?.isChecked ?: false
            checkBox.isEnabled = !needDisable
            checkBox.setTag(R.id.key_column, answer.code)
        }
        textView.setTextSize(adapter.viewModel.textSizeState.textSize)
        textView.setHtml(answer.answerDisplayText)
        textView.isEnabled = !needDisable
    }

    private fun handleRadioClick(view: View) {
        val column = radioButton!!.getTag(R.id.key_column) as Long
        adapter.setAnswerChecked(column, radioButton.isChecked)
    }

    private fun handleRadioTextClick(view: View) {
        // RadioButton.toggle only checks and never unchecks, so tapping the label of an already
        // selected row reports checked = true again.
        radioButton!!.toggle()
        val column = radioButton.getTag(R.id.key_column) as Long
        adapter.setAnswerChecked(column, radioButton.isChecked)
    }

    private fun handleCheckBoxClick(view: View) {
        val column = checkBox!!.getTag(R.id.key_column) as Long
        adapter.setAnswerChecked(column, checkBox.isChecked)
    }

    private fun handleCheckBoxTextClick(view: View) {
        // A check box toggles both ways, so a label tap reports the same state a tap on the box
        // would.
        checkBox!!.toggle()
        val column = checkBox.getTag(R.id.key_column) as Long
        adapter.setAnswerChecked(column, checkBox.isChecked)
    }
}
