/*
 * Lists projects whose upload failed and lets the user schedule the uploads again. The activity's
 * view model supplies LiveData of upload statuses. onCreate wires the binding, the toolbar and a
 * recycler adapter, and pushes every emitted list into the adapter. The action button asks
 * FileUploadPolicy to schedule an upload and confirms it with a snackbar.
 */
package com.talrora.app.ui

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrora.boundrecycler.InterviewListAdapter
import com.google.android.material.snackbar.Snackbar
import com.talrora.dal.entities.ProjectUploadStatus
import app.databinding.ProjectsScreenBinding
import ru.siisltd.surveystudio.R
import app.upload.FileUploadPolicy
import app.viewmodel.UploadStatusViewModel

class UploadFailedActivity : BaseToolbarActivity() {

    // region View model
    private val viewModel: UploadStatusViewModel by lazy {
        // Scoped to this activity, so the same view model and its data survive configuration
        // changes such as rotation.
        ViewModelProvider(this).get(UploadStatusViewModel::class.java)
    }
    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ProjectsScreenBinding>(this, R.layout.activity_upload_failed)
        binding.viewModel = viewModel
        setupToolbar(binding.include.toolbar, binding.include.mainTitle, binding.include.subTitle, R.string.upload_failed_title)

        binding.include.backButton.setOnClickListener {
            onBackPressed()
        }

        val recycleLayoutManager = LinearLayoutManager(this)
        val divider = DividerItemDecoration(this, recycleLayoutManager.orientation)
        val adapter = InterviewListAdapter.InterviewListAdapterBuilder<ProjectUploadStatus>(this, R.layout.recycler_upload_failed, 4)
                .setEmptyLayout(R.layout.recycler_upload_failed_empty)
                .setIdSelector(ProjectIdSelector)
                .build()

        // LiveData delivers only while the activity is at least started, so the first list reaches
        // the adapter after the recycler below is fully wired.
        viewModel.getUploadStatuses().observe(this) { adapter.submitList(it) }

        binding.failedProjectsRecycler.layoutManager = recycleLayoutManager
        binding.failedProjectsRecycler.addItemDecoration(divider)
        binding.failedProjectsRecycler.adapter = adapter
        binding.failedProjectsRecycler.isNestedScrollingEnabled = false
        // With no item animator, list updates replace rows without change animations.
        binding.failedProjectsRecycler.itemAnimator = null

        binding.actionButton.setOnClickListener {
            FileUploadPolicy.scheduleUpload(this, true)
            Snackbar.make(findViewById(android.R.id.content), R.string.project_details_upload_scheduled, Snackbar.LENGTH_LONG)
                    .show()
        }
    }

    /**
     * Gives the adapter each row's projectId as its identity, so two statuses with the same
     * projectId count as the same row.
     */
    private object ProjectIdSelector : (ProjectUploadStatus) -> Long {
        override fun invoke(projectSummary: ProjectUploadStatus): Long = projectSummary.projectId
    }
}
