/*
 * Base for question-page fragments: each reads its Question from the fragment arguments under a
 * key taken from string resources, and all of them share one InterviewViewModel scoped to the host
 * activity. Subclasses override only the empty hooks they need and must supply the Question to
 * save. A subclass that calls startListening gets onDataChanged on every change of the view
 * model's textSizeState, and onDestroyView removes that callback again.
 */
package app.ui.question

import android.content.res.Resources
import android.view.View
import androidx.databinding.Observable
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.InterviewViewModel
import com.talrora.app.model.reset
import com.talrora.dal.models.Question
import org.kodein.di.conf.global
import app.logging.Logger
import org.kodein.di.DI
import org.kodein.di.instance
import ru.siisltd.surveystudio.R
import survey.settings.TrackedFragment

abstract class BaseQuestionFragment : TrackedFragment() {

    /**
     * Scoped to the activity, so every question fragment hosted there gets the same instance;
     * reading it before the fragment is attached throws.
     */
    val viewModel: InterviewViewModel by lazy {
        ViewModelProvider(requireActivity())[InterviewViewModel::class.java]
    }

    /**
     * Throws if the arguments are missing or hold no Question under the key;
     * RatingQuestionFragment.create puts it there.
     */
    val question: Question by lazy {
        requireArguments().getParcelable(getArgumentKey())!!
    }

    abstract fun getQuestionForSave(): Question

    open fun isAnswerable(): Boolean {
        return true
    }

    open fun onRangeChanged(from: Long?, to: Long?) {

    }

    open fun onDataChanged() {

    }

    open fun onClear() {

    }

    open fun onBindUi() {

    }

    fun resetQuestion() {
        Logger.info("Resetting Q${question.questionNumber} and it's fragment.")
        question.reset()
    }

    /**
     * Set once startListening registers the callback, so onDestroyView removes it only when it was
     * actually added.
     */
    private var listening = false

    internal var rootView: View? = null

    fun startListening() {
        listening = true
        viewModel.textSizeState.addOnPropertyChangedCallback(observableChangeListener)
    }

    /**
     * Позволяет дернуть обновление дочернего фрагмента при изменении любых зависимых данных во вью модели.
     * Требуется установка в функции [startListening]
     */
    private val observableChangeListener = object: Observable.OnPropertyChangedCallback() {

        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            onDataChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

       if (listening) {
           viewModel.textSizeState.removeOnPropertyChangedCallback(observableChangeListener)
       }
    }

    companion object {
        /**
         * Resolved once, on first use of the companion, from the Resources bound in the global
         * Kodein container; that binding must exist before any fragment is created or reads its
         * question.
         */
        private val extraKey: String = run {
            val resources: Resources by DI.global.instance()
            resources.getString(R.string.extra_question)
        }
        fun getArgumentKey(): String = extraKey
    }
}
