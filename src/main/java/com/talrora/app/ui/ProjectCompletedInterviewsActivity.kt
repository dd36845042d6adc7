/*
 * Shows one project's interviews in two lists, the draft (not uploaded) interviews and the
 * uploaded ones, each fed by its own adapter from view-model LiveData. The project comes from the
 * launching intent and is used to build the view model lazily on first use in onCreate.
 * Context-menu picks, header clicks and toolbar items call into the view model. The view model
 * answers through event LiveData that this activity turns into dialogs, Snackbars or navigation.
 * The warning menu item is state shared between the options menu and the total-count observer.
 */
package com.talrora.app.ui

import com.talrora.boundrecycler.InterviewListAdapter
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.snackbar.Snackbar
import com.talrora.dal.entities.InterviewSummary
import com.talrora.dal.entities.Project
import app.databinding.SurveyListBinding
import app.ui.dialogs.setMessageRes
import app.ui.dialogs.setTitleRes
import ru.siisltd.surveystudio.R
import app.viewmodel.ProjectDetailsViewModel

/**
 * Activity with saved interviews for project
 */
class ProjectCompletedInterviewsActivity() : BaseToolbarActivity() {
    /**
     * Set in onCreateOptionsMenu and null until the menu is created, so the count observer checks
     * it before use.
     */
    private var warningMenuItem: MenuItem? = null

