package com.talrora.app.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.databinding.RecyclerQuotaTabletBindingImpl
import app.viewmodel.StandInServer
import app.viewmodel.awaitValue
import com.android.internal.view.menu.ContextMenuBuilder
import com.talrora.app.widgets.ToggleSwipeViewPager
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Project
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import ru.siisltd.surveystudio.R
import settings.ISettingsManager
import java.io.File

/** The project screen as the projects screen opens it, for Anna's project of the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ProjectDetailsScreenTest {
    @get:Rule
    val standIn = StandInServer()

    private val context = RuntimeEnvironment.getApplication()
    private val data get() = DI.global.direct.instance<IDataContext>()

    private fun open(project: Project): ProjectDetailsActivity = Robolectric.buildActivity(
        ProjectDetailsActivity::class.java,
        Intent(context, ProjectDetailsActivity::class.java).putExtra("com.talrora.app.Project", project)
    ).setup().get()

    private fun suspended(project: Project) = Interview().apply {
        json = """{"questions":[{"number":2,"type":4,"display_text":"Do you drink tea?","signature_filename":"sig.png","answers":[{"code":1,"answer_text":"Yes","is_checked":true}]}]}"""
        projectId = project.id
        isSuspended = true
        suspensionComment = "call back at six"
        data.interviewDao.save(this)
    }

    /** The survey screen the activity started, awaited (the start follows the counters' sync). */
    private fun ProjectDetailsActivity.startedSurvey(): Intent = awaitValue { shadowOf(this).nextStartedActivityForResult }.intent
        .also { assertEquals(SurveyActivity::class.java.name, it.component!!.className) }

    private fun Intent.assertSurveyExtras(testMode: Boolean, resume: String?) {
        assertEquals("TEA-001", getStringExtra("com.talrora.app.ProjectUniqueKey"))
        assertEquals(testMode, getBooleanExtra("com.talrora.app.TestMode", !testMode))
        assertEquals(resume, getStringExtra("com.talrora.app.InterviewToResume"))
    }

    private fun startButton(activity: Activity): View = awaitValue {
        arrayListOf<View>().apply { activity.window.decorView.findViewsWithText(this, context.getString(R.string.project_details_start_test_survey), View.FIND_VIEWS_WITH_TEXT) }.singleOrNull()
    }

    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message).text.toString()

    /** The first row of the suspended interviews tab, once listed. */
    private fun ProjectDetailsActivity.suspendedRow(): View {
        findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val list = findViewById<RecyclerView>(R.id.recyclerViewSuspendedInterviews)
        return awaitValue { list.findViewHolderForAdapterPosition(0)?.itemView }
    }

    private fun View.contextMenuClick(title: Int) {
        val menu = ContextMenuBuilder(context)
        createContextMenu(menu)
        val item = (0 until menu.size()).map { menu.getItem(it) }.single { it.title == context.getString(title) }
        menu.performItemAction(item, 0)
    }

    @Test
    fun opensWithTitleTabsAndTheSyncedCountersWhichTheMenuRefreshes() {
        val activity = open(standIn.downloadedProject())

        assertEquals("Tea habits", activity.findViewById<TextView>(R.id.subTitle).text.toString())
        val tabs = activity.findViewById<ViewPager>(R.id.viewPager).adapter!!
        assertEquals(context.getString(R.string.project_details_tab_project_info), tabs.getPageTitle(0))
        assertEquals(context.getString(R.string.project_details_suspended_interviews), tabs.getPageTitle(1))
        assertFalse(activity.findViewById<ToggleSwipeViewPager>(R.id.viewPager).swipeEnabled)
        val counters = activity.findViewById<RecyclerView>(R.id.recyclerViewCounters)
        fun teaRow() = (counters.findViewHolderForAdapterPosition(0)?.itemView as ViewGroup?)?.let {
            (it.getChildAt(0) as TextView).text.toString() to (it.getChildAt(1) as TextView).text.toString()
        }
        assertEquals("Tea drinkers" to "0 / 50", awaitValue { teaRow() })
        assertEquals(2, counters.adapter!!.itemCount)

        // the server now counts 7 tea drinkers; the menu item syncs again
        File(standIn.data, "projects/TEA-001/project.json").apply { writeText(readText().replaceFirst("\"value\": 0", "\"value\": 7")) }
        shadowOf(activity).clickMenuItem(R.id.menuRefreshCounters)
        awaitValue { teaRow()?.takeIf { it.second == "7 / 50" } }
    }

    @Test
    fun theTabletSettingListsTheCountersInTabletRows() {
        context.getSharedPreferences(context.getString(R.string.preferences_file), Context.MODE_PRIVATE).edit()
            .putBoolean(context.getString(R.string.preferences_use_tablet_layout), true).commit()
        val activity = open(standIn.downloadedProject())
        val counters = activity.findViewById<RecyclerView>(R.id.recyclerViewCounters)
        val row = awaitValue { counters.findViewHolderForAdapterPosition(0)?.itemView }
        assertTrue(DataBindingUtil.getBinding<ViewDataBinding>(row) is RecyclerQuotaTabletBindingImpl)
    }

    @Test
    fun unreadInstructionsAreShownInADialogWhoseOkIsLockedAtFirst() {
        val activity = open(standIn.downloadedProject(instructionsRead = false))
        val dialog = awaitValue { ShadowAlertDialog.getLatestAlertDialog() as AlertDialog? }
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled)
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun startOpensTheSurveyScreenInTestModeWhileTestRunsAreMissing() {
        val activity = open(standIn.downloadedProject())
        awaitValue { startButton(activity).takeIf { it.isEnabled } }.performClick()
        activity.startedSurvey().assertSurveyExtras(testMode = true, resume = null)
    }

    @Test
    fun anOutdatedProjectIsReportedByADialogThatLeavesTheScreenAndStartStaysOff() {
        val project = standIn.downloadedProject()
        project.lastChanged -= 1
        data.projectDao.update(project)
        val activity = open(project)

        val dialog = awaitValue { ShadowAlertDialog.getLatestAlertDialog() as AlertDialog? }
        assertEquals(context.getString(R.string.project_details_project_need_update), dialog.message())
        awaitValue { startButton(activity).takeIf { !it.isEnabled } }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anExpiredSessionIsReportedAndTheStartOpensNoSurvey() {
        val project = standIn.downloadedProject()
        DI.global.direct.instance<ISettingsManager>().setSessionId("expired")
        val activity = open(project)
        val notAuthorized = context.getString(R.string.request_error_not_authorized)
        assertEquals(notAuthorized, awaitValue { ShadowAlertDialog.getLatestAlertDialog() as AlertDialog? }.message())

        awaitValue { startButton(activity).takeIf { it.isEnabled } }.performClick()
        awaitValue { ShadowDialog.getShownDialogs().size.takeIf { it == 2 } }
        assertEquals(notAuthorized, latestDialog().message())
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun aProjectNoLongerOfferedIsReportedClosedAndCanNoLongerStartOrResume() {
        val project = standIn.downloadedProject()
        suspended(project)
        standIn.logIn("boris", "shop-floor")
        val activity = open(project)

        assertEquals(context.getString(R.string.project_details_project_is_closed), awaitValue { ShadowAlertDialog.getLatestAlertDialog() as AlertDialog? }.message())
        awaitValue { data.projectDao.getById(project.id)!!.inactive.takeIf { it } }
        awaitValue { startButton(activity).takeIf { !it.isEnabled } }
        val menu = activity.findViewById<Toolbar>(R.id.includeToolbar).menu
        awaitValue { menu.findItem(R.id.menuStartTestSurvey).takeIf { !it.isEnabled } }
        assertFalse(menu.findItem(R.id.menuRefreshCounters).isEnabled)

        activity.suspendedRow().performClick()
        awaitValue { ShadowDialog.getShownDialogs().size.takeIf { it == 2 } }
        assertEquals(context.getString(R.string.project_details_resume_forbidden), latestDialog().message())
    }

    @Test
    fun theMenuStartsATestInterviewAndAnExitAskingForRestartStartsAnother() {
        val activity = open(standIn.downloadedProject())
        shadowOf(activity).clickMenuItem(R.id.menuStartTestSurvey)
        val first = activity.startedSurvey()
        first.assertSurveyExtras(testMode = true, resume = null)

        shadowOf(activity).receiveResult(first, Activity.RESULT_OK, Intent().putExtra("com.talrora.app.RestartAfterExit", true))
        activity.startedSurvey().assertSurveyExtras(testMode = true, resume = null)
    }

    @Test
    fun aSuspendedInterviewIsListedWithItsCommentAndResumesAfterTheConfirmation() {
        val project = standIn.downloadedProject()
        val interview = suspended(project)
        val activity = open(project)
        val row = activity.suspendedRow()
        assertTrue(activity.findViewById<ToggleSwipeViewPager>(R.id.viewPager).swipeEnabled)

        row.performClick()
        val dialog = awaitValue { ShadowAlertDialog.getLatestAlertDialog() as AlertDialog? }
        assertTrue(dialog.message().contains("call back at six"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        activity.startedSurvey().assertSurveyExtras(testMode = true, resume = interview.id)
    }

    @Test
    fun openShowsTheSuspendedInterviewsAnswersReadOnlyAndZoomsAnImageUntilBack() {
        val project = standIn.downloadedProject()
        val interview = suspended(project)
        File(context.filesDir, "TEA-001/saved_interview/sig.png").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(8))
        val activity = open(project)
        activity.suspendedRow().contextMenuClick(R.string.common_open)

        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(interview.id, viewer.getStringExtra("com.talrora.app.Interview"))
        val answers = Robolectric.buildActivity(InterviewActivity::class.java, viewer).setup().get()
        val list = answers.findViewById<RecyclerView>(R.id.dumpRecyclerView)
        val dump = awaitValue { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.textViewDump) }
        assertEquals("2. Do you drink tea?\n[X] 1. Yes", dump.text.toString())

        val zoom = answers.findViewById<View>(R.id.imageViewZoom)
        (dump.parent as View).findViewById<ViewGroup>(R.id.scrollViewImages).let { (it.getChildAt(0) as ViewGroup).getChildAt(0) }.performClick()
        assertEquals(View.VISIBLE, zoom.visibility)
        answers.onBackPressed()
        assertEquals(View.GONE, zoom.visibility)
        assertFalse(answers.isFinishing)
    }

    @Test
    fun deleteAsksFirstThenRemovesTheSuspendedInterview() {
        val project = standIn.downloadedProject()
        val interview = suspended(project)
        val activity = open(project)
        activity.suspendedRow().contextMenuClick(R.string.common_delete)

        val dialog = awaitValue { ShadowAlertDialog.getLatestAlertDialog() as AlertDialog? }
        assertEquals(context.getString(R.string.project_details_remove_interview), dialog.message())
        assertTrue(data.interviewDao.getByUniqueKey(interview.id) != null)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(data.interviewDao.getByUniqueKey(interview.id))
    }
}
