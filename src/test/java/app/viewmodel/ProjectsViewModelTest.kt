package app.viewmodel

import android.app.Application
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.ProjectSummary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import ru.siisltd.surveystudio.R
import settings.ISettingsManager
import java.io.File
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class ProjectsViewModelTest {
    @get:Rule
    val standIn = StandInServer()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val dataContext get() = DI.global.direct.instance<IDataContext>()
    private val settings get() = DI.global.direct.instance<ISettingsManager>()

    @Before
    fun logIn() {
        standIn.select()
        standIn.logIn("anna", "tea-time")
    }

    private fun ProjectsViewModel.downloaded(key: String) =
        awaitValue { projects.value?.find { it.uniqueKey == key } }

    private fun ProjectsViewModel.notDownloaded(key: String) =
        awaitValue { projectSummaries.value?.find { it.uniqueKey == key } }

    private fun ProjectsViewModel.observe() = apply {
        projects.observeForever {}
        projectSummaries.observeForever {}
    }

    @Test
    fun loadsTheProjectListIntoTheNotDownloadedGroup() {
        val viewModel = ProjectsViewModel(app).observe()
        val tea = viewModel.notDownloaded("TEA-001")
        assertEquals(2, tea.status)
        assertEquals("Tea habits", tea.title)
        viewModel.notDownloaded("SHOP-002")
        assertFalse(awaitValue { viewModel.isLoading.get().takeIf { !it } })
        assertEquals(emptyList<ProjectSummary>(), awaitValue { viewModel.projects.value })
    }

    @After
    fun dropWorkManager() = WorkManagerImpl.setDelegate(null)

    @Test
    fun downloadsUpdatesOpensAndDeletesProjects() {
        // Workers run as they are enqueued, with this test's application.
        val direct = Executor { it.run() }
        val configuration = Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(direct), true))
        val viewModel = ProjectsViewModel(app).observe()

        // Download: details, package, counters; the project moves to the downloaded group.
        viewModel.onProjectClicked(viewModel.notDownloaded("TEA-001"))
        val tea = viewModel.downloaded("TEA-001")
        assertEquals(0, tea.status)
        assertEquals(0.toByte(), tea.state)
        assertTrue(File(app.filesDir, "TEA-001/data.json").exists())
        assertTrue(File(app.filesDir, "TEA-001/script.js").exists())
        assertEquals(2, dataContext.counterDao.getByProjectId(101).size)

        // Open it.
        viewModel.onProjectClicked(tea)
        assertEquals("TEA-001", awaitValue { viewModel.openedProject.value }.uniqueKey)

        // The server changes the questionnaire: the refreshed list marks it outdated; a tap updates it.
        val projectFile = File(standIn.data, "projects/TEA-001/project.json")
        projectFile.writeText(projectFile.readText().replace("1718000000", "1718009999"))
        viewModel.loadProjects()
        val outdated = awaitValue { viewModel.projects.value?.find { it.uniqueKey == "TEA-001" && it.status == 1 } }
        viewModel.onProjectClicked(outdated)
        awaitValue { viewModel.projects.value?.find { it.uniqueKey == "TEA-001" && it.status == 0 } }
        assertEquals(1718009999L, dataContext.projectDao.getByUniqueKey("TEA-001")!!.lastChanged)

        // A session the server does not know: "not authorized", the project stays queued for later.
        settings.setSessionId("expired")
        viewModel.queueProjectDownload(viewModel.notDownloaded("SHOP-002"))
        assertEquals(app.getString(R.string.request_error_not_authorized), awaitValue { ShadowToast.getTextOfLatestToast() })
        awaitValue { viewModel.projectSummaries.value?.find { it.uniqueKey == "SHOP-002" && it.state == 0.toByte() } }
        // No session at all: the download gives up and leaves the project free to be queued again.
        settings.setSessionId(null)
        viewModel.queueProjectDownload(viewModel.notDownloaded("SHOP-002"))
        awaitValue { dataContext.projectSummaryDao.getByUniqueKey("SHOP-002")!!.state.takeIf { it == 0.toByte() } }

        // Boris has no tea project: downloading it finds nothing and removes it from the list.
        standIn.logIn("boris", "shop-floor")
        File(app.filesDir, "TEA-001").deleteRecursively()
        viewModel.deleteProject(viewModel.downloaded("TEA-001"))
        viewModel.notDownloaded("TEA-001")
        viewModel.downloadAllProjects()
        awaitValue { viewModel.projects.value?.find { it.uniqueKey == "SHOP-002" } }
        awaitValue { Unit.takeIf { dataContext.projectDao.getByUniqueKey("TEA-001") == null } }
        assertEquals(app.getString(R.string.request_error_survey_not_found, "Tea habits"), ShadowToast.getTextOfLatestToast())

        // Delete a downloaded project with nothing pending: files and rows go, it is offered again.
        viewModel.requestDeleteProject(viewModel.downloaded("SHOP-002"))
        assertFalse(File(app.filesDir, "SHOP-002").exists())
        assertEquals(2, viewModel.notDownloaded("SHOP-002").status)
        awaitValue { viewModel.projects.value?.takeIf { list -> list.none { it.uniqueKey == "SHOP-002" } } }
    }

    @Test
    fun logsOutTellingTheServerAndClearingTheData() {
        val viewModel = ProjectsViewModel(app).observe()
        viewModel.notDownloaded("TEA-001")
        var loggedOut = false
        viewModel.navigationEvent.observeForever { loggedOut = true }
        viewModel.requestLogout()
        awaitValue { loggedOut.takeIf { it } }
        assertNull(settings.sessionId)
        assertEquals(emptyList<Any>(), dataContext.projectDao.getAll())
    }

    @Test
    fun checksForAnAppUpdate() {
        val viewModel = ProjectsViewModel(app)
        var upToDate = false
        viewModel.downloadEvent.observeForever { upToDate = true }
        viewModel.verifyAccount(true)
        awaitValue { upToDate.takeIf { it } }
    }
}
