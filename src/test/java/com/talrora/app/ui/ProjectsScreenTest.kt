package com.talrora.app.ui

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.ContextMenu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.databinding.RecyclerProjectNotDownloadedBinding
import app.databinding.RecyclerProjectDownloadedTabletBindingImpl
import app.databinding.RecyclerProjectDownloadedBinding
import app.databinding.RecyclerProjectDownloadedBindingImpl
import app.databinding.UploadGroupsBindingBase
import app.survey.api.SurveyStudioService
import app.viewmodel.StandInServer
import app.viewmodel.awaitValue
import com.talrora.app.R
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Project
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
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
import com.talrora.app.surveylogic.InterviewService
import settings.ISettingsManager
import java.io.File
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class ProjectsScreenTest {
    @get:Rule
    val standIn = StandInServer()

    private val app = RuntimeEnvironment.getApplication()
    private val data get() = DI.global.direct.instance<IDataContext>()
    private val settings get() = DI.global.direct.instance<ISettingsManager>()
    private lateinit var sid: String

    @Before
    fun logIn() {
        standIn.select()
        sid = standIn.logIn("anna", "tea-time")
        settings.setUserName("Anna Interviewer")
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
    }

    @After
    fun dropWorkManager() = WorkManagerImpl.setDelegate(null)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Workers run as they are enqueued, with this test's application. */
    private fun runWorkersAtOnce() {
        val direct = Executor { it.run() }
        val configuration = Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(direct), true))
    }

    /** The projects screen as the login screen opens it; the device-admin request it starts is set aside. */
    private fun projectsScreen(): Pair<ProjectsActivity, UploadGroupsBindingBase> {
        val activity = Robolectric.buildActivity(ProjectsActivity::class.java, Intent(app, ProjectsActivity::class.java)).setup().get()
        idle()
        while (shadowOf(activity).nextStartedActivity != null) continue
        return activity to DataBindingUtil.getBinding(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
    }

    /** A project downloaded before (its row and folder), which the list keeps. */
    private fun downloadedTea() {
        data.projectDao.insert(Project().apply { id = 101; uniqueKey = "TEA-001"; title = "Tea habits"; lastChanged = 1718000000; status = 0 })
        File(app.filesDir, "TEA-001").mkdirs()
        File(app.filesDir, "TEA-001/data.json").writeText("{}")
    }

    private fun titles(list: RecyclerView): List<String> {
        idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).first() }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row titled [title], once the list shows it. */
    private fun row(list: RecyclerView, title: String): View {
        awaitValue { titles(list).takeIf { title in it } }
        return (0 until list.childCount).map { list.getChildAt(it) }.single { texts(it).first() == title }
    }

    /** Long-presses [row] and picks [item] from the context menu it builds. */
    private fun contextMenu(row: View, item: Int) {
        val menu = Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
            .getConstructor(Context::class.java).newInstance(row.context) as ContextMenu
        row.createContextMenu(menu)
        val chosen = (0 until menu.size()).map { menu.getItem(it) }.single { it.title.toString() == app.getString(item) }
        chosen.javaClass.getMethod("invoke").invoke(chosen)
    }

    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    @Test
    fun theListLoadsIntoItsGroupsWhichCollapseAndAPullRefreshesIt() {
        val (_, binding) = projectsScreen()
        assertEquals(listOf("Shop visit", "Tea habits"), awaitValue { titles(binding.uploadedRecyclerView).sorted().takeIf { it.size == 2 } })
        awaitValue { Unit.takeIf { !binding.swipeRefreshLayout.isRefreshing } }

        binding.uploadedGroup.performClick()
        idle()
        assertEquals(View.GONE, binding.uploadedRecyclerView.visibility)
        binding.uploadedGroup.performClick()
        idle()
        assertEquals(View.VISIBLE, binding.uploadedRecyclerView.visibility)
        binding.notUploadedGroup.performClick()
        idle()
        assertEquals(View.GONE, binding.notUploadedRecyclerView.visibility)

        val projectFile = File(standIn.data, "projects/TEA-001/project.json")
        projectFile.writeText(projectFile.readText().replace("\"Tea habits\"", "\"Tea and biscuits\""))
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(binding.swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        row(binding.uploadedRecyclerView, "Tea and biscuits")
        awaitValue { Unit.takeIf { !binding.swipeRefreshLayout.isRefreshing } }
    }

    @Test
    fun aTapDownloadsAProjectAndTheMenuDownloadsAllOfThem() {
        runWorkersAtOnce()
        val (activity, binding) = projectsScreen()
        row(binding.uploadedRecyclerView, "Tea habits").performClick()

        val tea = DataBindingUtil.getBinding<RecyclerProjectDownloadedBinding>(row(binding.notUploadedRecyclerView, "Tea habits"))!!
        assertEquals(View.GONE, tea.downloadIcon.visibility)
        assertTrue(File(app.filesDir, "TEA-001/data.json").exists())
        assertEquals(listOf("Shop visit"), titles(binding.uploadedRecyclerView))

        shadowOf(activity).clickMenuItem(R.id.action_download_all)
        row(binding.notUploadedRecyclerView, "Shop visit")
        awaitValue { titles(binding.uploadedRecyclerView).takeIf { it.isEmpty() } }
    }

    @Test
    fun theRowsShowADownloadsProgressAndAnOutdatedProjectWhichItsMenuUpdates() {
        runWorkersAtOnce()
        downloadedTea()
        val projectFile = File(standIn.data, "projects/TEA-001/project.json")
        projectFile.writeText(projectFile.readText().replace("1718000000", "1718009999"))
        val (_, binding) = projectsScreen()

        data.projectSummaryDao.update(awaitValue { data.projectSummaryDao.getByUniqueKey("SHOP-002") }.apply { state = 2; progress = 40 })
        awaitValue {
            DataBindingUtil.getBinding<RecyclerProjectNotDownloadedBinding>(row(binding.uploadedRecyclerView, "Shop visit"))!!.interviewsText
                .takeIf { it.visibility == View.VISIBLE && it.text.toString() == "40%" }
        }

        val outdated = row(binding.notUploadedRecyclerView, "Tea habits")
        awaitValue { outdated.takeIf { DataBindingUtil.getBinding<RecyclerProjectDownloadedBinding>(it)!!.downloadIcon.visibility == View.VISIBLE } }
        contextMenu(outdated, R.string.common_update)
        awaitValue { Unit.takeIf { data.projectDao.getByUniqueKey("TEA-001")!!.status == 0 } }
        assertEquals(1718009999L, data.projectDao.getByUniqueKey("TEA-001")!!.lastChanged)
        assertTrue(File(app.filesDir, "TEA-001/script.js").exists())
    }

    @Test
    fun aDownloadedProjectOpensItsDetails() {
        downloadedTea()
        val (activity, binding) = projectsScreen()
        row(binding.notUploadedRecyclerView, "Tea habits").performClick()
        val details = awaitValue { shadowOf(activity).nextStartedActivity }
        assertEquals(ProjectDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("TEA-001", details.getParcelableExtra<Project>("com.talrora.app.Project")!!.uniqueKey)
    }

    @Test
    fun deletingAProjectWithAnUnsentInterviewAsksTwiceThenRemovesItsFiles() {
        downloadedTea()
        data.interviewDao.save(Interview().apply { json = "{}"; projectId = 101 })
        val (_, binding) = projectsScreen()

        contextMenu(row(binding.notUploadedRecyclerView, "Tea habits"), R.string.common_delete)
        idle()
        assertTrue(shadowOf(latestDialog()).message.startsWith(app.getString(R.string.projects_delete_found_something)))
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(app.getString(R.string.projects_delete_and_logout_second_confirm), shadowOf(latestDialog()).message.toString())
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        row(binding.uploadedRecyclerView, "Tea habits")
        assertFalse(File(app.filesDir, "TEA-001").exists())
        assertEquals(2, data.projectDao.getByUniqueKey("TEA-001")!!.status)
    }

    @Test
    fun theDownloadedRowsTakeTheTabletLayoutWhenTheSettingChoosesIt() {
        downloadedTea()
        val (_, phone) = projectsScreen()
        assertTrue(DataBindingUtil.getBinding<RecyclerProjectDownloadedBindingImpl>(row(phone.notUploadedRecyclerView, "Tea habits")) is RecyclerProjectDownloadedBindingImpl)

        app.getSharedPreferences(app.getString(R.string.preferences_file), Context.MODE_PRIVATE).edit().putBoolean(app.getString(R.string.preferences_use_tablet_layout), true).commit()
        val (_, tablet) = projectsScreen()
        assertTrue(DataBindingUtil.getBinding<RecyclerProjectDownloadedTabletBindingImpl>(row(tablet.notUploadedRecyclerView, "Tea habits")) is RecyclerProjectDownloadedTabletBindingImpl)
    }

    @Test
    fun theUserItemShowsTheProfileAndTheUpdateCheckSaysUpToDate() {
        settings.setUserLogin("anna")
        val (activity, _) = projectsScreen()
        shadowOf(activity).clickMenuItem(R.id.action_user)
        idle()
        assertEquals("Anna Interviewer", shadowOf(latestDialog()).title.toString())
        val profile = shadowOf(latestDialog()).message.toString()
        assertTrue(profile.contains(app.getString(R.string.projects_client_login, standIn.url)))
        assertTrue(profile.contains(app.getString(R.string.projects_user_login, "anna")) && !profile.contains(sid))

        shadowOf(activity).clickMenuItem(R.id.action_check_for_updates)
        awaitValue { shadowOf(latestDialog()).message.toString().takeIf { it == app.getString(R.string.common_version_is_up_to_date) } }
    }

    @Test
    fun logoutTellsTheServerClearsTheDataAndShowsTheLogin() {
        val (activity, binding) = projectsScreen()
        row(binding.uploadedRecyclerView, "Tea habits")
        shadowOf(activity).clickMenuItem(R.id.action_logout)

        val login = awaitValue { shadowOf(activity).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, login.flags)
        assertTrue(activity.isFinishing)
        assertEquals(emptyList<Project>(), data.projectDao.getAll())
        val service = DI.global.direct.instance<SurveyStudioService>()
        assertEquals(3, service.getProjects(sid).execute().body()!!.errorCode)

        val launcher = Robolectric.buildActivity(ApplicationLoadingActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
    }

    @Test
    fun unsentDataMakesLogoutOnlyInformUnlessAllowedThenItAsksTwice() {
        downloadedTea()
        data.interviewDao.save(Interview().apply { json = "{}"; projectId = 101 })
        val (activity, _) = projectsScreen()
        shadowOf(activity).clickMenuItem(R.id.action_logout)
        idle()
        assertTrue(shadowOf(latestDialog()).message.endsWith(app.getString(R.string.projects_delete_and_logout_forbidden)))
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(sid, settings.sessionId)

        app.getSharedPreferences(app.getString(R.string.preferences_file), Context.MODE_PRIVATE).edit()
            .putBoolean(app.getString(R.string.preferences_allow_hard_logout), true).commit()
        shadowOf(activity).clickMenuItem(R.id.action_logout)
        idle()
        assertTrue(shadowOf(latestDialog()).message.endsWith(app.getString(R.string.projects_delete_and_logout_confirm)))
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(app.getString(R.string.projects_delete_and_logout_second_confirm), shadowOf(latestDialog()).message.toString())
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity::class.java.name, awaitValue { shadowOf(activity).nextStartedActivity }.component!!.className)
        assertEquals(null, settings.sessionId)
    }

    /** The message of the dialog shown last (platform or AppCompat). */
    private fun dialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun aDeniedPermissionOrARefusedAdminClosesTheScreenAndAGrantedAdminOffersTheDeviceTest() {
        val asking = Robolectric.buildActivity(ProjectsActivity::class.java).setup().get()
        asking.onRequestPermissionsResult(0, arrayOf("android.permission.CAMERA"), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(asking.isFinishing)

        val refused = Robolectric.buildActivity(ProjectsActivity::class.java).setup().get()
        val adminRequest = shadowOf(refused).nextStartedActivityForResult
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, adminRequest.intent.action)
        shadowOf(refused).receiveResult(adminRequest.intent, Activity.RESULT_CANCELED, null)
        assertTrue(refused.isFinishing)

        val granted = Robolectric.buildActivity(ProjectsActivity::class.java).setup().get()
        shadowOf(granted).receiveResult(shadowOf(granted).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals(app.getString(R.string.projects_run_test), dialogMessage())
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(TestDeviceCapabilitiesActivity::class.java.name, shadowOf(granted).nextStartedActivity.component!!.className)
        assertFalse(granted.isFinishing)
    }

    @Test
    fun aRunningSurveyIsOfferedToContinueOrToBeStopped() {
        val running = ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, InterviewService::class.java) }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(running))

        val (continued, _) = projectsScreen()
        assertEquals(app.getString(R.string.common_found_survey_in_progress), shadowOf(latestDialog()).message.toString())
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(SurveyActivity::class.java.name, shadowOf(continued).nextStartedActivity.component!!.className)

        val (stopped, _) = projectsScreen()
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(app.getString(R.string.common_confirm_survey_cancel), shadowOf(latestDialog()).message.toString())
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(InterviewService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals(null, shadowOf(stopped).nextStartedActivity)
    }
}
