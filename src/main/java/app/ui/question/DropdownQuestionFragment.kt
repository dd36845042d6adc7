/*
 * Shows a dropdown question as a summary line that opens a dialog holding a filter box and the
 * answer list, with a second list of open-value rows shown in the fragment itself. onCreateView
 * builds both lists and the dialog once per view. The answer adapter's callback runs
 * refreshSelections, which keeps the summary and the rows in step with the checks. onResume and
 * onDataChanged both go through onClear to re-sync the adapters and text size.
 */
package app.ui.question

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.talrora.app.model.getCheckedCodes
import com.talrora.common.enums.QuestionType
import com.talrora.dal.models.Question
import app.databinding.RecyclerListBaseBinding
import dropdown.DropdownAnswerAdapter
import dropdown.OpenValueAdapter
import ru.siisltd.surveystudio.R

class DropdownQuestionFragment : BaseQuestionFragment() {

    companion object {
        /**
         * Factory that stores the question in the arguments under the base class key, so the
         * fragment can be re-created by the system with its question.
         */
        fun create(question: Question): DropdownQuestionFragment {
            return DropdownQuestionFragment().apply {
                arguments = Bundle(1).apply {
                    putParcelable(BaseQuestionFragment.getArgumentKey(), question)
                }
            }
        }
    }

    private var binding: RecyclerListBaseBinding? = null

    // Holds the filter EditText for resetting filter state when dialog opens.
    private var filterEditText: TextInputEditText? = null
    private var answerAdapter: DropdownAnswerAdapter? = null
    private var rowAdapter: OpenValueAdapter? = null
    private var dialog: AlertDialog? = null

    /**
     * Reading this before onCreateView assigns binding makes checkNotNull throw
     * IllegalStateException.
     */
    private val bindingRef: RecyclerListBaseBinding
        get() = checkNotNull(binding)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dropdown, container, false)
        bindingRef.viewModel = viewModel
        rootView = bindingRef.root
        // Posted so the view model's busy state is cleared only after the root view has been laid
        // out.
        rootView?.post { onLayoutReady() }

        val layoutManager =
            LinearLayoutManager(activity)
        val dividerItemDecoration =
            DividerItemDecoration(context, layoutManager.orientation)
        // Inflated without a parent because the view becomes the dialog's content through setView
        // below; its filter field and answer list stay referenced by fields.
        var view = inflater.inflate(R.layout.dialog_dropdown, null)
        filterEditText = view.findViewById(R.id.editTextFilterAnswers)
        filterEditText?.textSize = viewModel.textSizeState.textSize
        // Checking an answer in the dialog calls back into refreshSelections.
        answerAdapter = DropdownAnswerAdapter(question, viewModel) { refreshSelections() }
        val recyclerView2: RecyclerView = view.findViewById(R.id.recyclerViewAnswers)
        recyclerView2.layoutManager = layoutManager
        recyclerView2.addItemDecoration(dividerItemDecoration)
        recyclerView2.isNestedScrollingEnabled = false
        recyclerView2.adapter = answerAdapter

        val layoutManager2 =
            LinearLayoutManager(activity)
        val dividerItemDecoration2 =
            DividerItemDecoration(context, layoutManager2.orientation)
        rowAdapter = OpenValueAdapter(question, viewModel)
        bindingRef.recyclerView.layoutManager = layoutManager2
        bindingRef.recyclerView.addItemDecoration(dividerItemDecoration2)
        bindingRef.recyclerView.isNestedScrollingEnabled = false
        bindingRef.recyclerView.adapter = rowAdapter

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(view)
        dialog = builder.create()


        bindingRef.rootLayout.setOnClickListener {
            onSelectorClicked()
        }

        // Each edit reruns the filter with the field's full text, so clearing the field in
        // onSelectorClicked also re-filters the list with an empty string.
        filterEditText?.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                answerAdapter?.let {
                    it.filter(filterEditText?.text?.toString())
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        startListening()
        // Runs last so the summary reflects answers already checked when the view is built.
        updateSummary()
        return rootView
    }

    override fun onDestroyView() {
        // Dismissing here keeps the dialog from outliving the fragment's view.
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        onClear()
    }

    override fun onDataChanged() {
        onClear()
    }

    override fun onClear() {
        answerAdapter?.refresh()
        rowAdapter?.refresh()
        // Re-applies the view model's current text size, so a size change made elsewhere reaches
        // the dialog's filter field too.
        filterEditText?.textSize = viewModel.textSizeState.textSize
    }

    override fun getQuestionForSave(): Question {
        return question
    }

    private fun onLayoutReady() {
        viewModel.clearBusy()
    }

    private fun refreshSelections() {
        updateSummary()

        // Single-choice questions close the dialog as soon as an answer is picked; other types
        // leave it open for more picks.
        if (question.type === QuestionType.Dropdown_SingleChoice) {
            dialog?.cancel()
        }

        rowAdapter?.updateVisibleAnswers()
        rowAdapter?.refresh()
    }

    /**
     * Lists checked columns in column order with HTML stripped and trimmed, e.g. checked
     * "<b>Red</b>" and "Blue" give "Red, Blue"; with nothing checked the prompt string is shown in
     * gray.
     */
    private fun updateSummary() {
        val checkedAnswerCodes = question.getCheckedCodes()
        val selectedAnswers = question.columns.filter { checkedAnswerCodes.contains(it.code) }
        val text = selectedAnswers.joinToString(", ") {
            HtmlCompat.fromHtml(it.answerDisplayText, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
        }

        if (text.isEmpty()) {
            bindingRef.emptyText.setText(R.string.survey_tap_to_select)
            bindingRef.emptyText.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_gray))
        }
        else {
            bindingRef.emptyText.text = text
            bindingRef.emptyText.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_black))
        }
    }

    private fun onSelectorClicked() {
        // Resetting filter state, when dialog is about to shows.
        filterEditText?.setText("")
        dialog?.show()
    }
}
