/*
 * Shows the user's projects in two collapsible lists backed by one shared view model, and turns
 * the view model's LiveData events into dialogs and screen changes. onCreate binds the layout,
 * builds both list adapters, and subscribes to every event stream. It then checks, in order, for a
 * running interview, for missing permissions and for device-admin status. Deleting a project,
 * logging out and discarding an interview each need two dialogs, and the final buttons are small
 * listener classes that call back into viewModel or resumeCurrentSurvey. The options menu sends
 * commands to the view model or opens other activities, and onResume verifies the account again
 * each time the screen comes back.
 */
package com.talrora.app.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrora.boundrecycler.InterviewListAdapter
import com.talrora.app.protection.SurveyStudioDeviceAdminReceiver
import com.talrora.app.surveylogic.InterviewService
import com.talrora.dal.entities.Project
import com.talrora.dal.entities.ProjectSummary
import app.databinding.UploadGroupsBindingBase
import app.ui.dialogs.setMessageRes
import app.ui.dialogs.setMessageText
import app.ui.dialogs.setTitleRes
import app.ui.dialogs.setTitleText
import app.logging.Logger
import permissions.PermissionsHelper
import ru.siisltd.surveystudio.R
import app.viewmodel.ProjectsViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ProjectsActivity : BaseToolbarActivity() {

    /** ViewModel for this activity  */
    internal val viewModel by lazy {
        // Created on first access and kept by ViewModelProvider for this activity, so the same
        // instance is reused while the activity's ViewModelStore lives. It is internal so the
        // listener classes can reach it.
        ViewModelProvider(
            this, ProjectsViewModel.ViewModelFactory(application)
        ).get(ProjectsViewModel::class.java)
    }

    /** Warning menu item reference  */
    private var warningMenuItem: MenuItem? = null

    /**
     * Android system activity callback
     * @param savedInstanceState saved parameters
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: UploadGroupsBindingBase =
            DataBindingUtil.setContentView(this, R.layout.activity_projects)
        binding.viewModel = viewModel
        // The layout reads the view model through binding expressions, and the lifecycle owner
        // lets those expressions observe LiveData only while this activity is active.
        binding.lifecycleOwner = this

        val toolbarBinding = binding.includeToolbar
        setupToolbarFromBinding(toolbarBinding, R.string.projects_projects_list)
        // This is the root project screen, so the toolbar's back button is hidden.
        toolbarBinding.backButton.visibility = View.GONE

        // Pull-to-refresh does the same work as the Refresh menu item.
        binding.swipeRefreshLayout.setOnRefreshListener { viewModel.loadProjects() }

        // context menu creator
        val contextMenuCreator = { menu: ContextMenu, o: Any? ->
            if (o != null && o is ProjectSummary) {
                val summary: ProjectSummary = o
                menu.setHeaderTitle(summary.title)
                // Both adapters share this creator, and rows that are not ProjectSummary get no
                // menu. Status 1 offers Update, status 2 offers Download, and status 0 offers Open
                // and Delete. Any other status shows only the title header.
                when (summary.status) {
                    1 -> {
                        val updateMenu = menu.add(R.string.common_update)
                        // Returning true marks the click as consumed, so no other handler sees it.
                        updateMenu.setOnMenuItemClickListener { viewModel.downloadProject(summary); true }
                    }

                    2 -> {
                        val downloadMenu = menu.add(R.string.common_download)
                        // Download only queues the project in the view model, while Update above
                        // calls downloadProject directly.
                        downloadMenu.setOnMenuItemClickListener { viewModel.queueProjectDownload(summary); true }
                    }

                    0 -> {
                        val openMenu = menu.add(R.string.common_open)
                        openMenu.setOnMenuItemClickListener { viewModel.openProject(summary); true }

                        val deleteMenu = menu.add(R.string.common_delete)
                        // Delete only asks the view model for a confirmation. Removal waits for
                        // both dialogs in showDeleteProjectDialog.
                        deleteMenu.setOnMenuItemClickListener { viewModel.requestDeleteProject(summary); true }
                    }
                }
            }
        }

        // recycler layouts to fill downloaded projects section
        val layoutManager = LinearLayoutManager(this)
        // The divider follows the layout manager's orientation, which is vertical for a default
        // LinearLayoutManager.
        val decoration = DividerItemDecoration(this, layoutManager.orientation)

        // adapters and layout selectors
        val notUploadedAdapter = InterviewListAdapter.InterviewListAdapterBuilder<ProjectSummary>(
            this,
            if (viewModel.settingsManager.isTablet()) R.layout.recycler_project_downloaded_tablet else R.layout.recycler_project_downloaded,
            4
        )
            .setVariable(7, viewModel)
            .setContextMenuCreator(contextMenuCreator)
            .setIdSelector(DownloadedProjectIdSelector)
            .build()

        // observers
        viewModel.projects.observe(
            this
        ) { projectSummaries -> notUploadedAdapter.submitList(projectSummaries) }

        // set up downloaded projects recycler view
        binding.notUploadedRecyclerView.layoutManager = layoutManager
        // The adapter above picks the tablet row layout when settings report a tablet. It receives
        // every new projects list through submitList.
        binding.notUploadedRecyclerView.addItemDecoration(decoration)
        binding.notUploadedRecyclerView.adapter = notUploadedAdapter
        // With nested scrolling off, the list does not scroll on its own inside its scrolling
        // parent. A null itemAnimator makes submitted changes appear without animation.
        binding.notUploadedRecyclerView.isNestedScrollingEnabled = false
        binding.notUploadedRecyclerView.itemAnimator = null

        // Tapping the header flips isSyncing and rotates the indicator to match over 500 ms. From
        // true it rotates to 180 and sets false; from false it rotates to 0 and sets true. The
        // zero-duration rotation below applies the same mapping at startup: true gives 0 and false
        // gives 180.
        binding.notUploadedGroup.setOnClickListener { ignore ->
            // getting group state
            val isExpanded = viewModel.isSyncing.get()
            // animating image
            binding.notUploadedIndicator.animate().rotation(if (isExpanded) 180f else 0f)
                .setDuration(500).start()
            // changing property that cause animation on UI
            viewModel.isSyncing.set(!isExpanded)
        }
        // set initial indicator state
        binding.notUploadedIndicator.animate()
            .rotation(if (viewModel.isSyncing.get()) 0f else 180f)
            .setDuration(0).start()


        // recycler layouts to fill not downloaded projects section
        val uploadedLayoutManager = LinearLayoutManager(this)
        // The second list always uses one row layout, whatever the device type. It shares the
        // context menu creator with the first list.
        val uploadedDecoration = DividerItemDecoration(this, uploadedLayoutManager.orientation)
        // building and observing not downloaded projects
        val uploadedAdapter = InterviewListAdapter.InterviewListAdapterBuilder<ProjectSummary>(
            this,
            R.layout.recycler_project_not_downloaded,
            4
        )
            .setVariable(7, viewModel)
            .setIdSelector(NotDownloadedProjectIdSelector)
            .setContextMenuCreator(contextMenuCreator)
            .build()

        // Each list emitted by projectSummaries replaces the content of the second adapter.
        viewModel.projectSummaries.observe(
            this
        ) { projectSummaries -> uploadedAdapter.submitList(projectSummaries) }

        // setting not downloaded projects recycler view
        binding.uploadedRecyclerView.layoutManager = uploadedLayoutManager
        binding.uploadedRecyclerView.addItemDecoration(uploadedDecoration)
        binding.uploadedRecyclerView.adapter = uploadedAdapter
        // Set up the same way as the first list, for the same scrolling and animation behaviour.
        binding.uploadedRecyclerView.isNestedScrollingEnabled = false
        binding.uploadedRecyclerView.itemAnimator = null

        // The same toggle as the first group, driven by isDeleting. For example, tapping while it
        // is false rotates the indicator to 0 and sets it to true.
        binding.uploadedGroup.setOnClickListener { ignored: View ->
            val isExpanded = viewModel.isDeleting.get()
            binding.uploadedIndicator.animate().rotation(if (isExpanded) 180f else 0f)
                .setDuration(500).start()
            viewModel.isDeleting.set(!isExpanded)
        }

        // setting initial not downloaded indicator state
        binding.uploadedIndicator.animate()
            .rotation(if (viewModel.isDeleting.get()) 0f else 180f)
            .setDuration(0).start()

        // observing events
        viewModel.navigationEvent.observe(this, this::openLogin)
        // Each handler's parameter type matches its LiveData value: Void? for pure signals, a
        // String for messages and a Pair for delete requests.
        viewModel.deleteConfirmation.observe(this, this::showDeleteProjectDialog)
        viewModel.logoutConfirmation.observe(this, this::showLogoutConfirmDialog)
        viewModel.logoutForbidden.observe(this, this::showLogoutForbiddenDialog)
        viewModel.openedProject.observe(this, this::openProjectDetails)
        // errorMessage carries the version name for the update dialog; showNewVersionDialog drops
        // blank values.
        viewModel.errorMessage.observe(this, this::showNewVersionDialog)
        // These two streams are only signals, so the emitted value is ignored and null is passed
        // on.
        viewModel.downloadEvent.observe(this, Observer { this.showUpToDateDialog(null) })
        viewModel.errorEvent.observe(this, Observer { this.showVersionCheckFailedDialog(null) })
        // Keeps the warning menu item in step with the pending photo count once the menu exists.
        viewModel.pendingPhotoCount.observe(this, this::updateWarningVisibility)

        // resuming unfinished survey if need to
        if (InterviewService.isRunning(this)) {
            // A survey still held by InterviewService is dealt with first. setCancelable(false)
            // blocks Back and outside taps, so the user has to pick a button.
            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.setTitleRes(R.string.common_important)
            dialogBuilder.setMessageRes(R.string.common_found_survey_in_progress)
            dialogBuilder.setCancelable(false)
            dialogBuilder.setPositiveButton(
                R.string.common_continue_survey
            ) { dialogInterface: DialogInterface?, i: Int -> this.resumeCurrentSurvey() }
            // Choosing delete does not stop anything yet. A second non-cancelable dialog asks
            // again: Yes stops the service through DismissInterviewListener, and No resumes the
            // survey through ResumeSurveyListener.
            dialogBuilder.setNegativeButton(
                R.string.common_delete_survey,
                DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
                    val dialogBuilder = AlertDialog.Builder(this)
                    dialogBuilder.setTitleRes(R.string.common_important)
                    dialogBuilder.setMessageRes(R.string.common_confirm_survey_cancel)
                    dialogBuilder.setCancelable(false)
                    dialogBuilder.setPositiveButton(
                        R.string.common_yes_delete_survey,
                        DismissInterviewListener(this)
                    )
                    dialogBuilder.setNegativeButton(
                        R.string.common_no_continue_survey,
                        ResumeSurveyListener(this)
                    )
                    dialogBuilder.create().show()
                })
            dialogBuilder.create().show()
        }

        // checking permissions
        val notGranted = PermissionsHelper.needsPermissions(this)
        // Permissions come before device admin. Request code 0 matches the check in
        // onRequestPermissionsResult, which then runs the device-admin step itself.
        if (notGranted) {
            PermissionsHelper.showPermissionDialog(
                this,
                0,
                R.string.common_important,
                R.string.projects_need_permissions
            )
        } else {
            // no permissions to request, checking device administrator
            val deviceAdminIntent =
                SurveyStudioDeviceAdminReceiver.createAddAdminIntent(this)
            // When createAddAdminIntent returns null, nothing is launched and the screen carries
            // on.
            if (deviceAdminIntent != null) {
                deviceAdminLauncher.launch(deviceAdminIntent)
            }
        }
    }

    /**
     * Android system activity callback
     * @param menu menu from XML
     * @return true
     */
    // Create the items in the options.menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.projects_activity, menu)

        // user menu item title
        val userFullName = viewModel.userName
        // The user's name becomes the title of the user item, which opens the profile dialog in
        // onOptionsItemSelected.
        menu.findItem(R.id.action_user).title = userFullName

        // count of failed uploads
        val pendingPhotosCount: Long = viewModel.pendingPhotoCount.value ?: 0L

        // warning
        warningMenuItem = menu.findItem(R.id.action_warning)
        // Uses the current pending count, or 0 when nothing has been emitted yet. This makes the
        // warning correct even if the observer fired before the menu existed; later changes arrive
        // through updateWarningVisibility.
        warningMenuItem?.isVisible = pendingPhotosCount > 0

        // force show icons in menu
        if (menu.javaClass.simpleName == "MenuBuilder") {
            // Only when the menu's simple class name is MenuBuilder is setOptionalIconsVisible
            // called through reflection to show item icons. Any other menu class is left
            // unchanged.
            val m = menu.javaClass.getDeclaredMethod(
                "setOptionalIconsVisible",
                java.lang.Boolean.TYPE
            )
            m.isAccessible = true
            m.invoke(menu, true)
        }

        // Returning true makes the menu display.
        return true
    }

    /**
     * Android system activity callback on menu selection
     * @param item selected item
     * @return boolean what to do with event
     */
    // Handle the selected item in the options.menu
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Handled ids reach the shared return true below; any other id is passed to the superclass
        // and its result is returned.
        when (item.itemId) {
            R.id.action_refresh -> {
                viewModel.loadProjects()
            }

            R.id.action_settings -> startActivity(Intent(this, SettingsActivity::class.java))

            R.id.action_download_all -> viewModel.downloadAllProjects()

            R.id.action_warning -> startActivity(
                Intent(
                    this, UploadFailedActivity::class.java
                )
            )

            R.id.action_about -> startActivity(Intent(this, AboutAppActivity::class.java))

            // Passes true to verifyAccount, unlike the argument-free call in onResume.
            R.id.action_check_for_updates -> viewModel.verifyAccount(true)

            R.id.action_logout -> viewModel.requestLogout()

            R.id.action_help -> {
                // opening knowledge base article
                val intent = Intent(this, WebViewActivity::class.java)
                // The help page opens in WebViewActivity, with the page address and an output
                // directory name passed as string extras.
                intent.putExtra(
                    "com.talrora.app.Url", "https://kb.formsuite.example/howto/1009"
                )
                intent.putExtra("com.talrora.app.OutputDirPath", "kb1009")
                this.startActivity(intent)
            }

            R.id.action_test ->  // starting device test
                startActivity(Intent(this, TestDeviceCapabilitiesActivity::class.java))

            R.id.action_user -> {
                // user profile information
                val alertTitle = viewModel.userName

                val userInfo = StringBuilder()
                // The profile text has one line for the server address and one for the login. A
                // third line for the last sync is added only when lastSyncTime is non-zero.
                userInfo.append(getString(R.string.projects_client_login, viewModel.serverAddress))
                    .append('\n')
                userInfo.append(getString(R.string.projects_user_login, viewModel.userLogin))
                    .append('\n')

                val lastSync = viewModel.lastSyncTime
                if (lastSync != 0L) {
                    // The pattern gives day.month.year and 24-hour hours:minutes in the device's
                    // current time zone. Locale.US keeps the digits in ASCII.
                    val sdf = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US)
                    sdf.timeZone = Calendar.getInstance().timeZone
                    userInfo.append(
                        getString(
                            R.string.projects_auth_time, sdf.format(lastSync)
                        )
                    )
                }

                val alert = AlertDialog.Builder(this).apply {
                    setTitleText(alertTitle)
                    setMessageText(userInfo.toString())
                    setIcon(null)
                    setCancelable(true)
                    setIcon(0)
                    setPositiveButton(android.R.string.ok, null)
                }
                // The dialog can be dismissed by Back or outside taps, and OK only closes it.
                alert.create().show()
            }

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Open login activity
     */
    private fun openLogin(@Suppress("UNUSED_PARAMETER") fake: Void?) {
        val loginActivity = Intent(this, LoginActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes this activity and everything below it from the
        // back stack, so Back from login cannot return here. finish() ends this instance, and the
        // slide animation replaces the default transition.
        loginActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        this.startActivity(loginActivity)
        this.finish()
        // transition anim
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * Shows dialog for delete request confirmation
     * @param confirmation pair of message and project from viewmodel
     */
    private fun showDeleteProjectDialog(confirmation: Pair<String, ProjectSummary>) {

        Logger.info("User want to delete project \"" + confirmation.second.title + "\" with not uploaded data. Requesting 2 confirmations.")

        // The first dialog shows the view model's message and the second shows a fixed warning.
        // Only Yes in the second dialog reaches DeleteProjectConfirmListener, and Cancel at either
        // step does nothing more.
        AlertDialog.Builder(this).apply {
            setTitleRes(R.string.common_important)
            setMessageText(confirmation.first)
            setNegativeButton(R.string.common_cancel
            ) { dialogInterface, i -> }
            setPositiveButton(
                R.string.common_delete
            ) { dialogInterface, i ->
                Logger.info("First confirmation OK.")
                // this@ProjectsActivity is needed because inside apply, this refers to the outer
                // builder.
                val dialog = AlertDialog.Builder(this@ProjectsActivity).apply {
                    setTitleRes(R.string.common_attention)
                    setMessageRes(R.string.projects_delete_and_logout_second_confirm)
                    setNegativeButton(
                        R.string.common_cancel,
                        ConfirmCancelListener()
                    )
                    setPositiveButton(
                        R.string.common_yes, DeleteProjectConfirmListener(this@ProjectsActivity, confirmation)
                    )
                }.create()
                dialog.show()
            }
        }.create().show()
    }

    /**
     * Shows dialog for logout confirmation
     * @param content content to show
     */
    private fun showLogoutConfirmDialog(content: String) {

        Logger.info("User want to logout with not uploaded data. Requesting 2 confirmations.")

        // Uses the same two-step pattern as delete. Only Yes in the second dialog reaches
        // LogoutConfirmListener and forceLogout.
        val dialog = AlertDialog.Builder(this).apply {
            setTitleRes(R.string.common_important)
            setMessageText(content)
            setNegativeButton(R.string.common_cancel
            ) { dialogInterface, i -> }
            setPositiveButton(
                R.string.common_yes
            ) { dialogInterface, i ->
                Logger.info("First confirmation OK.")
                // Qualified this again, because the lambda sits inside the outer builder's apply
                // block.
                val alertDialog = AlertDialog.Builder(this@ProjectsActivity).apply {
                    setTitleRes(R.string.common_attention)
                    setMessageRes(R.string.projects_delete_and_logout_second_confirm)
                    setNegativeButton(
                        R.string.common_cancel,
                        LogoutCancelListener()
                    )
                    setPositiveButton(
                        R.string.common_yes, LogoutConfirmListener(this@ProjectsActivity)
                    )
                }.create()
                alertDialog.show()
            }
        }.create()
        dialog.show()
    }

    /**
     * Show dialog if user need to logout, but logout is forbidden in settings
     */
    private fun showLogoutForbiddenDialog(content: String) {

        Logger.info("User want to logout with not uploaded data. Action is forbidden by application settings.")

        // Informational only: one OK button that closes the dialog without doing anything, since
        // logout is not allowed here.
        AlertDialog.Builder(this).apply {
            setTitleRes(R.string.common_important)
            setMessageText(content)
            setPositiveButton(android.R.string.ok, null)
        }.create().show()
    }

    /**
     * Shows project details activity
     * @param project project to show
     */
    private fun openProjectDetails(project: Project) {
        val projectDetails = Intent(this, ProjectDetailsActivity::class.java)
        // putExtra accepts the Project only through its Parcelable or Serializable overload, so
        // ProjectDetailsActivity must read it back the same way.
        projectDetails.putExtra("com.talrora.app.Project", project)
        this.startActivity(projectDetails)
    }

    /**
     * Shows dialog offering to update the application from Google Play
     */
    private fun showNewVersionDialog(versionName: String) {
        // A blank name means there is no update to offer, so no dialog is shown.
        if (versionName.isBlank()) return

        val alert = AlertDialog.Builder(this)

        // The version name fills the format argument of the localized message.
        val messageBody = String.format(
            getString(R.string.common_new_version_is_avilable), versionName
        )
        alert.setMessageText(messageBody)
        alert.setPositiveButton(
            R.string.common_update
        ) { dialog, whichButton ->
            try {
                // responsible application match to android.intent.action.VIEW
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
                // Tries the store app through the market scheme first. If no activity handles it,
                // ActivityNotFoundException triggers the store's web page for the same package id.
                startActivity(intent)
            } catch (anfe: ActivityNotFoundException) {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
                startActivity(intent)
            }
        }
            .setNegativeButton(R.string.common_later, CancelDialogListener())

        // Later cancels the dialog through CancelDialogListener, and no further action follows.
        alert.create().show()
    }

    /**
     * Shows up to date dialog
     */
    private fun showUpToDateDialog(fake: Void?) {
        // Shown when downloadEvent emits; OK only closes it.
        AlertDialog.Builder(this).apply {
            setTitleRes(R.string.common_done)
            setMessageRes(R.string.common_version_is_up_to_date)
            setPositiveButton(android.R.string.ok, null)
        }.create().show()
    }

    /**
     * Shows version check failed dialog
     */
    private fun showVersionCheckFailedDialog(fake: Void?) {
        // Shown when errorEvent emits; OK only closes it.
        AlertDialog.Builder(this).apply {
            setTitleRes(R.string.common_error)
            setMessageRes(R.string.common_version_check_failed)
            setPositiveButton(android.R.string.ok, null)
        }.create().show()
    }

    /**
     * Shows warning menu item when some uploads failed
     */
    private fun updateWarningVisibility(failedCount: Long) {
        // warningMenuItem stays null until onCreateOptionsMenu runs, so counts that arrive earlier
        // change nothing here. They are read again from the LiveData when the menu is built.
        warningMenuItem?.isVisible = failedCount > 0
    }

    /**
     * Proxy to [SurveyActivity]
     */
    internal fun resumeCurrentSurvey() {
        // Called by the resume button and by ResumeSurveyListener. It only opens SurveyActivity,
        // and the interview service keeps running.
        Logger.debug("Resuming current survey.")
        val startSurveyIntent = Intent(this, SurveyActivity::class.java)
        startActivity(startSurveyIntent)
    }

    /**
     * This runs for every request code. The device-admin check below is skipped once a denial has
     * called finish().
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: kotlin.Array<out kotlin.String>, grantResults: kotlin.IntArray
    ) {
        if (requestCode == 0) {
            val notGranted = grantResults.any { it != PackageManager.PERMISSION_GRANTED }
            // Any denial for request code 0 finishes the activity. An empty grantResults array
            // contains no denial, so the activity stays open.
            if (notGranted) {
                Logger.info("One or more permissions was not granted. Finishing.")
                finish()
            }
        }

        // device admin check
        val deviceAdminIntent = SurveyStudioDeviceAdminReceiver.createAddAdminIntent(this)
        if (deviceAdminIntent != null && !isFinishing) {
            deviceAdminLauncher.launch(deviceAdminIntent)
        }

        // super is called last, after any finish or launch above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Registered in a property initializer, so registration happens while the activity is
     * constructed, before onCreate or onRequestPermissionsResult can launch it. Any result other
     * than RESULT_OK, including backing out, finishes the activity. RESULT_OK offers to open the
     * device test screen, and Cancel there only closes the dialog.
     */
    private val deviceAdminLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode != Activity.RESULT_OK) {
            Logger.debug("Device administrator was not granted. Finishing.")
            finish()
        } else {
            AppCompatAlertDialog.Builder(this)
                .setTitle(R.string.common_important)
                .setMessage(R.string.projects_run_test)
                .setPositiveButton(
                    android.R.string.ok,
                    { dialog: DialogInterface?, which: Int ->
                        // running test
                        startActivity(
                            Intent(
                                this, TestDeviceCapabilitiesActivity::class.java
                            )
                        )
                    })
                .setNegativeButton(
                    R.string.common_cancel,
                    { dialog_: DialogInterface?, which: Int -> })
                .show()
        }
    }

    /**
     * Resume callback
     */
    override fun onResume() {
        super.onResume()
        // The account is verified on every return to the screen, including the first resume right
        // after onCreate.
        viewModel.verifyAccount()
    }

    companion object
}
