/*
 * Shows the free-text and numeric inputs for one checked answer and writes each edit straight into
 * that answer's saved answer. The watchers are attached once, and bind swaps the saved answer they
 * write to, so a recycled view edits the row it currently shows. Single-choice rows hide the
 * answer label and take focus, while multiple-choice rows show the label.
 */
package dropdown

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.talrora.app.widgets.TextWithImagesLayout
import com.talrora.common.enums.QuestionType
import com.talrora.dal.models.Answer
import com.talrora.dal.models.SavedAnswer
import ru.siisltd.surveystudio.R

class OpenValueViewHolder(
    private val adapter: OpenValueAdapter,
    private val questionType: QuestionType,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val textWithImages: TextWithImagesLayout
    private val editTextOpenValueText: EditText
    private val editTextOpenValueNumber: EditText
    /**
     * Null until the first bind; until then the watchers skip their writes.
     */
    private var savedAnswer: SavedAnswer? = null

    init {
        textWithImages = itemView.findViewById(R.id.textWithImages)
        editTextOpenValueText = itemView.findViewById(R.id.open_value_txt)
        editTextOpenValueNumber = itemView.findViewById(R.id.open_value_num)
        // In single choice the label is hidden and never set by bind.
        if (questionType == QuestionType.Dropdown_SingleChoice) {
            textWithImages.visibility = View.GONE
        }
        editTextOpenValueText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Stores the raw text, including an empty string when the field is cleared.
                savedAnswer?.valueTxt = editable?.toString()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
        editTextOpenValueNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Conversion of the text to a number is left to the saved answer.
                savedAnswer?.setValueNumAsString(editable?.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })
    }

    fun bind(answer: Answer, savedAnswer: SavedAnswer) {
        // Must be assigned before the setText calls below. setText fires the watchers, which then
        // write the shown value back into this row's saved answer rather than into the one
        // previously bound to this recycled view.
        this.savedAnswer = savedAnswer
        if (questionType == QuestionType.Dropdown_MultipleChoice) {
            textWithImages.setText(answer.answerDisplayText)
            textWithImages.setTextSize(adapter.viewModel.textSizeState.textSize)
        }
        if (answer.openValueNumber) {
            editTextOpenValueNumber.visibility = View.VISIBLE
            editTextOpenValueNumber.setText(savedAnswer.valueNumAsString)
            // In single choice the number field takes focus; the text field takes it only when
            // there is no number field.
            if (questionType == QuestionType.Dropdown_SingleChoice) {
                editTextOpenValueNumber.requestFocus()
            }
        } else {
            editTextOpenValueNumber.visibility = View.GONE
        }
        // Text sizes are reapplied on every bind, even for hidden fields, so they follow the
        // current size setting.
        editTextOpenValueNumber.textSize = adapter.viewModel.textSizeState.textSize
        if (answer.openValueText) {
            editTextOpenValueText.visibility = View.VISIBLE
            editTextOpenValueText.setText(savedAnswer.valueTxt)
            if (questionType == QuestionType.Dropdown_SingleChoice && !answer.openValueNumber) {
                editTextOpenValueText.requestFocus()
            }
        } else {
            editTextOpenValueText.visibility = View.GONE
        }
        editTextOpenValueText.textSize = adapter.viewModel.textSizeState.textSize
    }
}
