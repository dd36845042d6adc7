/*
 * Shows one project in two swipeable tabs and turns the events of a ProjectViewModel into dialogs,
 * menu state and survey launches. The project comes from the launching intent and seeds the view
 * model. onCreate subscribes handlers to the view model's LiveData, and those handlers open
 * dialogs whose buttons call back into the view model, start survey screens or stop the interview
 * service. Survey starts go through startSurveyLauncher; a true result asks the view model for a
 * new interview, which returns as interviewStartEvent and reaches launchSurvey. The warning menu
 * item is shared state: onCreateOptionsMenu sets it and the failed-record observer updates it.
 */
package com.talrora.app.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.app.AlertDialog
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import app.databinding.TabsBaseBinding
import app.fragments.InterviewsFragment
import app.fragments.ProjectInfoFragment
import com.talrora.app.surveylogic.InterviewService
import app.ui.dialogs.setMessageRes
import app.ui.dialogs.setMessageText
import app.ui.dialogs.setTitleRes
import app.viewmodel.ProjectViewModel
import com.talrora.dal.entities.InterviewSummary
import com.talrora.dal.entities.Project
import com.talrora.dal.models.SurveyStartData
import app.logging.Logger
import settings.ISettingsManager
import survey.launch.SurveyStartContract
import app.utils.DimensionUtils
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import org.sufficientlysecure.htmltextview.HtmlTextView
import ru.siisltd.surveystudio.R
import java.lang.reflect.Method
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Tabbed activity with project info and list of suspended interviews
 *
 * Also starts and resumes interviews
 */
class ProjectDetailsActivity : BaseToolbarActivity() {

    /**
     * Built on first access from the Project parcelable under the "com.talrora.app.Project" extra,
     * so the launching intent must carry one. A missing extra fails the non-null assertion and
     * another type fails the cast. ViewModelProvider scopes the instance to this activity, so the
     * same view model is returned across configuration changes.
     */
    private val viewModel: ProjectViewModel by lazy {
        val project = intent.getParcelableExtra<Parcelable>("com.talrora.app.Project")!! as Project
        val factory = ProjectViewModel.ProjectViewModelFactory(project, application)
        val result = ViewModelProvider(this, factory)[ProjectViewModel::class.java]
        return@lazy result
    }

    /* Option menu */
    private var warningMenuItem: MenuItem? = null

    /**
     * Registered during field initialization, which is before the activity reaches STARTED, as
     * registerForActivityResult requires. The contract's Boolean result decides whether another
     * interview starts immediately; false or a cancelled survey does nothing.
     */
    val startSurveyLauncher = registerForActivityResult(SurveyStartContract()) { restart ->
        if (restart) {
            viewModel.startNewInterview()
        }
    }

    @Suppress("UNUSED_VARIABLE")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding exposes the view model to the layout, the pager and tabs, and the included
        // toolbar used below.
        val binding = DataBindingUtil.setContentView<TabsBaseBinding>(this, R.layout.activity_project_details)

        binding.setViewModel(this.viewModel)

        val adapter = TabsAdapter(supportFragmentManager)
        binding.viewPager.setAdapter(adapter)
        // With only two pages, a limit of 1 keeps both fragments alive whichever tab is shown.
        binding.viewPager.setOffscreenPageLimit(1)
        // Tab captions come from TabsAdapter.getPageTitle.
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        val toolbarBinding = binding.includeToolbar
        setupToolbarWithSubtitleFromBinding(toolbarBinding, viewModel.project.title, false)
        // The toolbar's own back button behaves like the system back key.
        binding.includeToolbar.backButton.setOnClickListener(::handleNavigationClick)

        // The view model emits an interview key here once a start is approved; launchSurvey
        // decides between test and real mode.
        viewModel.interviewStartEvent.observe(this) { interviewKey -> launchSurvey(interviewKey) }

