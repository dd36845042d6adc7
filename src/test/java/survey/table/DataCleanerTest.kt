package survey.table

import com.talrora.app.R
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Project
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DataCleanerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val day = 24 * 60 * 60L

    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            Thread.sleep(20)
        }
    }

    @Test
    fun sentInterviewsPastTheStoreDaysOrOfProjectsThatDropThemGoAndOldLogFilesGo() {
        val data = DI.global.direct.instance<IDataContext>()
        val days = app.resources.getInteger(R.integer.days_to_store_sent_interviews)
        data.projectDao.insert(Project().apply { id = 101; uniqueKey = "TEA-001"; title = "Tea habits" })
        data.projectDao.insert(Project().apply { id = 102; uniqueKey = "TEA-002"; title = "Coffee"; immediatelyDeleteSentInterviews = true })
        fun interview(project: Long, sent: Boolean, daysAgo: Int) = Interview().apply {
            projectId = project
            isUploaded = sent
            endTime = System.currentTimeMillis() / 1000 - daysAgo * day
            data.interviewDao.save(this)
        }
        val oldSent = interview(101, sent = true, daysAgo = days + 1)
        val recentSent = interview(101, sent = true, daysAgo = days - 1)
        val oldUnsent = interview(101, sent = false, daysAgo = days + 1)
        val sentOfDroppingProject = interview(102, sent = true, daysAgo = 0)

        DataCleaner.deleteOldInterviews(days)
        awaitTrue { data.interviewDao.getByUniqueKey(oldSent.id) == null && data.interviewDao.getByUniqueKey(sentOfDroppingProject.id) == null }
        assertNotNull(data.interviewDao.getByUniqueKey(recentSent.id))
        assertNotNull(data.interviewDao.getByUniqueKey(oldUnsent.id))

        val logs = File(app.filesDir, "logs").apply { mkdirs() }
        val logDays = app.resources.getInteger(R.integer.days_to_store_log_files)
        val old = File(logs, "application_log_01.01.2024.html").apply {
            writeText("old")
            setLastModified(System.currentTimeMillis() - (logDays + 1) * day * 1000)
        }
        val recent = File(logs, "application_log_02.01.2024.html").apply {
            writeText("recent")
            setLastModified(System.currentTimeMillis() - (logDays - 1) * day * 1000)
        }
        DataCleaner.deleteOldLogFiles(logDays)
        awaitTrue { !old.exists() }
        assertTrue(recent.exists())
    }
}
