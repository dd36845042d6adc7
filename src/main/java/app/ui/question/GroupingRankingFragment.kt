/*
 * Lays out a grouping and ranking question as a list of unselected items plus one draggable bin
 * per non-blocking column, with a further list of blocking answers when the question has any.
 * Every list shares one RankingDragListener, so items can be dragged between them. selectedCode
 * holds a blocking answer that applies to every row; while it is set, rows are disabled and saving
 * checks that answer on all rows instead of writing the bins' rankings. setupLayout rebuilds the
 * views on each bind but reuses the adapters made on its first run.
 */
package app.ui.question

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrora.app.model.getAllRowAnswers
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.getVisibleColumns
import com.talrora.app.model.getVisibleRows
import com.talrora.app.model.setChecked
import com.talrora.app.model.uncheckAll
import com.talrora.app.model.uncheckRow
import com.talrora.dal.models.Question
import app.databinding.DropdownBindingBase
import org.sufficientlysecure.htmltextview.HtmlTextView
import app.ranking.GroupingCallback
import app.ranking.RankingAdapter
import app.ranking.RankingDragListener
import app.ranking.UnassignedAnswerAdapter
import ru.siisltd.surveystudio.R
import app.utils.DimensionUtils
import kotlin.math.max
import kotlin.math.min

class GroupingRankingFragment : BaseQuestionFragment(), GroupingCallback {

    companion object {
        fun create(question: Question): GroupingRankingFragment {
            return GroupingRankingFragment().apply {
                arguments = Bundle(1).apply {
                    putParcelable(BaseQuestionFragment.getArgumentKey(), question)
                }
            }
        }
    }

    private lateinit var binding: DropdownBindingBase

    /**
     * One adapter per bin, matched by its selectedCode, plus the null-coded one for unselected
     * items; filled only during the first setupLayout.
     */
    private val binAdapters = ArrayList<RankingAdapter>()
    private var unassignedAdapter: UnassignedAnswerAdapter? = null
    /**
     * Set after the first setupLayout; from then on findOrCreateBinAdapter looks adapters up
     * instead of creating them.
     */
    private var initialized = false

    /**
     * Code of a blocking answer checked on every visible row, or null when rows are answered
     * individually.
     */
    private var selectedCode: Long? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = FrameLayout(requireContext())
        layout.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        rootView = layout

        val answers = question.getVisibleColumns().filter { it.blocking }.map { it.code }.distinct()

        // selectedCode is set only if each visible row has exactly one answer with a code, that
        // code is blocking, and it is the same for all rows. With blocking code 99, rows all
        // checked only with 99 give 99; one row with 99 and another with 5 break out with null.
        // With no visible rows the field keeps its current value.
        if (answers.any()) {
            val rows = question.getVisibleRows()
            for (row in rows) {
                val answer = question.getAllRowAnswers(row.code).filter { it.code != null }
                if (answer.count() != 1) {
                    selectedCode = null
                    break
                }
                val answerCode = answer.single().code
                if (!answers.contains(answerCode)) {
                    selectedCode = null
                    break
                }
                if (selectedCode == null) {
                    selectedCode = answerCode
                }
                if (selectedCode != answerCode) {
                    selectedCode = null
                    break
                }
            }
        }

        // setupLayout runs before initialized is set, so this first call creates the adapters that
        // later calls reuse.
        setupLayout()
        initialized = true

