package app.viewmodel

import android.app.Application
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.AudioRecord
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.InterviewSummary
import com.talrora.dal.entities.Project
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.bindInstance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The context-menu actions on the completed interviews screen. */
@RunWith(RobolectricTestRunner::class)
class CompletedInterviewActionsTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val data = dataContextKeptBy(ProjectDetailsViewModel::class.java)
    private val project = Project().apply { id = 101; uniqueKey = "TEA-001"; title = "Tea habits" }
    private val viewModel = ProjectDetailsViewModel(project, context)

    /** A stored interview with one audio record, and its row as the list shows it. */
    private fun stored(uploaded: Boolean, recordUploaded: Boolean): InterviewSummary {
        data.projectDao.insert(project)
        val interview = Interview().apply { projectId = 101; isUploaded = uploaded; data.interviewDao.save(this) }
        data.audioRecordDao.insert(AudioRecord(fileAbsolutePath = "/audio/${interview.id}.amr", interviewId = interview.id, isUploaded = recordUploaded))
        val uploadedRecords = if (recordUploaded) "1" else "0"
        return InterviewSummary(interview.id, 101, 0, 0, uploaded, false, null, uploadedRecords, "1", "0", "0")
    }

    @Test
    fun aFullyUploadedInterviewIsDeletedAtOnceOtherwiseOnlyAfterTheConfirmation() {
        val sent = stored(uploaded = true, recordUploaded = true)
        viewModel.deleteInterview(sent)
        assertNull(data.interviewDao.getByUniqueKey(sent.id))
        assertNull(viewModel.deleteEvent.value)

        val pending = stored(uploaded = true, recordUploaded = false)
        viewModel.deleteInterview(pending)
        assertNotNull(data.interviewDao.getByUniqueKey(pending.id))
        assertEquals(pending, viewModel.deleteEvent.value)

        viewModel.deleteInterviewFromDevice(pending)
        assertNull(data.interviewDao.getByUniqueKey(pending.id))
    }

    @Test
    fun markingNotUploadedAsksAboutTheUploadedRecordsAndYesFlagsThemForUploadToo() {
        val sent = stored(uploaded = true, recordUploaded = true)

        viewModel.markNotUploaded(sent)
        assertFalse(data.interviewDao.getByUniqueKey(sent.id)!!.isUploaded)
        assertEquals(sent, viewModel.notUploadedEvent.value)

        viewModel.markRecordsNotUploaded(sent)
        assertFalse(data.audioRecordDao.getAll().single().isUploaded)
    }
}
