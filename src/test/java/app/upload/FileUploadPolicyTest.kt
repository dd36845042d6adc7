package app.upload

import android.content.Context
import androidx.work.Configuration
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpec
import com.talrora.app.R
import com.talrora.app.jobs.UploadAudioWorker
import com.talrora.app.jobs.UploadInterviewWorker
import com.talrora.app.jobs.UploadPhotosWorker
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileUploadPolicyTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun startWorkManager() {
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(context, Configuration.Builder().setExecutor { it.run() }.build())
    }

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

        val interviews = waiting(UploadInterviewWorker.tag)
        assertEquals(UploadInterviewWorker::class.java.name, interviews.workerClassName)
        assertEquals(NetworkType.CONNECTED, interviews.constraints.requiredNetworkType)
        assertEquals(true, interviews.input.getBoolean("force_retry_failed", false))
        for (tag in listOf(UploadAudioWorker.tag, UploadPhotosWorker.tag)) {
            val files = waiting(tag)
            assertEquals(NetworkType.UNMETERED, files.constraints.requiredNetworkType)
            assertEquals(true, files.input.getBoolean("force_retry_failed", false))
        }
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