        layout.post {
            onViewReady()
        }
        return layout
    }

    private fun onViewReady() {
        viewModel.clearBusy()
    }

    /**
     * Each rebind rebuilds the views but keeps the existing adapters and their state.
     */
    override fun onBindUi() {
        setupLayout()
    }

    private fun setupLayout() {
        // Reinitialize views.
        val res: Resources = resources
        val frameLayout = rootView as FrameLayout

        val maxPixels = DimensionUtils.dpToPx(
            8,
            res
        )
        // Shorter and longer screen sides, so the sizes below do not depend on rotation; 1080x1920
        // gives 1080 and 1920.
        val displayWidth = min(res.displayMetrics.widthPixels, res.displayMetrics.heightPixels)
        val displayHeight = max(res.displayMetrics.widthPixels, res.displayMetrics.heightPixels)
        binding = DataBindingUtil.inflate<DropdownBindingBase>(
            layoutInflater,
            R.layout.fragment_groupping_and_ranking,
            null,
            false
        )
        // Old views go before the new layout is added, so repeated calls do not stack copies.
        frameLayout.removeAllViews()
        frameLayout.addView(binding.layoutRoot)

        val dragListener = RankingDragListener()

        // Create also an adapter for unselected items.
        val adapter = findOrCreateBinAdapter(null)
        val layoutManager = LinearLayoutManager(activity)
        val dividerItemDecoration =
            DividerItemDecoration(context, layoutManager.orientation)
        binding.recyclerRanking!!.adapter = adapter
        binding.recyclerRanking!!.layoutManager = layoutManager
        binding.recyclerRanking!!.addItemDecoration(dividerItemDecoration)
        binding.recyclerRanking!!.isNestedScrollingEnabled = false
        binding.recyclerRanking!!.setOnDragListener(dragListener)

        // Only non-blocking columns get a bin; blocking ones appear in the list set up below.
        val columns = question.getVisibleColumns().filter { !it.blocking }
        for (column in columns) {
            val view = layoutInflater.inflate(R.layout.groupping_and_ranking_bin, null)
            val answerText = view.findViewById<HtmlTextView>(R.id.answerText)
            val answersRecycler = view.findViewById<RecyclerView>(R.id.answersRecycler)
            val binAdapter = findOrCreateBinAdapter(column.code)
            val binLayoutManager = LinearLayoutManager(activity)
            val binDividerItemDecoration =
                DividerItemDecoration(context, binLayoutManager.orientation)

            answersRecycler.adapter = binAdapter
            answersRecycler.layoutManager = binLayoutManager
            answersRecycler.addItemDecoration(binDividerItemDecoration)
            answersRecycler.setOnDragListener(dragListener)
            answersRecycler.isNestedScrollingEnabled = true
            answerText.setHtml(column.answerDisplayText)

            binding.bottomContainer.addView(view)
        }

        // Create adapter for unselected items (if we have "blocking" column).
        val columnsCount = question.getVisibleColumns().count { it.blocking }
        if (columnsCount > 0) {
            binding.recyclerOpenValues!!.visibility = View.VISIBLE
            // Created once and kept across rebinds; it gets this fragment as its GroupingCallback,
            // so toggling a blocking answer reaches onSelectionChanged.
            if (unassignedAdapter == null) {
                unassignedAdapter = UnassignedAnswerAdapter(
                    question, selectedCode, viewModel, this
                )
            }

            val unassignedLayoutManager = LinearLayoutManager(activity)
            val unassignedDivider = DividerItemDecoration(
                context,
                unassignedLayoutManager.orientation
            )

            binding.recyclerOpenValues!!.adapter = unassignedAdapter
            binding.recyclerOpenValues!!.layoutManager = unassignedLayoutManager
            binding.recyclerOpenValues!!.addItemDecoration(unassignedDivider)
            binding.recyclerOpenValues!!.isNestedScrollingEnabled = false
        }

        val layoutDropdown = binding.bottomContainer
        val isPortrait = res.getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT
        // Portrait: bins sit side by side in a horizontal scroll 40% of the long side high, each
        // 60% of the short side wide with 8dp before every bin but the first; 1080x1920 gives a
        // 768px strip of 648px-wide bins.
        if (isPortrait) {
            val scrollView = binding.layoutRoot.findViewById<HorizontalScrollView>(R.id.bottomScrollView)
            scrollView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (displayHeight * 0.4).toInt()
            )
            val width = (displayWidth * 0.6).toInt()
            val children = layoutDropdown.children

            children.forEachIndexed { index, view ->
                val layoutParams = LinearLayout.LayoutParams(
                    width,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutParams.leftMargin = if (index == 0) 0 else maxPixels
                view.layoutParams = layoutParams
            }
        } else {
            // Landscape: the container is 40% of the long side wide and bins stack vertically,
            // each 40% of the short side high; 1080x1920 gives 768px wide and 432px-high bins.
            val width = (displayHeight * 0.4).toInt()
            binding.layoutContainer.layoutParams = LinearLayout.LayoutParams(
                width,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val height = (displayWidth * 0.4).toInt()
            val children = layoutDropdown.children
            children.forEachIndexed { index, view ->
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height
                )
                layoutParams.topMargin = if (index == 0) 0 else maxPixels
                view.layoutParams = layoutParams
            }
        }

        // Reapplies a blocking selection to the new views, which also unchecks every answer and
        // disables the rows.
        if (selectedCode != null) {
            onSelectionChanged(selectedCode!!, true)
        }
    }

    /**
     * Before initialization, creates and records an adapter for answerCode; afterwards returns the
     * recorded one, and first throws NoSuchElementException if none has that code.
     */
    private fun findOrCreateBinAdapter(answerCode: Long?): RankingAdapter {
        if (initialized) {
            return binAdapters.first { it.selectedCode == answerCode }
        }
        val newAdapter = RankingAdapter(question, answerCode, selectedCode, viewModel)
        binAdapters.add(newAdapter)
        return newAdapter
    }

    /**
     * Rebuilds the answers from the screen state: all visible rows are unchecked, then either the
     * blocking answer is checked on every row or each column bin writes its rankings; the
     * null-coded adapter saves nothing.
     */
    override fun getQuestionForSave(): Question {
        // 1: clean old selections.
        val rows = question.getVisibleRows()
        for (row in rows) {
            question.uncheckRow(row.code, true)
        }
        if (selectedCode != null) {
            // single throws unless exactly one visible column has selectedCode, and the !! below
            // throws if getSavedAnswer returns null for a row.
            val column = question.getVisibleColumns().single { it.code == selectedCode }
            for (row in question.getVisibleRows()) {
                val savedAnswer = question.getSavedAnswer(selectedCode, row.code, true)!!
                savedAnswer.setChecked(true, row, column, question, false)
            }
        }
        else {
            // Saving ordered units
            binAdapters.filter { it.selectedCode != null }.forEach { it.saveRankings() }
        }

        return question
    }

    /**
     * Reached through GroupingCallback when a blocking answer is toggled: all answers are
     * unchecked, rows stay disabled while it is selected, and every bin refreshes to show the
     * change.
     */
    override fun onSelectionChanged(code: Long, selected: Boolean) {
        selectedCode = if (selected) code else null
        question.uncheckAll()

        for (row in question.getVisibleRows()) {
            row.enabled = !selected
        }

        for (binAdapter in binAdapters) {
            binAdapter.refresh()
        }
    }
}
