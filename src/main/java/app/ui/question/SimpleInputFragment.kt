package app.ui.question

import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.getTextInputType
import com.talrora.app.model.setChecked
import com.talrora.common.enums.QuestionType
import com.talrora.dal.models.Question
import app.databinding.QuestionAnswerBinding
import filters.DecimalInputFilter
import ru.siisltd.surveystudio.R
import kotlin.UninitializedPropertyAccessException
import timber.log.Timber

/**
 * Shows a question answered with a single text or numeric field, or with no field for
 * informational screens.
 */
class SimpleInputFragment : BaseQuestionFragment() {

    companion object {
        /**
         * Creates new instance of the fragment.
         * @param question instance of the required question object. It will be passed to fragment as a parcelable argument.
         * @return a new Fragment.
         */
        fun create(question: Question): SimpleInputFragment {
            return SimpleInputFragment().apply {
                arguments = Bundle(1).apply {
                    putParcelable(BaseQuestionFragment.getArgumentKey(), question)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // inflating corresponding layout and saving a link to root view
        val binding = DataBindingUtil.inflate<QuestionAnswerBinding>(inflater, R.layout.fragment_simple_input, container, false)
        rootView = binding.root
        binding.viewModel = viewModel
        binding.question = question
        // Information and WelcomeScreen take no input, so no saved answer is bound for them.
        if (question.type != QuestionType.Information &&
            question.type != QuestionType.WelcomeScreen)
            binding.setSavedAnswer(question.getSavedAnswer(null, null, true))

        if (question.type == QuestionType.Text ||
            question.type == QuestionType.Email ||
            question.type == QuestionType.DateTime
        ) {
            binding.notesInput.inputType = question.getTextInputType()
            binding.notesInput.typeface = Typeface.DEFAULT
        }
        if (question.type == QuestionType.Numeric) {
            // Digit limits before and after the decimal point come from resources, not from the
            // question.
            val maxIntDigits = resources.getInteger(R.integer.max_int_digits)
            val maxFloatDigits = resources.getInteger(R.integer.max_float_digits)
            binding.answerInput.filters = arrayOf<InputFilter>(DecimalInputFilter(maxIntDigits, maxFloatDigits))
        }
        rootView?.post { viewModel.clearBusy() }
        return rootView
    }

    /**
     * Actually creates and returns object representing the answer set by the user.
     * @return object with set answers.
     */
    override fun getQuestionForSave(): Question {
        // This may run before the views exist. The exception is then logged and the question is
        // returned unchanged.
        try {
            val answer = question.getSavedAnswer(null, null, true)
            when (question.type) {
                QuestionType.Information,
                QuestionType.WelcomeScreen -> {
                    // no actions, as the Information and WelcomeScreen questions are only showing information
                }
                QuestionType.Text,
                QuestionType.Email,
                QuestionType.DateTime -> {
                    // checking if a non-blank text is entered
                    if (!answer?.valueTxt.isNullOrBlank()) {
                        answer!!.setChecked(true, null, null)
                    }
                }
                QuestionType.Numeric -> {
                    // checking if a numeric value is entered
                    if (answer?.valueNum != null) {
                        answer.setChecked(true, null, null)
                    }
                }
                else -> throw IllegalArgumentException("Unexpected question type " + question.type)
            }
        } catch (e: UninitializedPropertyAccessException) {
            Timber.w("saveAnswers() was called before views initialization.")
        }
        return question
    }


}
