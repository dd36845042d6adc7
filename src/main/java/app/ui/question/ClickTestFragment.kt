package app.ui.question

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.util.Range
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrora.app.model.getColumn
import com.talrora.app.model.getRow
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.setChecked
import com.talrora.app.model.uncheckAll
import com.talrora.common.enums.QuestionType
import com.talrora.dal.models.Question
import app.survey.questions.ItemMoveCallback
import app.survey.questions.RowsAdapter
import app.survey.questions.StartDragListener
import app.survey.questions.SwipeEnabledListener
import app.databinding.SurveyBindingBase as FragmentRowsBinding
import org.sufficientlysecure.htmltextview.HtmlTextView
import ru.siisltd.surveystudio.R

/**
 * Shows a question's answers as a list of rows, adding drag reordering for Ranking and a tappable
 * marked-up text for ClickTest_Text.
 */
class ClickTestFragment : BaseQuestionFragment(), StartDragListener, SwipeEnabledListener {
    private var rowsAdapter: RowsAdapter? = null
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Maps an answer code to the inclusive character range of its clickable part in the displayed
     * click-test text. A code that appears twice keeps only the range of its last occurrence.
     */
    private val clickTestRanges = HashMap<Long, Range<Int>>()

    private lateinit var dataBinding: FragmentRowsBinding

    companion object {
        /**
         * Create a new fragment.
         * @param question instance of the required question object. It will be passed to fragment as a parcelable argument.
         * @return a new Fragment.
         */
        fun create(question: Question): ClickTestFragment {
            return ClickTestFragment().apply {
                arguments = Bundle(1).apply {
                    putParcelable(BaseQuestionFragment.getArgumentKey(), question)
                }
            }
        }
    }

