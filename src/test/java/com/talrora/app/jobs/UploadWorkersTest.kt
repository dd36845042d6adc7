package com.talrora.app.jobs

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.ProjectsScreenBinding
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import api.request.LoginRequestParameters
import app.notifications.NotificationChannels
import app.survey.api.SurveyStudioService
import app.interview.InterviewLogic
import app.interview.events.IInterviewService
import app.interview.InterviewScreen
import app.viewmodel.UploadStatusViewModel
import app.viewmodel.dataContextKeptBy
import com.talrora.app.R
import com.talrora.app.model.getColumn
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.setChecked
import com.talrora.app.surveylogic.InterviewService
import com.talrora.app.ui.ProjectCompletedInterviewsActivity
import com.talrora.app.ui.UploadFailedActivity
import com.talrora.widgets.gallerypicker.model.SelectedAsset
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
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
    private val data = dataContextKeptBy(UploadStatusViewModel::class.java)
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

    /** A validated network, and a WorkManager of this test's that runs the work at once. */
    private fun online() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val validated = ShadowNetworkCapabilities.newInstance()
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, validated)
        // WorkManager keeps its instance and network tracker for the process: this test's are made anew.
        Trackers::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val direct = Executor { it.run() }
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, Configuration.Builder().setExecutor(direct).build(), WorkManagerTaskExecutor(direct), true))
    }

    /** A finished interview of [key], stored as the saver leaves it. */
    private fun interview(key: String = "TEA-001", lastChanged: Long = 1718000000, deleteSent: Boolean = false): Interview {
        data.projectDao.insert(Project().apply {
            id = 101; uniqueKey = key; title = "Tea habits"; this.lastChanged = lastChanged; immediatelyDeleteSentInterviews = deleteSent
        })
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
    fun anInterviewTakenHereReachesTheServerWithItsRecordingAndPhoto() {
        data.projectDao.insert(Project().apply { id = 101; uniqueKey = "TEA-001"; title = "Tea habits"; lastChanged = 1718000000 })
        File(context.filesDir, "TEA-001/data.json").apply { parentFile!!.mkdirs() }.writeText(
            """{"recording_mode": 1, "gps_mode": 0, "geocoder_mode": 0, "questions": [
            {"number": 1, "order_idx": 1, "type": 4, "text": "Show me your tea", "comment": "", "enable_attachments": true,
             "columns": [{"code": 1, "text": "Green", "order_idx": 1}], "rows": [], "actions_beforeshow": [], "actions_afteranswer": []},
            {"number": 2, "order_idx": 2, "type": 1, "text": "Thank you", "comment": "", "columns": [], "rows": [],
             "actions_beforeshow": [], "actions_afteranswer": []}]}"""
        )
        val intent = Intent(context, InterviewService::class.java).putExtra("com.talrora.app.ProjectUniqueKey", "TEA-001")
        val service = Robolectric.buildService(InterviewService::class.java, intent).create().startCommand(0, 1).get()
        val session = IInterviewService.Stub.asInterface(service.onBind(intent))
        val screen = InterviewScreen()
        session.registerCallback(screen)
        session.connect()
        shadowOf(Looper.getMainLooper()).idle()
        // The microphone's sound, in the file the survey recording runs into.
        val recorder = InterviewLogic::class.java.getDeclaredField("audioRecorder").apply { isAccessible = true }.get(session)
        val voice = recorder.javaClass.getDeclaredField("recorder").apply { isAccessible = true }.get(recorder)
        val recording = voice.javaClass.getDeclaredField("currentFile").apply { isAccessible = true }.get(voice) as File
        recording.writeText("#!AMR-WB\nvoice")
        val photo = file("picked.jpg", "jpeg bytes")

        screen.answerWith {
            getSavedAnswer(1, null, true)!!.setChecked(true, null, getColumn(1), this)
            selectedImages.add(SelectedAsset(Uri.fromFile(photo), 0, 0))
        }
        session.save()
        screen.answerWith {}
        session.save()
        shadowOf(Looper.getMainLooper()).idle()
        for (worker in listOf(UploadInterviewWorker::class.java, UploadAudioWorker::class.java, UploadPhotosWorker::class.java)) {
            assertEquals(ListenableWorker.Result.success(), run(worker))
        }

        val sent = Files.readString(onServer("interviews/${screen.finished!!.second}.json").toPath())
        val taken = data.interviewDao.getByUniqueKey(screen.finished!!.second!!)!!
        val photoName = taken.questions.first().attachments.single()
        assertTrue(sent.contains(photoName) && sent.contains(taken.recordFileName!!))
        assertEquals("#!AMR-WB\nvoice", onServer("files/${taken.recordFileName}").readText())
        assertEquals("jpeg bytes", onServer("files/$photoName").readText())
        assertTrue(taken.isUploaded && data.audioRecordDao.getAll().single().isUploaded)
    }

    @Test
    fun aPhotoReachesTheServerAndLeavesTheDatabaseWithItsSentInterviewWhenTheProjectSaysSo() {
        val interview = interview(deleteSent = true).apply { isUploaded = true }
        data.interviewDao.update(interview)
        val photo = file("p1.jpg", "jpeg bytes")
        data.photoDao.insert(Photo(fileAbsolutePath = photo.absolutePath, interviewId = interview.id))

        assertEquals(ListenableWorker.Result.success(), run(UploadPhotosWorker::class.java))

        assertEquals("jpeg bytes", onServer("files/p1.jpg").readText())
        assertTrue(data.photoDao.getAll().isEmpty())
        assertFalse(photo.exists())
        assertEquals(null, data.interviewDao.getByUniqueKey(interview.id))
    }

    @Test
    fun uploadNowOnTheCompletedInterviewsScreenSendsThePendingInterviewOnceTheNetworkIsThere() {
        val interview = interview()
        online()
        val intent = Intent(context, ProjectCompletedInterviewsActivity::class.java).putExtra("com.talrora.app.Project", data.projectDao.getById(101)!!)
        val screen = Robolectric.buildActivity(ProjectCompletedInterviewsActivity::class.java, intent).setup().get()

        shadowOf(screen).clickMenuItem(R.id.menuUpload)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(onServer("interviews/${interview.id}.json").exists())
        assertTrue(data.interviewDao.getByUniqueKey(interview.id)!!.isUploaded)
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

        // The notification opens the failed-uploads screen, whose button retries the failed ones too.
        online()
        val screen = Robolectric.buildActivity(UploadFailedActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        DataBindingUtil.getBinding<ProjectsScreenBinding>(screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!.actionButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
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
