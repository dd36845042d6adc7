/*
 * Uploads pending audio recordings one at a time as multipart files, running under a class-wide
 * lock so overlapping runs in the same process take turns, and holding a partial wake lock while
 * it works. Records whose file, interview or project is gone are deleted from the database.
 * Network errors and empty bodies are counted and make the run end with a retry, while a server
 * error code is stored on the record so later unforced runs skip it. On success the interview may
 * be deleted, depending on a project setting.
 */
package com.talrora.app.jobs

import android.content.Context
import android.os.PowerManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.talrora.common.enums.ApiErrorCodes
import com.talrora.dal.database.IDataContext
import app.logging.Logger
import app.survey.api.SurveyStudioService as ISurveyStudioService
import app.notifications.UploadFailedNotifier
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import settings.ISettingsManager
import java.io.File

class UploadAudioWorker(context: Context, workerParams: WorkerParameters) :
	Worker(context, workerParams) {

	companion object {
		val tag: String
			get() = TAG

		private val TAG = UploadAudioWorker::class.java.simpleName

		private val LOCK = Object()
	}

	override fun doWork(): Result {
		synchronized(LOCK) {

			val powerManager =
				applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
			val wakeLock = powerManager.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK,
				UploadAudioWorker::class.java.name
			)

			// 2 * 60 * 1000 = 120000 ms, so the system drops the lock after two minutes even if no
			// release call is reached.
			wakeLock.acquire(2 * 60 * 1000L)

			val settingsManager by DI.global.instance<ISettingsManager>()
			val sessionId = settingsManager.sessionId

			if (sessionId != null) {

				val surveyStudioService by DI.global.instance<ISurveyStudioService>()
				val dataContext by DI.global.instance<IDataContext>()

				val isForced = inputData.getBoolean("force_retry_failed", false)
				var aRecords = dataContext.audioRecordDao.getUnuploaded()
				// Without the flag, records that already hold a server error code are left out; a
				// forced run retries them too.
				if (!isForced) {
					aRecords = aRecords.filter { it.lastUploadAttemptResult == null }
				}

				var count = 0
				Logger.info("Starting to upload ${aRecords.size} audio record(s).")

				for (audioRecord in aRecords) {

					val interview = dataContext.interviewDao.getByUniqueKey(audioRecord.interviewId)
					// When the interview is missing, -1L is looked up instead, and the null check
					// below catches the missing interview.
					val project = dataContext.projectDao.getById(interview?.projectId ?: -1L)

					val aFile = File(audioRecord.fileAbsolutePath)

					if (!aFile.exists() || project == null || interview == null) {
						Logger.warn("Audio record file or related interview or project was not found. Removing audio record from database.")
						dataContext.audioRecordDao.delete(audioRecord)
						continue
					}

					Logger.info("Uploading audio record ${aFile.name}.")

					// No media type is given, so the part goes out as raw bytes.
					val requestBody = RequestBody.create(null, aFile)
					val multiPartBody = MultipartBody.Part.createFormData("", aFile.name, requestBody)

					val surveyStudioRequestResult = try {
						surveyStudioService.uploadFile(
							multiPartBody,
							sessionId,
							project.uniqueKey,
							aFile.name
						)
							.execute().body()
					} catch (e: Exception) {
						null
					}

					// произошла какая-то ошибка при аплоаде
					if (surveyStudioRequestResult == null) {
						// Each transient failure adds one to the count that later decides between
						// retry and success.
						count++
						Logger.warn("Upload of file ${aFile.name} failed. Retry will be scheduled.")
						// Clearing the result keeps the record eligible for the next unforced run.
						audioRecord.lastUploadAttemptResult = null
						dataContext.audioRecordDao.update(audioRecord)
						continue
					}

					// аплоад прошел успешно!
					if (surveyStudioRequestResult.errorCode == ApiErrorCodes.None.value) {
						audioRecord.lastUploadAttemptResult = null
						dataContext.audioRecordDao.save(audioRecord)

						// The existence check by unique key comes first, so the delete only runs
						// for an interview still in the database.
						if (project.immediatelyDeleteSentInterviews && dataContext.interviewDao.existsByUniqueKey(
								interview.id
							)
						) {
							dataContext.interviewDao.delete(interview)
							Logger.info("Interview ${interview.id} was deleted due to project settings.")
						}

						continue
					}

					// не прошло - что поделать...
					audioRecord.lastUploadAttemptResult = surveyStudioRequestResult.errorCode
					dataContext.audioRecordDao.update(audioRecord)
					UploadFailedNotifier.showUploadFailedNotification(applicationContext)

					// A closed project is marked inactive locally in addition to storing the error
					// code.
					if (surveyStudioRequestResult.errorCode == ApiErrorCodes.ProjectClosed.value) {
						project.inactive = true
						dataContext.projectDao.update(project)
					}
					Logger.warn(
						"Upload of file ${aFile.name} failed: error code ${surveyStudioRequestResult.errorCode}." +
							" Retry will NOT be scheduled."
					)
				}

				// Released before either return so the lock is not held until its timeout.
				if (wakeLock.isHeld) {
					wakeLock.release()
				}

				// One failed record is enough for the whole run to return retry, and WorkManager
				// runs the worker again later.
				if (count > 0) {
					Logger.error("$count audio records were failed to upload. Rescheduling task to retry uploading.")
					return Result.retry()
				}

				Logger.info("All audio records uploaded successfully.")

				return Result.success()
			} else {
				Logger.error("Unable to start records upload. Session id is NULL.")
				if (wakeLock.isHeld) {
					wakeLock.release()
				}
				// A missing session id ends with retry, so upload is attempted again once
				// WorkManager reschedules it.
				return Result.retry()
			}

		}
	}


}
