package app.upload

import android.app.Application
import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.talrora.app.R
import com.talrora.app.jobs.UploadAudioWorker
import com.talrora.app.jobs.UploadInterviewWorker
import com.talrora.app.jobs.UploadPhotosWorker
import java.util.concurrent.TimeUnit

/**
 * Schedules the uploads of interviews, audio records and photos through WorkManager: each is kept
 * as periodic work, and "Upload now" adds a one-off run. Each worker runs once a network is
 * connected; the audio and photo files wait for an unmetered network (Wi-Fi) when the "use only
 * Wi-Fi for file upload" setting is on.
 */
object FileUploadPolicy {

    private const val FORCE_RETRY_FAILED = "force_retry_failed"

    /**
     * Keeps the three uploads scheduled as periodic work, leaving what is already queued; uploads
     * that failed with a server error code are left for a forced retry.
     */
    fun initialize(application: Application) {
        schedule(application, false, ExistingPeriodicWorkPolicy.KEEP)
    }

    /**
     * Runs the three uploads once, replacing any such run that is still waiting.
     *
     * @param force also retry the uploads that failed with a server error code
     */
    fun scheduleUpload(context: Context, force: Boolean) {
        schedule(context, force, null)
    }

    /** The one-off runs with [periodic] null, else the periodic work under that policy. */
    private fun schedule(context: Context, force: Boolean, periodic: ExistingPeriodicWorkPolicy?) {
        val onlyWifi = context.getSharedPreferences(context.getString(R.string.preferences_file), Context.MODE_PRIVATE)
            .getBoolean(context.getString(R.string.preferences_use_only_wifi_for_files_upload), false)
        val filesNetwork = if (onlyWifi) NetworkType.UNMETERED else NetworkType.CONNECTED
        val workManager = WorkManager.getInstance(context)
        enqueue(workManager, UploadInterviewWorker::class.java, UploadInterviewWorker.tag, NetworkType.CONNECTED, force, periodic)
        enqueue(workManager, UploadAudioWorker::class.java, UploadAudioWorker.tag, filesNetwork, force, periodic)
        enqueue(workManager, UploadPhotosWorker::class.java, UploadPhotosWorker.tag, filesNetwork, force, periodic)
    }

    /**
     * The same as [scheduleUpload]: every upload waits for its network.
     */
    fun scheduleUploadWhenConnected(context: Context, force: Boolean) {
        scheduleUpload(context, force)
    }

    /**
     * The Wi-Fi-only setting changed: the periodic uploads are scheduled again with its network.
     */
    fun update(context: Context) {
        schedule(context, false, ExistingPeriodicWorkPolicy.REPLACE)
    }

    private fun enqueue(
        workManager: WorkManager,
        worker: Class<out ListenableWorker>,
        tag: String,
        network: NetworkType,
        force: Boolean,
        periodic: ExistingPeriodicWorkPolicy?
    ) {
        val constraints = Constraints.Builder().setRequiredNetworkType(network).build()
        val input = Data.Builder().putBoolean(FORCE_RETRY_FAILED, force).build()
        if (periodic != null) {
            val request = PeriodicWorkRequest.Builder(worker, PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, TimeUnit.MILLISECONDS)
                .setConstraints(constraints).setInputData(input).addTag(tag).build()
            workManager.enqueueUniquePeriodicWork(tag, periodic, request)
            return
        }
        val request = OneTimeWorkRequest.Builder(worker)
            .setConstraints(constraints)
            .setInputData(input)
            .addTag(tag)
            .build()
        // The one-off run's own name, so that it does not replace the periodic work.
        workManager.enqueueUniqueWork("$tag.now", ExistingWorkPolicy.REPLACE, request)
    }
}
