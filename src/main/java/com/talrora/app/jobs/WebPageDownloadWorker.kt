/*
 * Downloads a web page into a file under the app's files directory as a daily periodic job and
 * records the time of each successful download in settings. enqueueDownload skips scheduling when
 * the last success was less than 24 hours ago. Otherwise it cancels earlier jobs with the same tag
 * and enqueues a new one that needs a network connection. The worker reports success on missing
 * input, failed downloads and exceptions alike, so WorkManager does not retry a run and just waits
 * for the next period.
 */
package com.talrora.app.jobs

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import settings.ISettingsManager
import java.io.File
import java.util.concurrent.TimeUnit
import app.logging.Logger
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import survey.table.WebPageDownloader

class WebPageDownloadWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        try {
            // A missing or blank url or path ends the run as success rather than failure.
            val url = inputData.getString("com.talrora.app.Url") ?: return ListenableWorker.Result.success()
            if (url.isBlank()) {
                return ListenableWorker.Result.success()
            }

            val outputFilePath = inputData.getString("com.talrora.app.OutputDirPath") ?: return ListenableWorker.Result.success()
            if (outputFilePath.isBlank()) {
                return ListenableWorker.Result.success()
            }

            val outputFile = File(applicationContext.filesDir, outputFilePath)

            if (WebPageDownloader.downloadPage(url, outputFile)) {
                // Only a true result from downloadPage updates the timestamp that enqueueDownload
                // checks against its 24-hour window.
                sSettingsManager.lastWebPageDownloadTime = System.currentTimeMillis()
            }
        } catch (ex: Exception) {
            Logger.exception(ex, "Something went wrong while updating web page.")
        }

        return ListenableWorker.Result.success()
    }

    companion object {
        private val tag: String = WebPageDownloadWorker::class.java.simpleName

        private val sSettingsManager by DI.global.instance<ISettingsManager>()

        fun enqueueDownload(context: Context, url: String, outputDirPath: String) {
            Logger.info("Scheduling web page \"$url\" download into \"$outputDirPath\".")

            val lastUpdateTime = System.currentTimeMillis() - sSettingsManager.lastWebPageDownloadTime

            // 1000 * 60 * 60 * 24 is 86,400,000 ms; a page downloaded 10 hours ago gives about
            // 36,000,000 ms and scheduling is skipped.
            if (lastUpdateTime < 1000 * 60 * 60 * 24) {
                Logger.info("Skipping web page \"$url\" download, cause it was updated less than 24h ago.")
                return
            }

            val inputData = Data.Builder()
                .putString("com.talrora.app.Url", url)
                .putString("com.talrora.app.OutputDirPath", outputDirPath)
                .build()

            val request = PeriodicWorkRequest.Builder(WebPageDownloadWorker::class.java, 1, TimeUnit.DAYS)
                .setInputData(inputData)
                .setConstraints(
                    Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build())
                .addTag(tag).build()

            val workManager = WorkManager.getInstance(context)

            // Cancelling by tag first leaves at most one periodic request from this method in the
            // queue.
            workManager.cancelAllWorkByTag(tag)
            workManager.enqueue(request)
        }
    }
}
