/*
 * Builds a two-part scrolling table for a survey question: a fixed first column of row labels, a
 * header row and a content grid, with the two horizontal scroll views linked in the constructor
 * and unlinked in close. Subclasses supply the sizing arrays and the measuring and filling steps,
 * which bind runs in a fixed order. refreshLayout then reads the real sizes of the laid-out header
 * and first column and copies them onto the content cells so the three parts line up.
 * RowClickListener handles row taps, updates the shared rowStates and moves focus or the keyboard
 * to the row's input field.
 */
package survey.table

import android.content.Context
import android.content.res.Resources
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TableRow
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.databinding.AbstractTableBinding
import app.viewmodel.InterviewViewModel
import com.talrora.app.model.getVisibleColumns
import com.talrora.app.model.getVisibleRows
import com.talrora.dal.models.Answer
import com.talrora.dal.models.Question
import app.logging.Logger
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import ru.siisltd.surveystudio.R
import app.utils.DimensionUtils
import java.io.Closeable

abstract class TableQuestionView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    question: Question,
    val viewModel: InterviewViewModel,
    val controlClickListener: ControlClickListener
) : Closeable {
    /**
     * Inflated with attachToRoot false, so the caller has to add dataBinding.root to a parent
     * itself.
     */
    val dataBinding: AbstractTableBinding = DataBindingUtil.inflate(inflater, R.layout.table_template_layout, container, false)
    /**
     * Filled by refreshLayout, which reads one entry per row of firstColumnTable and one per cell
     * of the header row, so each array must be at least that long.
     */
    abstract val rowHeights: IntArray
    abstract val columnWidths: IntArray

    val answerColumns: List<Answer> = question.getVisibleColumns()
    val textInputListener: (String) -> Unit = { viewModel.onTextInput(it) }
    val answerRows: List<Answer>
    val rowStates: Array<CompoundButtonGroup>
    val maxIntDigits: Int
    val maxFloatDigits: Int
    val minColumnWidth: Int
    val scale: Float
    /**
     * Set only in bind and used as the lower bound in computeAvailableWidth, so it stays 0 until
     * bind has run.
     */
    private var firstColumnWidth: Int = 0

    var scrollOffset = 0

    abstract fun adjustQuestion(question: Question): Question

    abstract fun prepareBinding()

    /**
     * Each unlink has its own try block, so a failure in the first does not skip the second; any
     * exceptions are dropped.
     */
    override fun close() {
        try {
            dataBinding.headerScrollView.removeScrollView(dataBinding.contentHorizontalScrollView)
        } catch (e : Exception) {
        }
        try {
            dataBinding.contentHorizontalScrollView.removeScrollView(dataBinding.headerScrollView)
        } catch (e : Exception) {
        }
    }

    init {
        // When any row is a group header, rows are regrouped: each header, unless hidden, followed
        // by the rows whose groupCode equals its code. Rows whose groupCode matches no header are
        // left out. Example: [H1(A), x(A), y(none), H2(B, hidden), z(B)] becomes [H1, x, z, hidden
        // header, y].
        answerRows = question.getVisibleRows().let {
            // With no headers the visible rows keep their original order.
            if (!it.any { it.groupHeader }) return@let it
            val ret = ArrayList<Answer>(it.size)
            val headers = it.filter { it.groupHeader }
            headers.forEach { header ->
                if (!header.hideGroupHeader) {
                    ret.add(header)
                }

                val groups = it.filter { group -> group.groupCode != null && group.groupCode == header.code }
                ret.addAll(groups)
            }

            // Ответы без группы собираются под скрытым заголовком в конце
            if (it.any { ans -> ans.groupCode == null && !ans.groupHeader }) {
                // A synthetic header is created with id Long.MAX_VALUE and its code and text
                // flagged hidden.
                val other = Answer(Long.MAX_VALUE, "")
                other.hideCode = true
                other.hideText = true
                other.groupHeader = true
                ret.add(other)
                val otherGroup = it.filter { ans -> ans.groupCode == null && !ans.groupHeader }
                ret.addAll(otherGroup)
            }
            return@let ret

        }
        // One group per entry of answerRows, indexed the same way; RowClickListener reaches it
        // through rowNumber.
        rowStates = Array(answerRows.size) { CompoundButtonGroup() }

        val resources = dataBinding.root.resources
        dataBinding.viewModel = viewModel
        // Using the shorter display side keeps the column width the same in portrait and
        // landscape.
        val screenWidth = Math.min(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
        // Example: shorter side 1080 px and 4 columns gives 1080 / 4 + 1 = 271; with no columns
        // the divisor is 1, giving 1081.
        val columnWidth = (screenWidth / (if (answerColumns.isEmpty() == true) 1 else answerColumns!!.size)) + 1
        maxIntDigits = resources.getInteger(R.integer.max_int_digits)
        maxFloatDigits = resources.getInteger(R.integer.max_float_digits)
        scale = viewModel.textSizeState.scale
        // Never narrower than 140 dp, whatever the column count.
        minColumnWidth = Math.max(DimensionUtils.dpToPx(140, resources), columnWidth)
        // Each scroll view is registered with the other; close removes both links.
        dataBinding.headerScrollView.addScrollView(dataBinding.contentHorizontalScrollView)
        dataBinding.contentHorizontalScrollView.addScrollView(dataBinding.headerScrollView)
    }

    /**
     * Order matters: prepareBinding runs before measuring, and firstColumnWidth must be set before
     * the corner is sized and before any later refreshLayout.
     */
    fun bind(context: Context, question: Question) {
        prepareBinding()
        this.firstColumnWidth = measureFirstColumn(context, question)
        // The corner is 4 px wider than the first column, the same amount applyColumnWidth adds.
        dataBinding.cornerPlaceholder.layoutParams.width = firstColumnWidth + 2 + 2
        measureColumns(context, question)
        populateCells(context, question)
    }

    abstract fun measureFirstColumn(context: Context, question: Question): Int

    abstract fun measureColumns(context: Context, question: Question)

    abstract fun populateCells(context: Context, question: Question)

    private fun recordRowHeights() {
        // Heights come from the label column, so the content rows can be made to match them.
        val count = dataBinding.firstColumnTable.childCount
        for (i in 0 until count) {
            val height = dataBinding.firstColumnTable.getChildAt(i).height
            rowHeights[i] = height
        }
        val heights = rowHeights.contentToString()
        Logger.debug("Rows' heights are $heights")
    }

    private fun recordColumnWidths() {
        // The header table is taken to have its cells in child 0; hidden header cells record width
        // 0 so their content column collapses.
        val headerRow = dataBinding.headerTable.getChildAt(0) as TableRow
        for (i in 0 until headerRow.childCount) {
            val headerCell = headerRow.getChildAt(i)
            columnWidths[i] = if (headerCell.visibility == View.VISIBLE) headerCell.width else 0
        }
    }

    private fun applyRowLayout() {
        for (i in 0 until dataBinding.contentTable.childCount) {
            val row = dataBinding.contentTable.getChildAt(i) as TableRow
            for (j in 0 until row.childCount) {
                val cell = row.getChildAt(j)
                val params = cell.layoutParams as TableRow.LayoutParams
                // The first row loses nothing, the last loses 2 px per side and others 1 px per
                // side; e.g. a 100 px row becomes 100, 96 or 98. With a single row the first case
                // wins.
                val extraPadding = when (i) {
                    0 -> 0
                    dataBinding.contentTable.childCount - 1 -> 2
                    else -> 1
                }
                params.height = rowHeights[i] - extraPadding * 2
                // Content cell j takes the recorded width of header cell j.
                params.width = columnWidths[j]
                cell.layoutParams = params
            }
        }
    }

    private fun computeAvailableWidth(): Int {
        val res = dataBinding.root.resources
        // Example: 3 columns gives 16 dp + (3 + 2) * 2 dp = 26 dp of padding.
        val padding = DimensionUtils.dpToPx(16, res) + DimensionUtils.dpToPx((answerColumns.size + 2) * 2, res)
        // Example: width 1080 px, padding 78 px and columns summing to 600 px gives 402; if
        // firstColumnWidth is 450, 450 is used.
        return Math.max(res.displayMetrics.widthPixels - padding - columnWidths.sum(), firstColumnWidth)
    }

    private fun applyColumnWidth(width: Int) {
        for (i in 0 until dataBinding.firstColumnTable.childCount) {
            val row = dataBinding.firstColumnTable.getChildAt(i) as TableRow
            val cell = row.getChildAt(0)
            val params = cell.layoutParams as TableRow.LayoutParams
            params.width = width
            cell.layoutParams = params
        }
        val corner = dataBinding.cornerPlaceholder.layoutParams as RelativeLayout.LayoutParams
        corner.width = width + 4
        dataBinding.cornerPlaceholder.layoutParams = corner
    }

    /**
     * Reads view width and height, which are 0 until layout has run, so it must be called after
     * the table has been laid out.
     */
    fun refreshLayout() {
        recordColumnWidths()
        recordRowHeights()

        val available = computeAvailableWidth()
        applyColumnWidth(available)

        applyRowLayout()

        dataBinding.headerScrollView.scrollTo(0, 0)

        val corner = dataBinding.cornerPlaceholder.layoutParams as RelativeLayout.LayoutParams
        // The corner's height follows the header table so the content rows start below it.
        corner.height = dataBinding.headerTable.measuredHeight
        dataBinding.cornerPlaceholder.layoutParams = corner
    }

    abstract fun refreshAnswers()

    abstract fun resetState()


    /**
     * Прослушка кликов
     */
    fun interface ControlClickListener {
        fun onControlClicked(control: CompoundButton)
    }

    /**
     * Listener для клика по строке
     */
    inner class RowClickListener : View.OnClickListener {

        /**
         * Left at 0 by the checkbox constructor, where it is not read.
         */
        private var rowNumber: Int = 0
        private val answer: Answer
        private var valueNumber: EditText?
        private var valueText: EditText?
        private var radioBox: RadioButton? = null
        private var checkBox: CheckBox? = null

        constructor(answer: Answer, valueNumber: EditText?, valueText: EditText?, radioButton: RadioButton, rowNumber: Int) {
            this.answer = answer
            this.valueNumber = valueNumber
            this.valueText = valueText
            this.radioBox = radioButton
            this.rowNumber = rowNumber
        }

        constructor(answer: Answer, valueNumber: EditText?, valueText: EditText?, checkBox: CheckBox) {
            this.answer = answer
            this.valueNumber = valueNumber
            this.valueText = valueText
            this.checkBox = checkBox
        }

        override fun onClick(view: View) {
            // Local copies let the mutable properties be smart-cast to non-null.
            val radioBox = this.radioBox
            val checkBox = this.checkBox
            if (radioBox != null) {
                // A radio tap always selects and never clears; the row group is updated before the
                // outside listener is told.
                radioBox.isChecked = true
                rowStates[rowNumber].handleClick(radioBox)
                controlClickListener.onControlClicked(radioBox)
            } else if (checkBox != null && view != checkBox) {
                checkBox.isChecked = !checkBox.isChecked
            }

            // The checkbox listener is called whether or not the toggle happened here.
            checkBox?.let {
                controlClickListener.onControlClicked(it)
            }

            // A selected row with an unfocused numeric field gets focus and the keyboard; return
            // skips the text and picker handling below.
            if (answer.openValueNumber &&
                valueNumber?.hasFocus() != true &&
                (checkBox?.isChecked == true || radioBox != null)
            ) {
                valueNumber?.requestFocus()
                inputMethodManager.showSoftInput(valueNumber, 0)
                return
            }
            // Text fields get the same treatment unless the answer uses a date or time picker.
            if (answer.openValueText &&
                valueText?.hasFocus() != true &&
                !answer.useDatePicker && !answer.useTimePicker &&
                (checkBox?.isChecked == true || radioBox != null)
            ) {
                valueText?.requestFocus()
                inputMethodManager.showSoftInput(valueText, 0)
                return
            }
            val parentView = dataBinding.root
            // Date and time answers hide the keyboard, then send a touch release to valueText so
            // its touch handling runs as if tapped.
            if (answer.openValueText &&
                (answer.useDatePicker || answer.useTimePicker) &&
                (checkBox?.isChecked == true || radioBox != null)
            ) {
                parentView.clearFocus()
                inputMethodManager.hideSoftInputFromWindow(parentView.windowToken, 0)

                //Генерируем нажатие
                val now = SystemClock.uptimeMillis()
                // The release event is placed at (0, 0), with down time now and event time 100 ms
                // later.
                val motionEvent = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 0.0f, 0.0f, 0)
                // Throws if an answer with a picker and openValueText has no valueText.
                valueText!!.dispatchTouchEvent(motionEvent)

            } else {
                // Reached when the row is not selected or its field already has focus, and hides
                // the keyboard in both cases.
                parentView.clearFocus()
                inputMethodManager.hideSoftInputFromWindow(parentView.windowToken, 0)
            }
        }
    }

    companion object {
        /**
         * Computed once on first use of the class and shared by all instances; DI.global must
         * already provide a Context and Resources.
         */
        val wideCellWidth: Int
        val rowHeight: Int
        val columnMinWidth: Int
        val openInputWidth: Int
        val numericInputWidth: Int
        val controlCellSize: Int
        val borderWidth: Int
        val answersPadding: Int
        val smallMargin: Int
        val numericInputDimenWidth: Int
        val backgroundColor: Int
        val inputMethodManager: InputMethodManager
        private val datetimeAnswerHint: String
        private val dateAnswerHint: String
        private val timeAnswerHint: String
        val textAnswerHint: String

        init {
            // The delegated values are resolved from DI on first read below.
            val context: Context by DI.global.instance()
            val resources: Resources by DI.global.instance()
            wideCellWidth = DimensionUtils.dpToPx(230, resources)
            rowHeight = DimensionUtils.dpToPx(32, resources)
            columnMinWidth = DimensionUtils.dpToPx(140, resources)
            openInputWidth = DimensionUtils.dpToPx(74, resources)
            numericInputWidth = DimensionUtils.dpToPx(118, resources)
            controlCellSize = DimensionUtils.dpToPx(42, resources)
            borderWidth = DimensionUtils.dpToPx(2, resources)
            answersPadding = DimensionUtils.dpToPx(16, resources)
            smallMargin = DimensionUtils.dpToPx(4, resources)
            numericInputDimenWidth = resources.getDimensionPixelSize(R.dimen.numeric_input_width)
            backgroundColor = ContextCompat.getColor(context, R.color.backgroundWhite) //Всегда белый
            inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            datetimeAnswerHint = context.getString(R.string.survey_input_datetime_answer_hint)
            dateAnswerHint = context.getString(R.string.survey_input_date_answer_hint)
            timeAnswerHint = context.getString(R.string.survey_input_time_answer_hint)
            textAnswerHint = context.getString(R.string.survey_input_text_answer_hint)
        }
    }
}