    /**
     * Built on first access, which is the binding assignment in onCreate; the intent must carry a
     * Project under this key, otherwise the !! or the cast throws.
     */
    private val viewModel: ProjectDetailsViewModel by lazy {
        val project = intent.getParcelableExtra<Parcelable>("com.talrora.app.Project")!! as Project
        val factory = ProjectDetailsViewModel.ViewModelFactory(project, application)
        ViewModelProvider(this, factory).get(ProjectDetailsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val dataBinding = DataBindingUtil.setContentView<SurveyListBinding>(this, R.layout.activity_project_saved_interviews)
        dataBinding.viewModel = viewModel
        setupToolbarWithSubtitleFromBinding(dataBinding.includeToolbar, viewModel.project.title, false)
        dataBinding.includeToolbar.backButton.setOnClickListener { onBackPressed() }

        val partRecyclerLayoutManager = LinearLayoutManager(this)
        val interviewsRecyclerLayoutManager = LinearLayoutManager(this)

        val partRecyclerViewDecor = DividerItemDecoration(this, partRecyclerLayoutManager.orientation)
        val mInterviewsLayoutDec = DividerItemDecoration(
            this,
            interviewsRecyclerLayoutManager.orientation)

        // Context menu for interview items
        val onAdapterContextMenu = { menu: ContextMenu, obj: Any? ->
            if (obj is InterviewSummary) {
                // Shared by both adapters: every interview gets Open and Delete, and only uploaded
                // ones also get an item to mark them not uploaded; any other object adds nothing
                // to the menu.
                val interview = obj
                var menuItem = menu.add(R.string.common_open)
                menuItem.setOnMenuItemClickListener {
                    openInterview(interview)
                    true
                }


                menuItem = menu.add(R.string.common_delete)
                menuItem.setOnMenuItemClickListener {
                    // Removal from the device itself is called only from the deleteEvent
                    // confirmation dialog below, after the user answers Yes.
                    viewModel.deleteInterview(interview)
                    true
                }

                if (interview.isUploaded) {
                    menuItem = menu.add(R.string.project_details_set_not_uploaded)
                    menuItem.setOnMenuItemClickListener {
                        viewModel.markNotUploaded(interview)
                        true
                    }

                }
            }
        }

        // The tablet setting picks the row layout once, at creation, and both lists use the same
        // layout.
        val interviewListLayoutRes = if (viewModel.settingsManager.isTabletLayout) R.layout.recycler_interview_tablet else R.layout.recycler_interview
        // Both adapters share the menu creator and the view model but get separate id selectors.
        // Each selector keys a row by the UUID's high 64 bits with the sign bit cleared, so an id
        // that is not a UUID string makes UUID.fromString throw.
        val notUploadedInterviewsAdapter = InterviewListAdapter.InterviewListAdapterBuilder<InterviewSummary>(this, interviewListLayoutRes, 3)
            .setContextMenuCreator(onAdapterContextMenu)
            .setIdSelector(InterviewUuidSortKey)
            .setVariable(7, viewModel)
            .build()

        val uploadedInterviewsAdapter = InterviewListAdapter.InterviewListAdapterBuilder<InterviewSummary>(this, interviewListLayoutRes, 3)
                .setContextMenuCreator(onAdapterContextMenu)
                .setIdSelector(InterviewUuidSortKeyAlt)
                .setVariable(7, viewModel)
                .build()

        // On the main thread in onCreate this is non-null; if it were null, no list observers
        // would be registered and both lists would stay empty.
        val myLooper = Looper.myLooper()
        if (myLooper != null) {
            // Each emission is posted to this looper, so submitList and the size update run on a
            // later message-queue pass rather than inside the observer call; a list of 4 drafts
            // sets draftProgress to 4.
            viewModel.draftInterviews.observe(this) { list ->
                Handler(myLooper).post {
                    notUploadedInterviewsAdapter.submitList(list)
                    viewModel.draftProgress.set(list.size)
                }
            }

            viewModel.uploadedInterviews.observe(this) { list ->
                Handler(myLooper).post {
                    uploadedInterviewsAdapter.submitList(list)
                    viewModel.uploadProgress.set(list.size)
                }
            }
        }

        dataBinding.recyclerViewNotUploadedInterviews.layoutManager = partRecyclerLayoutManager
        dataBinding.recyclerViewNotUploadedInterviews.isNestedScrollingEnabled = false
        dataBinding.recyclerViewNotUploadedInterviews.addItemDecoration(partRecyclerViewDecor)
        dataBinding.recyclerViewNotUploadedInterviews.adapter = notUploadedInterviewsAdapter

        // Toggles uploadingFlag: when it is true, the icon turns to 180 degrees over 500 ms and
        // the flag becomes false; when it is false, the icon turns back to 0 and the flag becomes
        // true.
        dataBinding.notUploadedHeader.setOnClickListener {
                val isChecked = viewModel.uploadingFlag.get()
                val iconImage = dataBinding.iconImage
                iconImage.animate().rotation(if(isChecked) 180f else 0f).setDuration(500).start()
                viewModel.uploadingFlag.set(!isChecked)
            }
        //Set initial images
        val isChecked = viewModel.uploadingFlag.get()
        val iconImage = dataBinding.iconImage
        // A zero-duration rotation matches the saved flag without animating: true shows 0 degrees
        // and false shows 180, the same mapping the click handler ends on.
        iconImage.animate().rotation(if(isChecked) 0f else 180f).setDuration(0).start()

        // Uploaded records
        dataBinding.recyclerViewUploadedInterviews.layoutManager = interviewsRecyclerLayoutManager
        dataBinding.recyclerViewUploadedInterviews.isNestedScrollingEnabled = false
        dataBinding.recyclerViewUploadedInterviews.addItemDecoration(mInterviewsLayoutDec)
        dataBinding.recyclerViewUploadedInterviews.adapter = uploadedInterviewsAdapter

        //Click on uploaded interviews header
        dataBinding.bottomLayout.setOnClickListener {
            // Same toggle scheme as the draft header, applied to uploadAvailable and the avatar
            // image.
            val isChecked = viewModel.uploadAvailable.get()
            val avatarImage = dataBinding.avatarImage
            avatarImage.animate().rotation(if(isChecked) 180f else 0f).setDuration(500).start()
            viewModel.uploadAvailable.set(!isChecked)
        }

        //Set initial avatar state
        val uploadedUnDeletedChecked = viewModel.uploadAvailable.get()
        val avatarImage = dataBinding.avatarImage
        avatarImage.animate().rotation(if(uploadedUnDeletedChecked) 0f else 180f).setDuration(0).start()

        // These casts throw if a list uses an animator that is not a SimpleItemAnimator; turning
        // off change animations stops rows flashing when an item is rebound in place after
        // submitList.
        val uploadedAnimator = dataBinding.recyclerViewUploadedInterviews.itemAnimator as SimpleItemAnimator
        val notUploadedAnimator = dataBinding.recyclerViewNotUploadedInterviews.itemAnimator as SimpleItemAnimator
        uploadedAnimator.supportsChangeAnimations = false
        notUploadedAnimator.setSupportsChangeAnimations(false)

        // Event handlers
        viewModel.editEvent.observe(this, object : Observer<InterviewSummary?> {
            // Null values are ignored, so only a non-null summary opens the interview screen.
            override fun onChanged(interviewSummary: InterviewSummary?) {
                if (interviewSummary != null) {
                    openInterview(interviewSummary)
                }
            }
        })

        viewModel.messageEvent.observe(
            this
        ) { stringId ->
            if (stringId != null) {
                // The value is a string resource id, shown as a long Snackbar over the content
                // root.
                Snackbar.make(findViewById<View>(android.R.id.content), stringId, Snackbar.LENGTH_LONG).show()
            }
        }
        // Yes marks the interview's records and then its photos as not uploaded, and No just
        // closes the dialog; a null interview makes Yes throw at the !!.
        viewModel.notUploadedEvent.observe(this) { interview ->
            val builder = AlertDialog.Builder(this)
            builder.setMessageRes(R.string.project_details_set_records_not_uploaded)
            builder.setPositiveButton(R.string.common_yes) { dialog, which ->
                viewModel.markRecordsNotUploaded(interview!!)
                viewModel.markPhotosNotUploaded(interview)
            }
            builder.setNegativeButton(R.string.common_no) { dialog, which -> }
            builder.create().show()
        }

        viewModel.deleteEvent.observe(this) { interview ->
            val builder = AlertDialog.Builder(this)
            builder.setTitleRes(R.string.common_important)
            builder.setMessageRes(R.string.project_details_remove_interview)
            // Only Yes requests removal from the device; Cancel leaves the interview in place.
            builder.setPositiveButton(R.string.common_yes) { dialog, which -> viewModel.deleteInterviewFromDevice(interview!!) }
            builder.setNegativeButton(R.string.common_cancel) { dialog, which -> }
            builder.create().show()
        }

        // Shows the warning item only while the count is above zero; before the menu exists, the
        // current value is picked up instead by onCreateOptionsMenu.
        viewModel.totalCount.observe(
            this
        ) { failedCount ->
            if (warningMenuItem != null) {
                warningMenuItem!!.isVisible = failedCount > 0
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.project_completed_interviews_activity, menu)

        // Whether show warning menu item
        val totalUploadErrorCount = viewModel.totalCount.getValue()
        // A null count, such as before the LiveData has a value, hides the item, and so does 0.
        warningMenuItem = menu.findItem(R.id.menuWarning)
        if (warningMenuItem != null) {
            warningMenuItem!!.isVisible = totalUploadErrorCount != null && totalUploadErrorCount> 0
        }

        // Show icons in the overflow menu
        val menuClass: Class<*> = menu.javaClass
        // When the menu's class is named MenuBuilder, its setOptionalIconsVisible(true) is invoked
        // by reflection so overflow items show their icons; any other menu class is left as is.
        if (menuClass.simpleName == "MenuBuilder") {
            val m = menuClass.getDeclaredMethod("setOptionalIconsVisible", java.lang.Boolean.TYPE)
            m.isAccessible = true
            m.invoke(menu, true)
        }

        return true
    }

    /**
     * Upload schedules work through the view model and Warning opens the failed-upload screen;
     * every item, known or not, is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.menuUpload -> {
                viewModel.scheduleUpload()
            }
            R.id.menuWarning -> {
                val intent = Intent(this, UploadFailedActivity::class.java)
                startActivity(intent)
            }
        }

        return true
    }
    /**
     * Only the interview's id string goes into the intent.
     */
    private fun openInterview(interviewSummary: InterviewSummary) {
        val intent = Intent(this, InterviewActivity::class.java)
        intent.putExtra("com.talrora.app.Interview", interviewSummary.id)
        startActivity(intent)
    }

}
