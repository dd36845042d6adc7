/*
 * Uploads stored photos one by one to the survey service under the current session id. Each sent
 * photo is deleted, and its interview is deleted too when the project asks for it. A shared lock
 * keeps runs from overlapping, and a partial wake lock keeps the CPU awake for up to two minutes.
 * A network failure leaves a photo pending and makes the job retry. A server error code is saved
 * on the photo, so later runs skip it unless force_retry_failed is set, and a ProjectClosed code
 * also marks the project inactive.
 */
package com.talrora.app.jobs

import android.content.Context
import android.os.PowerManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.survey.api.RequestResult
import app.survey.api.SurveyStudioService
import settings.ISettingsManager
import com.talrora.dal.entities.Photo
import com.talrora.dal.database.IDataContext as DataContext
import java.io.File
import app.logging.Logger
import app.notifications.UploadFailedNotifier
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance

class UploadPhotosWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        // LOCK lives in the companion, so every worker instance in the process shares it and two
        // uploads never run at the same time.
        synchronized(LOCK) {
            val powerManager = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
            val wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, UploadPhotosWorker::class.java.name)
            // The timeout of WAKE_LOCK_TIMEOUT, 120000 ms, lets the wake lock expire by itself if
            // the loop runs longer than that.
            wl.acquire(WAKE_LOCK_TIMEOUT)

            val settingsManager by DI.global.instance<ISettingsManager>()
            val sessionId = settingsManager.sessionId
            // No request is made without a session id, and the wake lock is released before
            // returning retry so it is not held until the timeout.
            if (sessionId == null) {
                Logger.warn("Unable to start photos upload. Session id is NULL.")
                if (wl.isHeld) {
                    wl.release()
                }
                return Result.retry()
            }

            val surveyStudioService by DI.global.instance<SurveyStudioService>()
            val dataContext by DI.global.instance<DataContext>()

            // Unless a forced retry is requested, photos that already failed with an error code are skipped
            var photos: List<Photo> = dataContext.photoDao.getAll()
            if (!inputData.getBoolean("force_retry_failed", false)) {
                photos = photos.filter { it.lastUploadAttemptResult == null }
            }

            Logger.info("Starting to upload ${photos.size} photo(s).")

            var failedToUploadCount = 0

            for (photo in photos) {
                val interview = dataContext.interviewDao.getByUniqueKey(photo.interviewId)
                // A missing interview turns into id -1, so the project lookup still runs and the
                // null check below handles both cases.
                val project = dataContext.projectDao.getById(interview?.projectId ?: -1L)

                val file = File(photo.fileAbsolutePath)
                if (!file.exists() || project == null || interview == null) {
                    Logger.error("Photo file or related interview or project  was not found. Removing photo from database.")
                    dataContext.photoDao.delete(photo)
                    continue
                }

                Logger.info("Uploading photo ${file.name}.")

                val requestBody = RequestBody.create(null, file)

                val multipartBody = MultipartBody.Part.createFormData(
                    "",
                    file.name,
                    requestBody
                )

                var result: RequestResult<Boolean>? = null

                // Any exception from the call is swallowed and leaves result null, which is
                // handled the same way as an empty response body.
                try {
                    result = surveyStudioService.uploadFile(
                        multipartBody,
                        sessionId,
                        project.uniqueKey,
                        file.name
                    ).execute().body()
                } catch (_: Exception) {
                }

                // A null result keeps lastUploadAttemptResult null, so the photo stays in the
                // default filter for the next run and is counted toward a retry.
                if (result == null) {
                    failedToUploadCount++
                    Logger.error("Upload of file ${file.name} failed. Retry will be scheduled.")
                    photo.lastUploadAttemptResult = null
                    dataContext.photoDao.update(photo)
                    continue
                }

                // On success the photo row is removed; the interview is removed only if the
                // project setting asks for it and the interview still exists.
                if (result.errorCode == com.talrora.common.enums.ApiErrorCodes.None.value) {
                    photo.lastUploadAttemptResult = null
                    dataContext.photoDao.delete(photo)

                    if (project.immediatelyDeleteSentInterviews) {
                        if (dataContext.interviewDao.existsByUniqueKey(interview.id)) {
                            dataContext.interviewDao.delete(interview)
                            Logger.info("Interview ${interview.id} was deleted due to project settings.")
                        }
                    }

                    continue
                }

                // Saving the nonzero error code takes this photo out of later runs that are not
                // forced, and it is not counted as a failure, so it causes no retry.
                photo.lastUploadAttemptResult = result.errorCode
                dataContext.photoDao.update(photo)

                UploadFailedNotifier.showUploadFailedNotification(applicationContext)

                if (result.errorCode == com.talrora.common.enums.ApiErrorCodes.ProjectClosed.value) {
                    project.inactive = true

                    dataContext.projectDao.update(project)
                }

                Logger.error("Upload of file ${file.name} failed: error code ${result.errorCode}. Retry will NOT be scheduled.")
            }

            if (wl.isHeld) {
                wl.release()
            }

            // For example, with three photos where one hits a network failure and one gets an
            // error code, the count is 1 and the job retries, but only the first of those two is
            // picked up again.
            if (failedToUploadCount > 0) {
                Logger.warn("$failedToUploadCount photos were failed to upload. Rescheduling.")
                return Result.retry()
            }
            
            Logger.info("All photos uploaded successfully.")
            
            return Result.success()
        }
    }

    companion object {
        val tag: String = UploadPhotosWorker::class.java.simpleName

        private val LOCK = Any()

        private const val WAKE_LOCK_TIMEOUT = (1000 * 60 * 2).toLong()
    }
}
