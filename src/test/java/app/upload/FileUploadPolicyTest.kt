package app.upload

import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.viewmodel.StandInServer
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Interview
import com.talrora.app.R
import com.talrora.app.jobs.UploadAudioWorker
import com.talrora.app.jobs.UploadInterviewWorker
import com.talrora.app.jobs.UploadPhotosWorker
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance

@RunWith(RobolectricTestRunner::class)
class FileUploadPolicyTest {

    @get:Rule
    val standIn = StandInServer()

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun startWorkManager() {
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(context, Configuration.Builder().setExecutor { it.run() }.build())
    }

    @After
    fun dropWorkManager() = WorkManagerImpl.setDelegate(null)

    /** The one waiting work of the worker's unique name, as WorkManager stored it. */
    private fun waiting(tag: String): WorkSpec {
        val info = WorkManager.getInstance(context).getWorkInfosForUniqueWork(tag).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        // Room refuses queries on the main thread.
        return Executors.newSingleThreadExecutor().submit(Callable {
            WorkManagerImpl.getInstance(context)!!.workDatabase.workSpecDao().getWorkSpec(info.id.toString())
        }).get()
    }

    @Test
    fun aForcedRetryEnqueuesTheThreeUploadsAndFilesWaitForWifiWhenTheSettingSaysSo() {
        context.getSharedPreferences(context.getString(R.string.preferences_file), Context.MODE_PRIVATE).edit()
            .putBoolean(context.getString(R.string.preferences_use_only_wifi_for_files_upload), true).commit()

        FileUploadPolicy.scheduleUpload(context, true)

        val interviews = waiting("${UploadInterviewWorker.tag}.now")
        assertEquals(UploadInterviewWorker::class.java.name, interviews.workerClassName)
        assertEquals(NetworkType.CONNECTED, interviews.constraints.requiredNetworkType)
        assertEquals(true, interviews.input.getBoolean("force_retry_failed", false))
        for (tag in listOf(UploadAudioWorker.tag, UploadPhotosWorker.tag)) {
            val files = waiting("$tag.now")
            assertEquals(NetworkType.UNMETERED, files.constraints.requiredNetworkType)
            assertEquals(true, files.input.getBoolean("force_retry_failed", false))
        }
    }

    @Test
    fun theStartKeepsTheUploadsRecurringSoAnInterviewCompletedLaterIsSentInTheNextPeriod() {
        val project = standIn.downloadedProject()
        val data = DI.global.direct.instance<IDataContext>()
        val direct = Executor { it.run() }
        WorkManagerImpl.setDelegate(WorkManagerImpl(context, Configuration.Builder().setExecutor(direct).build(), WorkManagerTaskExecutor(direct), true))
        FileUploadPolicy.initialize(RuntimeEnvironment.getApplication())
        val workManager = WorkManagerImpl.getInstance(context)!!
        // What the job service does when the job comes due; the worker starts on the main thread.
        fun run(work: String) = workManager.startWork(work).also { shadowOf(Looper.getMainLooper()).idle() }
        val uploads = workManager.getWorkInfosForUniqueWork(UploadInterviewWorker.tag).get().single().id.toString()
        // The first period finds nothing to send; the interview is completed after it.
        run(uploads)
        val interview = Interview().apply { json = """{"result":100,"questions":[]}"""; projectId = project.id; data.interviewDao.save(this) }
        run(uploads)
        assertFalse(data.interviewDao.getByUniqueKey(interview.id)!!.isUploaded)

        // The period passes, as WorkManager's test driver would have it (off the main thread, for Room).
        Executors.newSingleThreadExecutor().submit { workManager.workDatabase.workSpecDao().run {
            setPeriodStartTime(uploads, getWorkSpec(uploads).periodStartTime - PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS)
        } }.get()
        run(uploads)
        assertTrue(data.interviewDao.getByUniqueKey(interview.id)!!.isUploaded)
    }

    @Test
    fun turningWifiOnlyOffReschedulesTheWaitingFileUploadsForAnyNetwork() {
        val preferences = context.getSharedPreferences(context.getString(R.string.preferences_file), Context.MODE_PRIVATE)
        val key = context.getString(R.string.preferences_use_only_wifi_for_files_upload)
        preferences.edit().putBoolean(key, true).commit()
        FileUploadPolicy.initialize(RuntimeEnvironment.getApplication())

        preferences.edit().putBoolean(key, false).commit()
        FileUploadPolicy.update(context)

        val photos = waiting(UploadPhotosWorker.tag)
        assertEquals(NetworkType.CONNECTED, photos.constraints.requiredNetworkType)
        assertEquals(false, photos.input.getBoolean("force_retry_failed", true))
    }
}
