package app.upload

import android.app.Application
import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.talrora.app.R
import com.talrora.app.jobs.UploadAudioWorker
import com.talrora.app.jobs.UploadInterviewWorker
import com.talrora.app.jobs.UploadPhotosWorker

/**
 * Schedules the uploads of interviews, audio records and photos through WorkManager. Each worker
 * runs once a network is connected; the audio and photo files wait for an unmetered network
 * (Wi-Fi) when the "use only Wi-Fi for file upload" setting is on.
 */
object FileUploadPolicy {

    private const val FORCE_RETRY_FAILED = "force_retry_failed"

    /**
     * Uploads what is pending at start; uploads that failed with a server error code are left for
     * a forced retry.
     */
    fun initialize(application: Application) {
        scheduleUpload(application, false)
    }

    /**
     * Schedules the three uploads, replacing any that is still waiting.
     *
     * @param force also retry the uploads that failed with a server error code
     */
    fun scheduleUpload(context: Context, force: Boolean) {
        val onlyWifi = context.getSharedPreferences(context.getString(R.string.preferences_file), Context.MODE_PRIVATE)
            .getBoolean(context.getString(R.string.preferences_use_only_wifi_for_files_upload), false)
        val filesNetwork = if (onlyWifi) NetworkType.UNMETERED else NetworkType.CONNECTED
        val workManager = WorkManager.getInstance(context)
        enqueue(workManager, UploadInterviewWorker::class.java, UploadInterviewWorker.tag, NetworkType.CONNECTED, force)
        enqueue(workManager, UploadAudioWorker::class.java, UploadAudioWorker.tag, filesNetwork, force)
        enqueue(workManager, UploadPhotosWorker::class.java, UploadPhotosWorker.tag, filesNetwork, force)
    }

    /**
     * The same as [scheduleUpload]: every upload waits for its network.
     */
    fun scheduleUploadWhenConnected(context: Context, force: Boolean) {
        scheduleUpload(context, force)
    }

    /**
     * The Wi-Fi-only setting changed: the waiting uploads are scheduled again with its network.
     */
    fun update(context: Context) {
        scheduleUpload(context, false)
    }

    private fun enqueue(
        workManager: WorkManager,
        worker: Class<out ListenableWorker>,
        tag: String,
        network: NetworkType,
        force: Boolean
    ) {
        val request = OneTimeWorkRequest.Builder(worker)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(network).build())
            .setInputData(Data.Builder().putBoolean(FORCE_RETRY_FAILED, force).build())
            .addTag(tag)
            .build()
        workManager.enqueueUniqueWork(tag, ExistingWorkPolicy.REPLACE, request)
    }
}