    private fun highlightRange(view: HtmlTextView, start: Int, end: Int, selected: Boolean) {
        // Copying the current text keeps the spans already set on other ranges. `end` is
        // exclusive, so callers pass the inclusive upper bound plus one.
        val text = SpannableString(view.text)
        text.setSpan(
            BackgroundColorSpan(
                if (selected) ResourcesCompat.getColor(
                    resources,
                    R.color.clickTestSelectedText,
                    requireActivity().theme
                ) else Color.TRANSPARENT
            ),
            start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        view.setText(text, TextView.BufferType.SPANNABLE)
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun setupClickTestText() {
        question.clickTestText.let { text ->
            var offset = 0
            if (text != null) {
                // text could contain a markup like {text}[answerCode] or {text\wtext}[answerCode]
                val markupRegex = Regex("""\{([^}]+)\}\[(\d+)\]""")
                // replacing markup with the text inside the braces
                dataBinding.clickTestText.setHtml(markupRegex.replace(text, "$1"))
                dataBinding.clickTestText.visibility = View.VISIBLE

                // going through the text found by regex to find ranges of potentially clickable parts
                HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).also { spanned ->
                    for (markupText in markupRegex.findAll(spanned)) {
                        val answerCode = markupText.groups.get(2)!!.value.toLong()
                        // `offset` holds how many markup characters earlier matches removed. The
                        // opening brace sits where the inner text now starts, so no extra shift is
                        // needed here.
                        val from = markupText.range.first - offset
                        // Each match drops four brackets plus the code digits. For "ab {xy}[12] c"
                        // the match spans 3..10, offset becomes 6, and the range is 3..4, which is
                        // "xy" in "ab xy c".
                        offset += 4 + markupText.groups.get(2)!!.value.length
                        val to = markupText.range.last - offset

                        // saving range of the current text area
                        clickTestRanges[answerCode] = Range(from, to)

                        // selecting previously selected ranges
                        if (question.getSavedAnswer(answerCode, null, false)?.isChecked == true)
                            // The stored range is inclusive, so one is added to get the span's
                            // exclusive end.
                            highlightRange(dataBinding.clickTestText, from, to + 1, true)
                    }
                }
            }
        }
        // The listener is set even when there is no click-test text.
        dataBinding.clickTestText.setOnTouchListener(::onClickTestTouch)

        // A checked answer in a blocking column locks the text at startup, in the same way a later
        // blocking choice does.
        val hasBlockingAnswer = question.answers.filter { it.isChecked }.any { question.getColumn(it.code)?.blocking == true }
        if (hasBlockingAnswer)
            onSwipeEnabledChanged(true)
    }

    private fun onClickTestTouch(view: View, event: MotionEvent): Boolean {
        // Returning true for every action, including ACTION_DOWN, is what makes the ACTION_UP
        // arrive here. It also bypasses the text view's own touch handling.
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // obtaining the offset of the character that was touched
                val offset = (view as HtmlTextView).getOffsetForPosition(event.x, event.y)
                // Only the first range that holds the touched offset is toggled.
                for ((answerCode, range) in clickTestRanges) {
                    if (range.contains(offset)) {
                        val answer = question.getSavedAnswer(answerCode, null, true)!!
                        val column = question.getColumn(answerCode)
                        answer.setChecked(!answer.isChecked, answer = column) // changing answer checked state
                        highlightRange(dataBinding.clickTestText, range.lower, range.upper + 1, answer.isChecked)
                        break
                    }
                }
            }
        }
        // returning true to indicate that the event was handled
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // inflating layout and setting view model to binding class
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_rows, container, false)
        dataBinding.viewModel = viewModel
        rootView = dataBinding.root

        val layoutManager = LinearLayoutManager(activity)
        val dividerItemDecoration = DividerItemDecoration(context, layoutManager.orientation)
        dataBinding.listView.layoutManager = layoutManager
        dataBinding.listView.addItemDecoration(dividerItemDecoration)
        dataBinding.listView.isNestedScrollingEnabled = false

        rowsAdapter = RowsAdapter(question, viewModel, this, this)
        dataBinding.listView.adapter = rowsAdapter

        // setting ranking listener and item touch helper if the question's type is Ranking
        if (question.type == QuestionType.Ranking) {
            val callback = ItemMoveCallback(rowsAdapter!!)
            itemTouchHelper = ItemTouchHelper(callback)
            itemTouchHelper!!.attachToRecyclerView(dataBinding.listView)
        }
        // displaying clickTestText if the question's type is ClickTest (display nothing otherwise)
        if (question.type == QuestionType.ClickTest_Text)
            setupClickTestText()
        else
            dataBinding.clickTestText.visibility = View.GONE

        // Posting defers the call until the view has been laid out.
        rootView?.post { viewModel.clearBusy() }
        startListening()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        rowsAdapter?.reloadLayout()
    }

    override fun isAnswerable(): Boolean {
        // A Ranking question counts as answered only after the user has reordered it. Otherwise a
        // confirmation prompt (nextEvent) is shown.
        if (question.type == QuestionType.Ranking &&
            rowsAdapter?.isRankingReordered() == false
        ) {
            viewModel.nextEvent.call()
            return false
        }
        return true
    }

    override fun onBindUi() {
        rowsAdapter?.sortAnswers()
    }

    override fun onDataChanged() {
        onClear()
    }

    override fun onClear() {
        // updating answers list
        rowsAdapter?.reloadLayout()
    }

    /**
     * Saves answers for specific question types.
     * Actually checks/unchecks a column answers.
     * @return a question with the answers set.
     */
    override fun getQuestionForSave(): Question {
        // checking for blocking column values in MultipleChoice questions for every checked value
        // and uncheck all others if a blocking column answer is found
        if (question.type == QuestionType.MultipleChoice ||
            question.type == QuestionType.ClickTest_Text
        )
            // Order matters. Answers before the first checked blocking answer have their hidden
            // columns unchecked first. Then the blocking answer clears everything and stays the
            // only checked answer.
            for (answer in question.answers) {
                if (answer.isChecked) {
                    val column = question.getColumn(answer.code)
                    if (column != null) {
                        when {
                            column.blocking -> {
                                // uncheck all other answers
                                question.uncheckAll()
                                // check the current answer
                                answer.setChecked(true, answer = column)
                                break
                            }
                            column.hideAnswer && !column.alwaysVisible ->
                                answer.setChecked(false)
                        }
                    }
                }
            }
        // check any table rows that have column answers if needed
        if (question.type == QuestionType.Table_Text ||
            question.type == QuestionType.Table_Numeric ||
            question.type == QuestionType.Table_Rating
        ) {
            for (answer in question.answers) {
                val row = question.getRow(answer.row)
                if (row != null) {
                    // A table answer is checked exactly when its row is visible or always visible.
                    answer.setChecked(!row.hideAnswer || row.alwaysVisible, row = row)
                }
            }
        }

        // for ranking we are saving answer check time to consider order when choosing a flow case
        if (question.type == QuestionType.Ranking) {
            // doing -10ms for each item to preserve list order
            var checkTime = System.currentTimeMillis()
            rowsAdapter?.getAnswerCodes()?.also {
                val answerIndexes = it.reversed()
                answerIndexes?.forEach { answerIndex ->
                    val answerCode = answerIndex.toLong()
                    val answer = question.getSavedAnswer(answerCode, null, true)
                    val column = question.getColumn(answerCode)
                    if (answer != null) {
                        answer.setChecked(true, answer = column)
                        answer.checkedAt= checkTime
                    }
                    // The time is lowered even when no answer is found, so spacing follows list
                    // position.
                    checkTime -= 10
                }
            }
        }
        return question
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper?.startDrag(viewHolder)
    }

    override fun onSwipeEnabledChanged(swipeEnabled: Boolean) {
        if (question.type != QuestionType.ClickTest_Text)
            return
        // Here `true` disables and greys out the click-test text, and `false` restores it. Other
        // question types ignore the call.
        if (swipeEnabled) {
            dataBinding.clickTestText.isEnabled = false
            dataBinding.clickTestText.setBackgroundColor(Color.LTGRAY)
            dataBinding.clickTestText.setTextColor(Color.DKGRAY)
        } else {
            dataBinding.clickTestText.isEnabled = true
            dataBinding.clickTestText.setBackgroundResource(R.drawable.gray_border)
            dataBinding.clickTestText.setTextColor(Color.BLACK)
        }
    }
}