        /* Register start interview checks. */
        viewModel.alertEvent.observe(this) { status -> handleStartStatus(status) }
        // Deletion and resumption requests, and new app versions, each open a confirmation dialog
        // rather than acting directly.
        viewModel.confirmDeleteEvent.observe(this) { interview -> handleRemoveInterview(interview) }
        viewModel.uploadEvent.observe(this) { interview -> handleResumeInterview(interview) }
        viewModel.notificationEvent.observe(this) { newVersion -> handleNewVersion(newVersion) }
        /* Item interaction */
        viewModel.recordCountLiveData.observe(this, ::handleFailedCount)
        // The interview count gates swiping to the suspended-interviews tab.
        viewModel.interviewCountLiveData.observe(this) { count -> handleSwipeState(binding, count) }


        /* Reload counters */
        viewModel.syncCounters()
        // The activity itself is passed in so the view model can act on a running interview
        // service when the screen opens.
        viewModel.resumeIfServiceRunning(this)
    }

    /**
     * Paint the toolbar menu
     *
     * @param menu menu
     * @return status
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.project_detailed_activity, menu)

        // Counts reported before the menu existed were dropped by handleFailedCount because
        // warningMenuItem was still null, so the current value is read here. A null value counts
        // as zero, which hides the icon.
        val initialAlertCount = viewModel.recordCountLiveData.value ?: 0L
        warningMenuItem = menu.findItem(R.id.action_warning)
        warningMenuItem?.isVisible = initialAlertCount > 0L

        // Little tricky: state depends on project data  MenuItem visibility
        val menuRefreshCountersMenuItem = menu.findItem(R.id.menuRefreshCounters)
        val menuStartTestSurvey = menu.findItem(R.id.menuStartTestSurvey)
        val menuShowInstructions = menu.findItem(R.id.menuShowInstructions)

        // The menu items are captured once and re-styled every time the project data changes.
        viewModel.projectLiveData.observe(this) { project ->
            applyProjectMenuState(menuRefreshCountersMenuItem, menuStartTestSurvey, menuShowInstructions, project)
        }

        // The check matches the framework's internal menu class by simple name. Only then is its
        // non-public setOptionalIconsVisible(true) called through reflection, so icons also show
        // beside entries in the overflow list.
        if (menu.javaClass.simpleName == "MenuBuilder") {
            val m: Method = menu.javaClass.getDeclaredMethod(
                "setOptionalIconsVisible", java.lang.Boolean.TYPE
            )
            m.isAccessible = true
            m.invoke(menu, true)
        }
        return true
    }

    /**
     * Navigation menu selection
     *
     * @param item selected menu
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every branch, including the fallback for unknown ids, returns true, so the superclass
        // handler is never reached.
        when (item.itemId) {
            R.id.action_warning -> {
                this.startActivity(Intent(this, UploadFailedActivity::class.java))
                return true
            }

            // Other menu options
            R.id.menuRefreshCounters -> {
                viewModel.syncCounters()
                return true
            }

            R.id.menuStartTestSurvey -> {
                // A test run is started straight away with true in the same slot launchSurvey uses
                // for its testing flag, and with no interview key.
                startSurveyLauncher.launch(SurveyStartData(viewModel.project.uniqueKey, true, null))
                return true
            }

            R.id.menuCompletedInterviews -> {
                openCompletedInterviews()
                return true
            }

            R.id.menuShowInstructions -> {
                showInstructions(userTriggered = true)
                return true
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. A newer version, if reported, arrives through notificationEvent
        // and opens showUpdateDialog.
        viewModel.checkForAppUpdate()
    }

    /* View state handlers */

    private fun handleNavigationClick(v: View) {
        this.onBackPressed()
    }

    /**
     * Interview start process coordinator
     *
     * @param interviewKey value passed on to the survey start data
     */
    private fun launchSurvey(interviewKey: String?) {
        // Test mode lasts while completed test runs stay below the project minimum, with no
        // minimum counting as 0. Minimum 3 and 1 run done gives 3 - 1 = 2 > 0, so testing. With 3
        // runs done the result is 0, so a real interview. A null minimum with 0 runs gives 0, also
        // a real interview.
        val projectMinTestRuns = viewModel.project.minTestRuns ?: 0
        val isTesting = projectMinTestRuns - viewModel.project.actualTestRuns > 0

        startSurveyLauncher.launch(SurveyStartData(viewModel.project.uniqueKey, isTesting, interviewKey))
    }

    /**
     * Alert dialog coordinator
     *
     * @param status alert dialog status
     */
    private fun handleStartStatus(status: ProjectViewModel.ProjectAlert?) {
        // A null status reaches the else branch and shows nothing. Instructions shown from here
        // are not user-triggered, so that dialog cannot be cancelled and its OK button starts
        // locked.
        when (status) {
            ProjectViewModel.ProjectAlert.LowMemory -> showLowSpaceDialog()
            ProjectViewModel.ProjectAlert.NoMemory -> showNoSpaceDialog()
            ProjectViewModel.ProjectAlert.NotAuthorized -> showNotAuthorizedDialog()
            ProjectViewModel.ProjectAlert.Instructions -> showInstructions()
            ProjectViewModel.ProjectAlert.ProjectIsClosed -> showProjectClosedDialog()
            ProjectViewModel.ProjectAlert.ResumeInterview -> showSurveyInProgressDialog()
            ProjectViewModel.ProjectAlert.UpdateProject -> showProjectNeedsUpdateDialog()
            else -> return
        }
    }

    /**
     * Delete interview dialog coordinator
     *
     * @param interview interview to be deleted
     */
    private fun handleRemoveInterview(interview: InterviewSummary) {
        showRemoveInterviewDialog(interview)
    }

    /**
     *  Resume interview dialog coordinator
     *
     * @param interview interview to resume
     */
    private fun handleResumeInterview(interview: InterviewSummary) {
        showResumeInterviewDialog(interview)
    }

    /**
     *  App version dialog coordinator
     *
     * @param version new version of the app
     */
    private fun handleNewVersion(version: String) {
        showUpdateDialog(version)
    }

    /**
     * Handle failed record count
     *
     * @param count count of failed records
     */
    private fun handleFailedCount(count: Long) {
        // Runs on each new failed-record count; before the menu is inflated the safe call skips
        // it.
        warningMenuItem?.isVisible = count > 0L
    }

    /**
     * Handle swipe state
     *
     * @param binding activity binding
     * @param count interview count
     */
    private fun handleSwipeState(binding: TabsBaseBinding, count: Long?) {
        // A null count is treated as 0. With 0 interviews swiping is disabled, the refreshing flag
        // is cleared and the pager returns to the info tab, so the suspended tab cannot stay open
        // while empty. A count of 2 enables swiping and leaves the page unchanged.
        val interviewCount = count ?: 0L
        viewModel.isRefreshing.set(interviewCount > 0)
        binding.viewPager.swipeEnabled = interviewCount > 0

        if (interviewCount == 0L) {
            binding.viewPager.setCurrentItem(0)
        }
    }

    /**
     * Turn on/off disabled menu items
     *
     * @param refresh counters update menu
     * @param startTest start test interview menu
     * @param showInstructions show instruction menu
     * @param project current project data
     */
    private fun applyProjectMenuState(refresh: MenuItem, startTest: MenuItem, showInstructions: MenuItem, project: Project) {
        // An inactive project keeps both items visible but greyed out.
        refresh.isEnabled = !project.inactive
        startTest.isEnabled = !project.inactive

        val instructions = project.interviewerInstructions
        // The same null-or-blank test as showInstructions, so the menu entry only appears when the
        // dialog would show text. Whitespace-only instructions count as blank.
        val instructionsVisible = !(instructions == null || instructions.isBlank())
        showInstructions.isVisible = instructionsVisible
    }

    /**
     * Show new app version
     *
     * @param version new version name
     */
    private fun showUpdateDialog(version: String) {
        // A blank version name means there is nothing to announce, so no dialog is built.
        if (version.isBlank())
            return
        val builder = AlertDialog.Builder(this)
        val message = String.format(
            getString(R.string.common_new_version_is_avilable),
            version
        )
        builder.setMessageText(message)
        builder.setPositiveButton(R.string.common_update) { dialogInterface, i ->
            try {
                // The market: scheme opens the Play Store app. If nothing handles it, the
                // ActivityNotFoundException branch opens the same listing as a web page through an
                // https link.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: android.content.ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }

        }
        // The empty "later" handler only dismisses the dialog; no choice is stored, so the prompt
        // can return on the next resume.
        builder.setNegativeButton(R.string.common_later) { dialogInterface, i ->
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Open completed interview screen
     */
    private fun openCompletedInterviews() {
        val intent = Intent(this, ProjectCompletedInterviewsActivity::class.java)
        // Uses the same extra key this activity reads its own project from, so the next screen can
        // unpack it the same way.
        intent.putExtra("com.talrora.app.Project", viewModel.project)
        startActivity(intent)
    }

    /**
     * Showing HTML instructions
     *
     * @param userTriggered true if it was user initiated
     */
    private fun showInstructions(userTriggered: Boolean = false) {
        // Resolved lazily from the global Kodein container; it is only read when the text size is
        // applied, after the blank check has passed.
        val settingsManager: ISettingsManager by DI.global.instance()
        val htmlText = viewModel.project.interviewerInstructions
        if (htmlText == null || htmlText.isBlank())
            return
        val instructionsView = HtmlTextView(this)
        instructionsView.setHtml(htmlText)
        instructionsView.setTextColor(ContextCompat.getColor(this, R.color.text_black))
        // The configured size is applied in scale-independent pixels, so the user's font scaling
        // also applies.
        instructionsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, settingsManager.instructionsTextSize)

        // 8 dp is converted to pixels for the current screen density before being used as padding
        // on all four sides.
        val dp = DimensionUtils.dpToPx(8, resources)
        instructionsView.setPadding(dp, dp, dp, dp)

        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitleRes(R.string.project_details_interviewer_instruction)
        alertDialog.setView(instructionsView)
        // Opened automatically, the dialog cannot be dismissed by back or an outside tap, so OK is
        // the only way out. Opened from the menu, it can be cancelled normally.
        alertDialog.setCancelable(userTriggered)
        alertDialog.setPositiveButton(android.R.string.ok) { _, _ -> }
        val alertDialogWidget = alertDialog.create()
        alertDialogWidget.show()

        // lock OK button for 10 seconds
        if (!userTriggered) {
            // The dialog's buttons only exist once it has been shown, which is why the button is
            // fetched after show().
            val okButton = alertDialogWidget.getButton(AlertDialog.BUTTON_POSITIVE)
            okButton.isEnabled = false
            // The label shows the counter before decrementing it, so ticks read 10, 9 … 0. The
            // tick that shows 0 also drops the counter to -1, which restores "OK" and enables the
            // button in the same post, about 10 seconds after the dialog opened.
            var cancelCountDown = 10

            // Declared before assignment so the scheduled lambda can capture it and cancel its own
            // schedule.
            @Suppress("NAME_SHADOWING")
            var scheduledFuture: ScheduledFuture<*>? = null

            // One background thread fires the task at once and then every second. Each tick only
            // posts work to the main looper, so the button and the counter are only touched on the
            // UI thread.
            val executor = ScheduledThreadPoolExecutor(1)
            scheduledFuture = executor.scheduleAtFixedRate(

                {
                    Handler(Looper.getMainLooper()).post {
                        okButton.text = String.format(
                            getString(R.string.project_details_timeout_sec),
                            cancelCountDown--
                        )
                        if (cancelCountDown < 0) {
                            okButton.text = getString(android.R.string.ok)
                            okButton.isEnabled = true
                            // Cancelling the future and shutting the executor down together stop
                            // the ticks and let the worker thread end.
                            scheduledFuture?.cancel(false)
                            executor.shutdown()
                        }
                    }
                },
                0, 1, TimeUnit.SECONDS
            )
        }
    }

    /* Prepare page adapter for swapping dynamic and static content */

    private inner class TabsAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(
        fragmentManager, WITH_LIFECYCLE
    ) {

        // there should be only two fragments. Create them
        private val projectInfoFragment: ProjectInfoFragment by lazy {
            // Each fragment is created once per adapter instance. FragmentPagerAdapter only asks
            // getItem for pages the fragment manager does not already hold.
            ProjectInfoFragment()
        }

        private val suspendedInterviewsFragment: InterviewsFragment by lazy {
            InterviewsFragment()
        }

        /**
         * Positions outside 0 and 1 get no title.
         */
        override fun getPageTitle(position: Int): CharSequence? = when (position) {
            0 -> getString(R.string.project_details_tab_project_info)
            1 -> getString(R.string.project_details_suspended_interviews)
            else -> null
        }

        /**
         * Any position other than 0 maps to the interviews fragment, which is safe only because
         * getCount is fixed at 2.
         */
        override fun getItem(position: Int): Fragment =
            if (position == 0) projectInfoFragment else suspendedInterviewsFragment

        /**
         * @return the number of pages to display
         */
        override fun getCount(): Int = 2
    }

    /**
     * Showing "Start new survey"
     */
    private fun showLowSpaceDialog() {

        // Low space is only a warning: OK still starts a non-testing survey with no interview key,
        // while the no-space dialog below just informs.
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitleRes(R.string.common_important)
        alertDialog.setMessageRes(R.string.project_details_low_free_space)
        alertDialog.setPositiveButton(
            android.R.string.ok
        ) { dialog, _ -> startSurveyLauncher.launch(SurveyStartData(this.viewModel.project.uniqueKey, false, null)) }
        val alertDialogWidget = alertDialog.create()
        alertDialogWidget.show()
    }

    /**
     * Showing data storage error
     */
    private fun showNoSpaceDialog() {

        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitleRes(R.string.common_important)
        alertDialog.setMessageRes(R.string.project_details_no_free_space)
        alertDialog.setPositiveButton(android.R.string.ok, null)
        val alertDialogWidget = alertDialog.create()
        alertDialogWidget.show()
    }

    /**
     * Showing application was revoked by server
     */
    private fun showNotAuthorizedDialog() {

        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitleRes(R.string.common_important)
        alertDialog.setMessageRes(R.string.request_error_not_authorized)
        alertDialog.setPositiveButton(android.R.string.ok, null)
        val alertDialogWidget = alertDialog.create()
        alertDialogWidget.show()
    }

    /**
     * Showing project status is closed
     */
    private fun showProjectClosedDialog() {

        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitleRes(R.string.common_important)
        alertDialog.setMessageRes(R.string.project_details_project_is_closed)
        alertDialog.setPositiveButton(android.R.string.ok, null)
        val alertDialogWidget = alertDialog.create()
        alertDialogWidget.show()
    }

    /**
     * Showing
     * 1. Resume/Cancel dialog
     * 2. Cancel dialog
     */
    private fun showSurveyInProgressDialog() {

        // Not cancellable, so the user must either continue the ongoing survey or go through the
        // delete confirmation.
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitleRes(R.string.common_important)
        alertDialog.setMessageRes(R.string.common_found_survey_in_progress)
        alertDialog.setCancelable(false)
        alertDialog.setPositiveButton(R.string.common_continue_survey) { dialog, _ -> this.startSurveyActivity() }
        alertDialog.setNegativeButton(R.string.common_delete_survey) { dialog, _ ->
            val confirmDismissDialog = AlertDialog.Builder(this)
            confirmDismissDialog.setTitleRes(R.string.common_important)
            confirmDismissDialog.setMessageRes(R.string.common_confirm_survey_cancel)
            confirmDismissDialog.setCancelable(false)
            confirmDismissDialog.setPositiveButton(
                R.string.common_yes_delete_survey
            ) { dialog, _ ->
                Logger.debug("User decided to dismiss ongoing interview. Shutting service down.")
                // Confirming deletion stops InterviewService. Declining in the confirmation
                // reopens the ongoing survey instead.
                stopService(Intent(this, InterviewService::class.java))
            }
            confirmDismissDialog.setNegativeButton(R.string.common_no_continue_survey) { dialog, _ -> this.startSurveyActivity() }
            val confirmDismissDialogWidget = confirmDismissDialog.create()
            confirmDismissDialogWidget.show()
        }
        val alertDialogWidget = alertDialog.create()
        alertDialogWidget.show()
    }

    /**
     * Showing when new project data need update
     */
    private fun showProjectNeedsUpdateDialog() {
        // OK leaves this screen. The dialog keeps the default cancellable setting, so back or an
        // outside tap closes it and stays on the screen.
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitleRes(R.string.common_important)
        alertDialog.setMessageRes(R.string.project_details_project_need_update)
        alertDialog.setPositiveButton(android.R.string.ok) { _, _ ->
            onBackPressed()
        }
        val alertDialogWidget = alertDialog.create()
        alertDialogWidget.show()
    }

    /**
     * Confirm removing suspended survey form storage
     *
     * @param interview interview to remove
     */
    private fun showRemoveInterviewDialog(interview: InterviewSummary) {
        val question = AlertDialog.Builder(this)
        question.setTitleRes(R.string.common_important)
        question.setMessageRes(R.string.project_details_remove_interview)

        // Deletion happens only on the positive answer; Cancel and dismissal leave the interview
        // in storage.
        question.setPositiveButton(R.string.common_yes) { _, _ -> viewModel.deleteInterviewNow(interview) }
        question.setNegativeButton(R.string.common_cancel) { _, _ -> }

        val alertDialogWidget = question.create()
        alertDialogWidget.show()
    }

    /**
     * Resume suspended survey
     *
     * @param interview interview to launch
     */
    private fun showResumeInterviewDialog(interview: InterviewSummary) {
        // Inactive projects show an error and never call resumeInterview.
        if (viewModel.project.inactive) {
            // we denied resuming
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitleRes(R.string.common_error)
            alertDialog.setMessageRes(R.string.project_details_resume_forbidden)
            alertDialog.setPositiveButton(android.R.string.ok, null)

            val alertDialogWidget = alertDialog.create()
            alertDialogWidget.show()
        } else {
            val alertDialog = AlertDialog.Builder(this)
            // The interview's suspension comment is placed into the confirmation text so the user
            // can recognise which interview resumes.
            alertDialog.setMessageText(
                getString(
                    R.string.project_details_resume_confirm,
                    interview.suspensionComment
                )
            )
            alertDialog.setPositiveButton(
                android.R.string.ok
            ) { a, b -> viewModel.resumeInterview(interview) }

            val alertDialogWidget = alertDialog.create()
            alertDialogWidget.show()
        }
    }

    /**
     * Showing current survey
     */
    private fun startSurveyActivity() {
        Logger.info("Resuming current survey.")
        // Opens the survey screen with no extras attached, unlike launchSurvey, which passes start
        // data through the launcher.
        startActivity(Intent(this, SurveyActivity::class.java))
    }

    private companion object {
        /**
         * Passed to FragmentPagerAdapter as its behavior argument. The value 1 makes only the
         * currently shown fragment reach the resumed state.
         */
        const val WITH_LIFECYCLE = 1
    }
}
