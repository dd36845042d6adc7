package com.talrora.app.jobs

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import api.request.LoginRequestParameters
import app.notifications.NotificationChannels
import app.survey.api.SurveyStudioService
import com.talrora.app.ui.UploadFailedActivity
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.AudioRecord
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Photo
import com.talrora.dal.entities.Project
import com.talrora.dal.entities.Server
import na.hashPassword
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.SurveyServer
import settings.DatabaseSettingsManager
import settings.ISettingsManager
import java.io.File
import java.nio.file.Files
import java.util.UUID
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class UploadWorkersTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context: Application = RuntimeEnvironment.getApplication()
    private val data: IDataContext = DI.global.direct.instance()
    private lateinit var server: SurveyServer

    @Before
    fun logIn() {
        server = SurveyServer(File("stubs/server/data").toPath(), folder.newFolder("server").toPath(), 0).apply { start() }
        val added = Server(server.url()).also { data.serverDao.saveServer(it) }
        DI.global.direct.instance<DatabaseSettingsManager>().setServerUrlId(added.id!!)
        val login = DI.global.direct.instance<SurveyStudioService>()
            .login(LoginRequestParameters("demo", "anna", hashPassword("tea-time"), "device", "model", 35)).execute().body()!!
        DI.global.direct.instance<ISettingsManager>().sessionId = login.result!!.sid
    }

    @After
    fun stopServer() = server.stop()

    private fun run(worker: Class<out Worker>, force: Boolean = false): ListenableWorker.Result {
        val direct = Executor { it.run() }
        val parameters = WorkerParameters(
            UUID.randomUUID(), Data.Builder().putBoolean("force_retry_failed", force).build(), emptyList(),
            WorkerParameters.RuntimeExtras(), 0, direct, WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() }
        )
        return worker.getConstructor(Context::class.java, WorkerParameters::class.java).newInstance(context, parameters).doWork()
    }

    /** A finished interview of [key], stored as the saver leaves it. */
    private fun interview(key: String = "TEA-001", lastChanged: Long = 1718000000): Interview {
        data.projectDao.insert(Project().apply { id = 101; uniqueKey = key; title = "Tea habits"; this.lastChanged = lastChanged })
        return Interview().apply {
            json = """{"result":100,"questions":[{"number":1,"answers":[{"code":1,"is_checked":true}]}]}"""
            projectId = 101
            data.interviewDao.save(this)
        }
    }

    private fun file(name: String, content: String) = File(context.filesDir, name).apply { writeText(content) }

    private fun onServer(path: String) = File(folder.root, "server/TEA-001/$path")

    @Test
    fun anInterviewReachesTheServerIsMarkedUploadedAndItsOutdatedProjectNeedsAnUpdate() {
        val interview = interview(lastChanged = 5)

        assertEquals(ListenableWorker.Result.success(), run(UploadInterviewWorker::class.java))

        val sent = Files.readString(onServer("interviews/${interview.id}.json").toPath())
        assertTrue(sent.contains("\"is_checked\":true"))
        assertTrue(data.interviewDao.getByUniqueKey(interview.id)!!.isUploaded)
        assertEquals(1, data.projectDao.getById(101)!!.status)
    }

    @Test
    fun anAudioRecordReachesTheServerAndIsMarkedUploaded() {
        val interview = interview()
        val record = file("a1.amr", "#!AMR-WB\n1234")
        data.audioRecordDao.insert(AudioRecord(fileAbsolutePath = record.absolutePath, interviewId = interview.id))

        assertEquals(ListenableWorker.Result.success(), run(UploadAudioWorker::class.java))

        assertArrayEquals(record.readBytes(), onServer("files/a1.amr").readBytes())
        assertTrue(data.audioRecordDao.getAll().single().isUploaded)
    }

    @Test
    fun aPhotoReachesTheServerAndLeavesTheDatabase() {
        val interview = interview()
        val photo = file("p1.jpg", "jpeg bytes")
        data.photoDao.insert(Photo(fileAbsolutePath = photo.absolutePath, interviewId = interview.id))

        assertEquals(ListenableWorker.Result.success(), run(UploadPhotosWorker::class.java))

        assertEquals("jpeg bytes", onServer("files/p1.jpg").readText())
        assertTrue(data.photoDao.getAll().isEmpty())
    }

    @Test
    fun aServerErrorCodeIsStoredAndNotifiedAndOnlyAForcedRunTriesAgain() {
        // The stand-in answers "not found" (4) for a project the user doesn't have.
        val interview = interview(key = "GONE-001")

        run(UploadInterviewWorker::class.java)

        assertEquals(4, data.interviewDao.getByUniqueKey(interview.id)!!.lastUploadAttemptResult)
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java))
            .getNotification(NotificationChannels.UPLOAD_FAILED_ID)
        assertEquals(UploadFailedActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        data.projectDao.update(data.projectDao.getById(101)!!.apply { uniqueKey = "TEA-001" })
        run(UploadInterviewWorker::class.java)
        assertFalse(data.interviewDao.getByUniqueKey(interview.id)!!.isUploaded)

        run(UploadInterviewWorker::class.java, force = true)
        assertTrue(data.interviewDao.getByUniqueKey(interview.id)!!.isUploaded)
    }

    @Test
    fun aNetworkFailureEndsInRetryAndLeavesTheFileForTheNextRun() {
        val interview = interview()
        data.audioRecordDao.insert(AudioRecord(fileAbsolutePath = file("a2.amr", "#!AMR-WB\n").absolutePath, interviewId = interview.id))
        server.stop()

        assertEquals(ListenableWorker.Result.retry(), run(UploadAudioWorker::class.java))

        val record = data.audioRecordDao.getAll().single()
        assertFalse(record.isUploaded)
        assertEquals(null, record.lastUploadAttemptResult)
    }
}
