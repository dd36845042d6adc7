/*
 * Shows a table question through one of two TableQuestionView implementations, chosen by
 * swapRowsAndColumns. A ControlListener records each clicked cell in the saved answers. For
 * multiple-choice tables, checking a cell in a blocking column disables the other cells of its
 * row, or of its column when the table is swapped, and this blocking is applied again from answers
 * that are already checked when the view is created. Layout fitting calls refreshLayout on up to
 * three global layouts after creation, bind, data change and clear, and once more after a
 * one-second delay. Saving hands the question to the helper's adjustQuestion.
 */
package app.ui.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import com.talrora.app.model.getColumn
import com.talrora.app.model.getRow
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.setChecked
import com.talrora.common.enums.QuestionType
import com.talrora.dal.models.Question
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.siisltd.surveystudio.R
import survey.table.TableQuestionControl
import survey.table.TableQuestionView
import survey.table.SwappedTableQuestionControl
import timber.log.Timber

class TableFragment : BaseQuestionFragment() {

    /**
     * Assigned in onCreateView; onBindUi, onDataChanged, onClear, onDestroyView and saving all
     * assume that has already run.
     */
    private lateinit var tableHelper: TableQuestionView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        tableHelper = if (question.swapRowsAndColumns)
            SwappedTableQuestionControl(inflater, container, question, viewModel, ControlListener())
        else
            TableQuestionControl(inflater, container, question, viewModel, ControlListener())
        tableHelper.bind(requireContext(), question)
        rootView = tableHelper.dataBinding.root

        // Every registration creates a new FitPassListener with its own three-pass budget, so
        // repeated calls can stack several refreshes on one layout.
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(FitPassListener(tableHelper, rootView!!))

        // Only checked answers that have a code can restore blocking, and for these the row is
        // asserted non-null.
        if (question.type == QuestionType.Table_MultipleChoice) {
            // добавляем блокировку в строках
            question.answers.filter { it.code != null && it.isChecked }.forEach { answer ->
                val column = question.getColumn(answer.code)
                if (column != null && column.blocking) {
                    if (question.swapRowsAndColumns)
                        setColumnCellsEnabled(answer.code!!, answer.row!!, false)
                    else
                        setRowCellsEnabled(answer.code!!, answer.row!!, false)
                }
            }
        }

        startListening()

        rootView?.post {
            viewModel.clearBusy()
        }

        // Runs in the fragment's lifecycleScope, so the delayed pass is cancelled if the fragment
        // is destroyed within the second.
        lifecycleScope.launch {
            delay(1000)
            Timber.i("Fitting table layout, first additional pass.")
            tableHelper.refreshLayout()
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Any exception from close is swallowed, so the base class teardown has already finished
        // and nothing stops here.
        try {
            tableHelper.close()
        } catch (ignore: Exception) {

        }
    }

    // region BaseQuestionFragment

    override fun onBindUi() {
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(FitPassListener(tableHelper, rootView!!))
    }

    /**
     * State is reset before the fit passes are scheduled, so the layout is measured against the
     * new data.
     */
    override fun onDataChanged() {
        tableHelper.resetState()
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(FitPassListener(tableHelper, rootView!!))
    }

    override fun onClear() {
        tableHelper.refreshAnswers()
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(FitPassListener(tableHelper, rootView!!))
    }

    override fun getQuestionForSave(): Question {
        // The failure is logged with Timber.e and rethrown, so the caller still sees it.
        return try { this.tableHelper.adjustQuestion(question) }
        catch (e: Exception) { Timber.e(e); throw e }
    }

    // endregion

    // region Блокировка

