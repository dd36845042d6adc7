/*
 * Writes a saved answer's field from edited text, as text or as a number depending on index,
 * storing null for empty text.
 */
package app.watchers

import android.text.Editable
import android.text.TextWatcher
import com.talrora.app.model.setChecked
import com.talrora.dal.models.Answer
import com.talrora.dal.models.SavedAnswer

class SavedAnswerWatcher(
    private val savedAnswer: SavedAnswer,
    private val index: Int,
    private val answer: Answer
) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {
        // An answer that is already checked is set checked again with this answer before the new
        // value is stored.
        if (savedAnswer.isChecked) {
            savedAnswer.setChecked(true, answer, null)
        }
        val text = if (s.isEmpty()) null else s.toString()
        // 0 stores the text as is, 1 stores it as a number
        when (index) {
            0 -> savedAnswer.valueTxt = text
            1 -> savedAnswer.setValueNumAsString(text)
        }
    }
}
