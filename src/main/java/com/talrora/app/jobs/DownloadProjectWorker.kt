/*
 * Schedules and runs background downloads of survey projects through WorkManager. enqueue marks a
 * summary as queued, records it in a shared in-process list and submits a one-time request
 * carrying the project's unique key. doWork then loads the summary and project rows and fetches
 * project details with the stored token. On success it streams the archive to a temporary file
 * while updating progress, unzips it, merges counters and rewrites the formatted survey JSON. The
 * summary's state field moves from 0 (idle) to 1 (queued) to 2 (downloading) and back to 0, and
 * most exits go through finishSummary, which performs that reset.
 */
package com.talrora.app.jobs

import android.content.Context
import android.os.Handler
import android.os.PowerManager
import android.widget.Toast
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.survey.api.RequestResult
import app.survey.api.SurveyStudioService
import com.talrora.app.network.results.CountersRequestResult
import com.talrora.app.network.results.ProjectDetailsRequestResult
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.ProjectSummary
import java.io.File
import java.io.FileOutputStream
import java.util.Collections
import java.util.Date
import java.util.UUID
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import ru.siisltd.surveystudio.R
import settings.ISettingsManager
import survey.table.JsonFileReader
import survey.table.runSafely
import survey.table.SurveyHtmlFormatter
import survey.table.ZipExtractor
import timber.log.Timber

class DownloadProjectWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    companion object {
        fun enqueue(context: Context, project: ProjectSummary) {
            // Any nonzero state means the summary is already queued or downloading, so a second
            // call for it schedules nothing.
            if (project.state != 0.toByte()) {
                Timber.i("Project \"" + project.title + "\" is already queued or downloading.")
                return
            }

            Timber.i("Scheduling project \"" + project.title + "\" download.")

            // Dropping older entries with the same key before adding keeps at most one entry per
            // project in the list.
            sQueue.removeAll { item ->
                item.uniqueKey == project.uniqueKey
            }

            sQueue.add(project)
            // State 1 is saved to the database before the request is submitted, so later reads of
            // this row see it as queued.
            project.state = 1
            sDataContext.projectSummaryDao.update(project)

            // This key string must match the one doWork reads from its input data.
            val data = Data.Builder()
                .putString("com.talrora.app.ProjectUniqueKey", project.uniqueKey)
                .build()

            val request = OneTimeWorkRequest.Builder(DownloadProjectWorker::class.java)
                .setInputData(data)
                .addTag(TAG)
                .build()

            WorkManager.getInstance(context).enqueue(request)
        }

        private val TAG: String = DownloadProjectWorker::class.java.simpleName

        private val sDataContext: IDataContext by DI.global.instance()

