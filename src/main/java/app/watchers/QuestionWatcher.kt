/*
 * After each edit, copies text typed into an option's field to the question's saved answer. Index
 * 0 stores it as text and index 1 as a number, with an empty field stored as null.
 */
package app.watchers

import android.text.Editable
import android.text.TextWatcher
import android.widget.CompoundButton
import com.talrora.app.model.getSavedAnswer
import com.talrora.dal.models.Question

class QuestionWatcher(
    private val checkBox: CompoundButton?,
    private val question: Question,
    private val optionId: Long?,
    private val savedValueId: Long?,
    private val index: Int
) : TextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // no op
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // no op
    }

    override fun afterTextChanged(s: Editable) {
        val savedAnswer = question.getSavedAnswer(savedValueId, optionId, true)!!
        // An index other than 0 or 1 stores nothing but still reaches the check below.
        when (index) {
            0 -> savedAnswer.valueTxt = if (s.isEmpty()) null else s.toString()
            1 -> savedAnswer.setValueNumAsString(if (s.isEmpty()) null else s.toString())
        }
        // typing into the field selects its option
        if (checkBox?.isChecked != true && s.isNotEmpty()) {
            // Runs once per selection, since an already checked box skips it. callOnClick then
            // runs the box's click listener as a tap would.
            checkBox?.isChecked = true
            checkBox?.callOnClick()
        }
    }
}
