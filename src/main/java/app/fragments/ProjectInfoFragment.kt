/*
 * This tab shows the project's counters and lets the user pull to refresh them. It inflates its
 * layout with data binding, binds the activity-scoped ProjectViewModel, and fills a RecyclerView
 * from a bound-recycler adapter keyed by CounterIdSelector. The row layout depends on whether the
 * settings report a tablet. Counter lists reach the adapter only through the countersLiveData
 * observer. A swipe-to-refresh gesture asks the view model to sync counters.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrora.boundrecycler.InterviewListAdapter
import com.talrora.boundrecycler.InterviewListAdapter.InterviewListAdapterBuilder
import app.databinding.TabProjectInfoBinding
import app.viewmodel.ProjectViewModel
import com.talrora.dal.entities.Counter
import ru.siisltd.surveystudio.R
import survey.settings.TrackedFragment

class ProjectInfoFragment : TrackedFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutManager = LinearLayoutManager(context)
        val dividerItemDecoration =
            DividerItemDecoration(context, layoutManager.orientation)
        // Same activity-scoped instance as in InterviewsFragment, so both tabs read one project
        // state.
        val viewModel =
            ViewModelProvider(requireActivity())[ProjectViewModel::class.java]
        val tabProjectInfoBinding = DataBindingUtil.inflate<TabProjectInfoBinding>(
            inflater, R.layout.tab_project_info, container, false
        )
        tabProjectInfoBinding.viewModel = viewModel

        // Both row layouts must declare the binding variable with id 2 that the adapter fills.
        val layout =
            if (viewModel.settingsManager.isTablet) R.layout.recycler_quota_tablet else R.layout.recycler_quota
        // 2 is the id of the item's binding variable
        val countersAdapter = InterviewListAdapterBuilder<Counter>(
            requireContext(), layout, 2
        ).setIdSelector(CounterIdSelector).build()
        // Each emitted list replaces the adapter's content through submitList; the observer lives
        // only as long as the view.
        viewModel.countersLiveData.observe(viewLifecycleOwner) { counters ->
            updateCounters(countersAdapter, counters)
        }

        tabProjectInfoBinding.recyclerViewCounters.layoutManager = layoutManager
        tabProjectInfoBinding.recyclerViewCounters.isNestedScrollingEnabled = false
        tabProjectInfoBinding.recyclerViewCounters.addItemDecoration(dividerItemDecoration)
        tabProjectInfoBinding.recyclerViewCounters.adapter = countersAdapter
        // A refresh only triggers syncCounters; the list changes only when countersLiveData emits
        // again.
        tabProjectInfoBinding.swipeRefreshLayout.setOnRefreshListener {
            refreshCounters(viewModel)
        }
        return tabProjectInfoBinding.root
    }

    private fun updateCounters(
        countersAdapter: InterviewListAdapter<Counter>,
        counters: List<Counter>,
    ) {
        countersAdapter.submitList(counters)
    }

    private fun refreshCounters(viewModel: ProjectViewModel) {
        viewModel.syncCounters()
    }
}
