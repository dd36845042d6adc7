package app.viewmodel

import com.talrora.app.model.getValue
import com.talrora.common.enums.InterviewResult
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.InterviewSummary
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import settings.ISettingsManager

@RunWith(RobolectricTestRunner::class)
class ProjectViewModelTest {
    @get:Rule
    val standIn = StandInServer()

    private val dataContext get() = DI.global.direct.instance<IDataContext>()

    private fun downloadedProject(instructionsRead: Boolean = true) = standIn.downloadedProject(instructionsRead)

    private class Events(viewModel: ProjectViewModel) {
        val alerts = mutableListOf<ProjectViewModel.ProjectAlert>()
        val starts = mutableListOf<String?>()

        init {
            viewModel.alertEvent.observeForever { alerts.add(it) }
            viewModel.interviewStartEvent.observeForever { starts.add(it) }
        }
    }

    private fun suspendedInterview(project: Project, uploaded: Boolean) = Interview().apply {
        projectId = project.id
        isSuspended = true
        isUploaded = uploaded
        suspensionComment = "call back at six"
        dataContext.interviewDao.save(this)
    }

    private fun summaryOf(project: Project, viewModel: ProjectViewModel): InterviewSummary {
        viewModel.interviewSummariesLiveData.observeForever {}
        return awaitValue { viewModel.interviewSummariesLiveData.value?.firstOrNull { it.projectId == project.id } }
    }

    @Test
    fun instructionsAreShownOnceAndMarkedRead() {
        val project = downloadedProject(instructionsRead = false)
        val viewModel = ProjectViewModel(project, RuntimeEnvironment.getApplication())
        val events = Events(viewModel)

        awaitValue { events.alerts.firstOrNull() }
        awaitValue { dataContext.projectDao.getById(project.id)!!.instructionsRead.takeIf { it } }
        assertEquals(listOf(ProjectViewModel.ProjectAlert.Instructions), events.alerts)

        val reopened = ProjectViewModel(dataContext.projectDao.getById(project.id)!!, RuntimeEnvironment.getApplication())
        val again = Events(reopened)
        awaitValue { reopened.testRunsText.get()?.takeIf { it.isNotEmpty() } }
        assertTrue(again.alerts.isEmpty())
    }

    @Test
    fun syncStoresTheServersCountersAndCountsTheLocalInterviews() {
        val project = downloadedProject()
        Interview().apply {
            projectId = project.id
            result = InterviewResult.Completed
            dataContext.interviewDao.save(this)
        }
        val viewModel = ProjectViewModel(project, RuntimeEnvironment.getApplication())

        viewModel.syncCounters()
        val counters = awaitValue { dataContext.counterDao.getByProjectId(project.id).takeIf { it.size == 2 } }
        val completed = counters.single { it.tag == "completed" }
        awaitValue { completed.getValue().takeIf { it == 1 } }
        assertEquals(0, counters.single { it.tag == "tea" }.getValue())
        awaitValue { dataContext.projectDao.getById(project.id)!!.lastCountersUpdate }
        assertFalse(viewModel.isLoading.get())
        assertTrue(viewModel.canStartInterview.get())
    }

    @Test
    fun startSyncsThenStartsANewInterview() {
        val viewModel = ProjectViewModel(downloadedProject(), RuntimeEnvironment.getApplication())
        val events = Events(viewModel)

        viewModel.startNewInterview()
        assertFalse(viewModel.canStartInterview.get())
        awaitValue { events.starts.takeIf { it.isNotEmpty() } }
        assertEquals(listOf<String?>(null), events.starts)
    }

    @Test
    fun anOutdatedProjectBlocksTheStart() {
        val project = downloadedProject()
        project.lastChanged -= 1
        dataContext.projectDao.update(project)
        val viewModel = ProjectViewModel(project, RuntimeEnvironment.getApplication())
        val events = Events(viewModel)

        viewModel.startNewInterview()
        awaitValue { events.alerts.lastOrNull()?.takeIf { it == ProjectViewModel.ProjectAlert.UpdateProject } }
        awaitValue { dataContext.projectDao.getById(project.id)!!.status.takeIf { it == 1 } }
        assertTrue(events.starts.isEmpty())
    }

    @Test
    fun notAuthorizedBlocksTheStart() {
        val viewModel = ProjectViewModel(downloadedProject(), RuntimeEnvironment.getApplication())
        DI.global.direct.instance<ISettingsManager>().setSessionId("expired")
        val events = Events(viewModel)

        viewModel.startNewInterview()
        awaitValue { events.alerts.lastOrNull()?.takeIf { it == ProjectViewModel.ProjectAlert.NotAuthorized } }
        assertFalse(viewModel.isLoading.get())
        assertTrue(events.starts.isEmpty())
    }

    @Test
    fun resumeAsksThenStartsWithTheSuspendedInterview() {
        val project = downloadedProject()
        val interview = suspendedInterview(project, uploaded = false)
        val viewModel = ProjectViewModel(project, RuntimeEnvironment.getApplication())
        val events = Events(viewModel)
        var asked: InterviewSummary? = null
        viewModel.uploadEvent.observeForever { asked = it }

        viewModel.requestUpload(summaryOf(project, viewModel))
        assertEquals("call back at six", awaitValue { asked }.suspensionComment)
        viewModel.resumeInterview(asked!!)
        assertEquals(interview.id, awaitValue { events.starts.firstOrNull() })
    }

    @Test
    fun aResumeTheServerRefusesLeavesTheNextStartANewInterview() {
        val project = downloadedProject()
        suspendedInterview(project, uploaded = false)
        val viewModel = ProjectViewModel(project, RuntimeEnvironment.getApplication())
        val events = Events(viewModel)
        val settings = DI.global.direct.instance<ISettingsManager>()
        val session = settings.sessionId
        settings.setSessionId("expired")

        viewModel.resumeInterview(summaryOf(project, viewModel))
        awaitValue { events.alerts.lastOrNull()?.takeIf { it == ProjectViewModel.ProjectAlert.NotAuthorized } }
        settings.setSessionId(session)
        viewModel.startNewInterview()
        awaitValue { events.starts.takeIf { it.isNotEmpty() } }
        assertEquals(listOf<String?>(null), events.starts)
    }

    @Test
    fun deletingANotUploadedInterviewAsksFirst() {
        val project = downloadedProject()
        val interview = suspendedInterview(project, uploaded = false)
        val viewModel = ProjectViewModel(project, RuntimeEnvironment.getApplication())
        var confirm: InterviewSummary? = null
        viewModel.confirmDeleteEvent.observeForever { confirm = it }

        viewModel.requestDelete(summaryOf(project, viewModel))
        viewModel.deleteInterviewNow(awaitValue { confirm })
        assertNull(dataContext.interviewDao.getByUniqueKey(interview.id))
    }
}
