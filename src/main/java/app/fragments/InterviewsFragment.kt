/*
 * The tab inflates its layout through data binding and binds it to the ProjectViewModel scoped to
 * the host activity, so it shares that state with the activity's other fragments. A bound-recycler
 * adapter shows one row per InterviewSummary, keyed by InterviewIdSelector. A context menu on each
 * row either sends the item to the view model (resume or delete) or starts InterviewActivity
 * directly. The view model's interview summary list is observed for the view's lifetime, and each
 * emitted list is posted to the creating thread's looper before it reaches submitList.
 */
package app.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.talrora.boundrecycler.InterviewListAdapter
import com.talrora.boundrecycler.InterviewListAdapter.InterviewListAdapterBuilder
import app.databinding.SuspendedInterviewsBindingBase
import app.viewmodel.ProjectViewModel
import com.talrora.app.ui.InterviewActivity
import com.talrora.dal.entities.InterviewSummary
import ru.siisltd.surveystudio.R
import survey.settings.TrackedFragment

/**
 * Вкладка со списком приостановленных интервью текущего проекта.
 * Позволяет продолжить, открыть или удалить их
 */
class InterviewsFragment : TrackedFragment() {

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val layoutManager = LinearLayoutManager(requireContext())
		val dividerItemDecoration =
			DividerItemDecoration(requireContext(), layoutManager.orientation)
		// Scoped to requireActivity(), so this is the same instance that ProjectInfoFragment gets
		// in the same activity.
		val viewModel = ViewModelProvider(requireActivity()).get(ProjectViewModel::class.java)
		val activityProjectBinding = DataBindingUtil.inflate<SuspendedInterviewsBindingBase>(
			inflater, R.layout.tab_project_interviews, container, false
		)
		activityProjectBinding.viewModel = viewModel
		// Lets LiveData expressions in the layout observe and refresh themselves.
		activityProjectBinding.lifecycleOwner = this

		// 3 and 7 are ids of the item layout's binding variables
		val interviewsAdapter = InterviewListAdapterBuilder<InterviewSummary>(
			requireActivity(), R.layout.recycler_suspended_interview,
			3
		)
			.setContextMenuCreator { contextMenu, view ->
				if (view == null) {
					// Without an item view no entries are added, so the menu stays empty.
					return@setContextMenuCreator
				}
				// Only interview items get the menu. The first entry's requestUpload fires the event
				// that the activity answers with its resume question.
				if (view is InterviewSummary) {
					contextMenu
						.add(R.string.project_details_resume_suspended)
						.setOnMenuItemClickListener { menuItem ->
							viewModel.requestUpload(view)
							// Returning true marks the click as handled; the other two entries do
							// the same.
							true
						}

					// Open goes through the companion's openInterview, which calls this fragment's
					// startInterview and launches InterviewActivity with the item id.
					contextMenu
						.add(R.string.common_open)
						.setOnMenuItemClickListener { menuItem ->
							openInterview(this@InterviewsFragment, view)
							true
						}

					// Delete only asks the view model; this fragment removes no row itself.
					contextMenu.add(R.string.common_delete)
						.setOnMenuItemClickListener { menuItem ->
							viewModel.requestDelete(view)
							true
						}
				}

			}
			.setIdSelector(InterviewIdSelector)
			.setVariable(7, viewModel)
			.build()
		// onCreateView runs on the main thread, so this is normally the main looper; if it were
		// null no observer would be registered and the list would stay empty.
		val myLooper = Looper.myLooper()
		if (myLooper != null) {
			// Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed
			// and a recreated view does not stack observers.
			viewModel.interviewSummariesLiveData.observe(viewLifecycleOwner) { list ->
				postInterviews(myLooper, interviewsAdapter, list)
			}
		}
		val recyclerView = activityProjectBinding.recyclerViewSuspendedInterviews
		recyclerView.layoutManager = layoutManager
		recyclerView.isNestedScrollingEnabled = false
		recyclerView.addItemDecoration(dividerItemDecoration)
		recyclerView.adapter = interviewsAdapter
		// The cast assumes the default animator, which is a SimpleItemAnimator; any other animator
		// would throw ClassCastException here.
		val itemAnimator = recyclerView.itemAnimator as SimpleItemAnimator
		// Turning off change animations stops a row from flashing when submitList swaps in an item
		// with the same id but new content.
		itemAnimator.supportsChangeAnimations = false
		return activityProjectBinding.root
	}

	private fun startInterview(item: InterviewSummary) {
		val intent = Intent(activity, InterviewActivity::class.java)
		// The interview id travels as a string extra under this fixed key.
		intent.putExtra("com.talrora.app.Interview", item.id)
		startActivity(intent)
	}

	companion object {
		/**
		 * Posting defers submitList to a later pass of the looper's queue instead of running it
		 * inside the observer callback.
		 */
		private fun postInterviews(
			looper: Looper,
			interviewsAdapter: InterviewListAdapter<InterviewSummary>,
			interviewsList: List<InterviewSummary>
		) {
			Handler(looper).post {
				setInterviews(
					interviewsAdapter,
					interviewsList
				)
			}
		}

		/**
		 * Takes the fragment explicitly because the companion has no instance of its own and
		 * startInterview is private to the fragment.
		 */
		private fun openInterview(
			fragment: InterviewsFragment,
			item: InterviewSummary,
		) {
			fragment.startInterview(item)
		}

		private fun setInterviews(
			interviewsAdapter: InterviewListAdapter<InterviewSummary>,
			interviewFragments: List<InterviewSummary>,
		) {
			interviewsAdapter.submitList(interviewFragments)
		}
	}
}