    private fun setRowCellsEnabled(columnTag: Long, rowTag: Long, enabled: Boolean) {
        // If no row carries rowTag the method does nothing. Columns with hideAnswer and not
        // alwaysVisible have no cell, so they consume no child index. Example: columns A shown, B
        // hidden, C shown map to children 0 and 1.
        val content = rootView!!.findViewById<TableLayout>(R.id.content_table)
        val row = (0 until content.childCount).map { content.getChildAt(it) as TableRow? }
            .firstOrNull { it?.tag == rowTag } ?: return

        var viewIndex = 0
        question.columns.forEachIndexed { i, column ->
            if (column.hideAnswer && !column.alwaysVisible) return@forEachIndexed
            val childView = row.getChildAt(viewIndex++)
            if (childView == null) {
                Timber.w("ChildView was null while blocking views in row $rowTag in Q${question.questionNumber}.")
                return@forEachIndexed
            }
            val checkBox = childView.findViewById<CheckBox>(R.id.answer_check_box)
            val textAnswer = childView.findViewById<EditText>(R.id.text_answer)
            val numberAnswer = childView.findViewById<EditText>(R.id.numeric_answer)
            // Only checkbox cells carry a column tag, so text and number cells never match and are
            // always toggled; the matching checkbox is skipped so the blocking choice stays
            // usable.
            val cellColumnTag = if (checkBox != null) checkBox.getTag(R.id.key_column) as Long? else null
            if (cellColumnTag != null && cellColumnTag == columnTag) return@forEachIndexed
            checkBox?.run { this.isEnabled = enabled }
            textAnswer?.run { this.isEnabled = enabled }
            numberAnswer?.run { this.isEnabled = enabled }
        }
    }

    /**
     * Цель метода - расставить блокировку в строке, где 1 был выбран в заблокирующей колонке
     * @param rowTag - tag строки
     * @param columnTag - tag колонки(заблокирующее поле)
     * @param enabled - true/false
     */
    private fun setColumnCellsEnabled(rowTag: Long, columnTag: Long, enabled: Boolean) {
        // Every row except the one tagged rowTag is searched for LinearLayout cells tagged
        // columnTag, and all direct children of those cells are toggled.
        val content = rootView!!.findViewById<TableLayout>(R.id.content_table)
        for (child in content.children) {
            if (child !is TableRow) continue
            if (child.tag == rowTag) continue
            for (child2 in child.children) {
                if (child2 !is LinearLayout) continue
                if (child2.tag != columnTag) continue
                for (child3 in child2.children) {
                    child3.isEnabled = enabled
                }
            }
        }
    }

    private inner class ControlListener: TableQuestionView.ControlClickListener {
        override fun onControlClicked(control: CompoundButton) {
            // The control must carry Long tags under key_row and key_column, otherwise the casts
            // throw.
            val rowTag = control.getTag(R.id.key_row) as Long
            val columnTag = control.getTag(R.id.key_column) as Long
            val column = question.getColumn(columnTag)
            val row = question.getRow(rowTag)

            if (question.type == QuestionType.Table_MultipleChoice) {

                //блокировка строки или столбца т.о.
                if (column != null && column.blocking) {
                    if (question.swapRowsAndColumns)
                        // Enabled is the inverse of checked: checking a blocking cell disables the
                        // others, and unchecking enables them again.
                        setColumnCellsEnabled(columnTag, rowTag, !control.isChecked)
                    else
                        setRowCellsEnabled(columnTag, rowTag, !control.isChecked)
                }
            }

            // A null result means nothing is recorded for this click.
            val savedAnswer = question.getSavedAnswer(columnTag, rowTag, control.isChecked)
            savedAnswer?.setChecked(control.isChecked, row, column)
        }
    }

    // endregion

    // region Companion

    private class FitPassListener(
        private val tableHelper: TableQuestionView,
        private val rootView: View,
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Example: the first, second and third layouts leave 2, 1 and 0 passes; at 0 the listener
         * removes itself.
         */
        private var passesLeft = 3

        override fun onGlobalLayout() {
            tableHelper.refreshLayout()
            --passesLeft
            if (passesLeft < 1) rootView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        }

    }

    companion object {
        /**
         * Same argument packing as the other question fragments, keyed by the base class's
         * argument key.
         */
        fun create(question: Question): TableFragment {
            val fragment = TableFragment()
            val bundle = Bundle(1)
            bundle.putParcelable(BaseQuestionFragment.getArgumentKey(), question)
            fragment.arguments = bundle
            return fragment
        }
    }

    // endregion
}