        /**
         * Each add and removeAll on this list is synchronized, because enqueue and the workers may
         * touch it from different threads.
         */
        private val sQueue: MutableList<ProjectSummary> =
            Collections.synchronizedList(arrayListOf())
    }

    override fun doWork(): Result {
        val settingsManager: ISettingsManager by DI.global.instance()
        val key = inputData.getString("com.talrora.app.ProjectUniqueKey")
        // If the key is null, removeAll drops only entries whose uniqueKey is also null.
        if (key == null || key.isBlank()) {
            sQueue.removeAll { item ->
                item.uniqueKey == key
            }
            return Result.failure()
        }

        val projectSummary = sDataContext.projectSummaryDao.getByUniqueKey(key)
        val project = sDataContext.projectDao.getByUniqueKey(key)
        var result: RequestResult<ProjectDetailsRequestResult>? = null
        val token = settingsManager.token

        // The token and both the summary and project rows are needed. Without them the summary's
        // state is reset to idle.
        if (token == null || token.isBlank() || projectSummary == null || project == null) {
            sQueue.removeAll { item ->
                item.uniqueKey == key
            }
            if (projectSummary != null) {
                projectSummary.state = 0
                sDataContext.projectSummaryDao.update(projectSummary)
            }
            return Result.failure()
        }

        Timber.i("Starting to download project \"" + projectSummary.title + "\".")

        // State 2 marks the summary as downloading while the requests run.
        projectSummary.state = 2
        sDataContext.projectSummaryDao.update(projectSummary)

        val surveyStudioService: SurveyStudioService by DI.global.instance()

        // Any exception from the call is swallowed, leaving result null. That case ends as code
        // -1, which shows the generic download-failed message.
        try {
            result = surveyStudioService.getProjectDetails(token, key).execute().body()
        } catch (exception: Exception) {
        }

        if (result == null) {
            finishSummary(projectSummary, -1)
            return Result.failure()
        }

        val projectDetails = result.result
        // Only error code 0 with a non-null payload reaches the download path. Every other
        // response falls through to the error handling below.
        if (result.errorCode == 0 && projectDetails != null) {
            projectDetails.updateProjectData(project)
            sDataContext.projectDao.update(project)

            val powerManager = applicationContext.getSystemService("power") as PowerManager
            val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DownloadProjectWorker::class.java.name)
            // The partial wake lock keeps the CPU running during the download. Its two-minute
            // timeout releases it on its own if the download takes longer.
            wakeLock.acquire(120000L)

            var downloadedZip: File? = null
            try {
                val downloadResult = surveyStudioService.downloadFile(projectDetails.downloadLink).execute()
                val body = downloadResult.body()
                if (body == null) {
                    finishSummary(projectSummary, -1)
                    return Result.failure()
                }

                val contentLength = body.contentLength()
                val writableDir = applicationContext.filesDir
                // A random UUID name keeps concurrent downloads from clashing in filesDir. The
                // finally block deletes the file on every exit from the try.
                downloadedZip = File(writableDir, UUID.randomUUID().toString())
                var processedBytes = 0L
                val buffer = ByteArray(4096)

                FileOutputStream(downloadedZip).use { output ->
                    body.byteStream().use { input ->
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) {
                                break
                            }
                            output.write(buffer, 0, read)
                            processedBytes += read.toLong()
                            // contentLength is -1 when the size is unknown, and then progress
                            // keeps its old value. Multiplying before dividing keeps integer
                            // precision: 2048 of 8192 bytes gives 100*2048/8192 = 25. The row is
                            // saved after every 4096-byte chunk.
                            if (contentLength > 0) {
                                projectSummary.progress = (100 * processedBytes / contentLength).toInt().toByte()
                            }
                            sDataContext.projectSummaryDao.update(projectSummary)
                        }
                    }
                }

                // Any script.js left from an earlier download is removed before extraction, and
                // runSafely contains any error from the delete.
                val staleScript = File(writableDir, "$key/script.js")
                if (staleScript.exists()) {
                    runSafely {
                        staleScript.delete()
                    }
                }

                // The reads below expect the archive's contents under filesDir/key.
                ZipExtractor.unzip(downloadedZip, key)

                val surveyFile = File(writableDir, "$key/data.json")
                // If the read returns null, !! throws, and the outer catch turns that into a
                // failure with code -1.
                val survey = JsonFileReader.readJson(surveyFile)!!

                var countersResult: RequestResult<CountersRequestResult>? = null
                try {
                    countersResult = surveyStudioService.getCounters(token, key).execute().body()
                } catch (exception: Exception) {
                }

                val counters = countersResult?.result
                if (counters == null) {
                    finishSummary(projectSummary, -1)
                    return Result.failure()
                }

                // Each counter gets the local project id before the merge, so the rows attach to
                // this project.
                counters.counters.forEach { item ->
                    item.projectId = project.id
                }

                sDataContext.counterDao.mergeCounters(project.id, counters.counters)
                SurveyHtmlFormatter.formatSurvey(survey)
                // The formatted survey overwrites the extracted data.json.
                surveyFile.writeText(survey.toString())

                // The download time is stored in epoch milliseconds.
                project.status = 0
                project.downloadTimestamp = Date().time
                sDataContext.projectDao.update(project)
                finishSummary(projectSummary, 0)
            } catch (exception: Exception) {
                Timber.e(exception, "Exception occurred while downloading or parsing received project.")
                finishSummary(projectSummary, -1)
                return Result.failure()
            } finally {
                downloadedZip?.delete()
                if (wakeLock.isHeld) {
                    wakeLock.release()
                }
            }

            if (wakeLock.isHeld) {
                wakeLock.release()
            }

            return Result.success()
        }

        // Code 4 means the server did not find the survey, as the matching toast message shows.
        // The project row is deleted when the summary's status is 2; otherwise it is kept but
        // marked inactive.
        if (result.errorCode == 4) {
            if (projectSummary.status == 2) {
                sDataContext.projectDao.delete(project)
            } else {
                project.status = 0
                project.inactive = true
                sDataContext.projectDao.update(project)
            }
        }

        finishSummary(projectSummary, result.errorCode)
        return Result.failure()
    }

    /**
     * Ends a download attempt by choosing a toast text from the error code and resetting the
     * summary. Codes 0 and 200 show nothing, 3 shows the not-authorized message, and 4 shows
     * not-found with the title. Any other code, such as -1, shows the generic failure. Queue
     * removal, progress 0 and state 0 happen for every code.
     */
    private fun finishSummary(projectSummary: ProjectSummary, errorCode: Int = 0) {
        val message = when (errorCode) {
            0, 200 -> null
            3 -> applicationContext.getString(R.string.request_error_not_authorized)
            4 -> applicationContext.getString(R.string.request_error_survey_not_found, projectSummary.title)
            else -> applicationContext.getString(R.string.projects_download_failed, projectSummary.title)
        }

        if (message != null) {
            // doWork runs off the main thread, so the toast is posted to the main looper to be
            // shown.
            Handler(applicationContext.mainLooper).post {
                showToast(message)
            }
        }

        sQueue.removeAll { item -> item.uniqueKey == projectSummary.uniqueKey }
        projectSummary.progress = 0
        projectSummary.state = 0
        sDataContext.projectSummaryDao.update(projectSummary)
    }

    private fun showToast(text: String) {
        Toast.makeText(applicationContext, text, Toast.LENGTH_LONG).show()
    }
}
