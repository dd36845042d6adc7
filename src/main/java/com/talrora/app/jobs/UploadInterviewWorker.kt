/*
 * Uploads unsent interviews as JSON one at a time under a class-wide lock, using dependencies
 * resolved lazily from the global DI container. Each response either counts as a transient
 * failure, marks the interview uploaded, or stores a server error code that unforced runs will
 * skip. A ProjectClosed code marks the project inactive. Projects whose server copy changed after
 * the local one are collected during the loop, written back with status 1 afterwards, and named in
 * a toast. Transient failures end the run with failure, not retry.
 */
package com.talrora.app.jobs

import android.content.Context
import android.os.Handler
import android.widget.Toast
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.talrora.app.model.jsonForUpload
import com.talrora.app.network.results.UploadInterviewRequestResult
import com.talrora.common.enums.ApiErrorCodes
import com.talrora.dal.entities.Project
import com.talrora.dal.database.IDataContext
import app.logging.Logger
import app.survey.api.SurveyStudioService as ISurveyStudioService
import app.notifications.UploadFailedNotifier
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import api.request.UploadInterviewRequestParameters
import settings.ISettingsManager
import ru.siisltd.surveystudio.R
import java.io.IOException

class UploadInterviewWorker(context: Context, workerParams: WorkerParameters) :
	Worker(context, workerParams) {

	companion object {
		val tag: String
			get() = TAG

		private val TAG = UploadInterviewWorker::class.java.simpleName

		private val LOCK = Object()
	}

	/**
	 * The three services are resolved on first use inside doWork, not when the worker is built.
	 */
	private val mDataContext by DI.global.instance<IDataContext>()
	private val mSettingsManager by DI.global.instance<ISettingsManager>()
	private val mSurveyStudioService by DI.global.instance<ISurveyStudioService>()

	override fun doWork(): Result {

		synchronized(LOCK) {
			val sessionId = mSettingsManager.sessionId

			// A blank session id is handled the same as null and ends the work as failed.
			if (sessionId == null || sessionId.isBlank()) {
				Logger.warn("Session ID was null. Failed to upload interviews.")
				return Result.failure()
			}

			val isForced = inputData.getBoolean("force_retry_failed", false)
			var interviews = mDataContext.interviewDao.getAllByUploadState(false)
			if (!isForced) {
				interviews = interviews.filter { it.lastUploadAttemptResult == null }
			}

			Logger.info("Starting to upload interviews. There are ${interviews.size} pending interviews.")

			var count = 0

			val outdatedSurveys = arrayListOf<Project>()

			for (interview in interviews) {
				// Interviews whose project is gone are skipped untouched, so they remain pending
				// for later runs.
				val projectDb = mDataContext.projectDao.getById(interview.projectId) ?: continue

				// Only IOException is caught; any other exception leaves doWork uncaught.
				val surveyStudioRequestResult = try {
					mSurveyStudioService.uploadInterview(
						UploadInterviewRequestParameters(
							sessionId,
							projectDb.uniqueKey,
							mSettingsManager.appInstallationId,
							interview.jsonForUpload
						)
					).execute().body()
				} catch (e: IOException) {
					Logger.warn("Interview ${interview.id} upload request failed: ${e.message}")
					null
				}

				if (surveyStudioRequestResult == null) {
					count++
					Logger.warn("Interview ${interview.id} failed to upload: response was null. Retry will be scheduled.")
					// Clearing the result keeps the interview in the set picked by the next
					// unforced run.
					interview.lastUploadAttemptResult = null
					mDataContext.interviewDao.update(interview)
					continue
				}

				if (surveyStudioRequestResult.errorCode == ApiErrorCodes.None.value) {

					interview.lastUploadAttemptResult = null
					mDataContext.interviewDao.saveUploaded(interview)

					val requestResult =
						surveyStudioRequestResult.result
					if (requestResult != null) {
						// For example, a local lastChanged of 5 and a server value of 7 marks the
						// project outdated.
						if (projectDb.lastChanged < requestResult.lastChanged) {
							// Several interviews of one project add that project only once,
							// compared by id.
							if (outdatedSurveys.none { it.id == projectDb.id }) {
								outdatedSurveys.add(projectDb)
							}
						}
					}

					Logger.info("Interview ${interview.id} successfully uploaded.")

					if (projectDb.immediatelyDeleteSentInterviews && mDataContext.interviewDao.existsByUniqueKey(
							interview.id
						)
					) {
						mDataContext.interviewDao.delete(interview)
						Logger.info("Interview ${interview.id} is now completely uploaded and was deleted due to project settings.")
					}

					continue
				}

				interview.lastUploadAttemptResult = surveyStudioRequestResult.errorCode
				mDataContext.interviewDao.update(interview)
				UploadFailedNotifier.showUploadFailedNotification(applicationContext)

				if (surveyStudioRequestResult.errorCode == ApiErrorCodes.ProjectClosed.value) {
					projectDb.inactive = true
					mDataContext.projectDao.update(projectDb)
				}

				Logger.warn(
					"Interview ${interview.id} failed to upload: error code ${surveyStudioRequestResult.errorCode}." +
						" Retry will NOT be scheduled."
				)
			}

			if (outdatedSurveys.isNotEmpty()) {
				for (s in outdatedSurveys) {
					s.status = 1
				}
				// The outdated projects are written back through insertAll after their status
				// changes to 1.
				mDataContext.projectDao.insertAll(outdatedSurveys)
				val surveyTitles = outdatedSurveys.joinToString(", ") { it.title }

				// doWork runs off the main thread, so the toast is posted to a handler on the main
				// looper.
				Handler(applicationContext.mainLooper).post {
					Toast.makeText(
						applicationContext,
						String.format(
							applicationContext.getString(R.string.request_error_surveys_outdated),
							surveyTitles
						),
						Toast.LENGTH_LONG
					).show()
				}
			}

			// Result.failure tells WorkManager not to rerun this request; interviews with a
			// cleared result are still picked up by the next run.
			if (count > 0) {
				Logger.error("$count interviews were failed to upload. Rescheduling task to retry uploading.")
				return Result.failure()
			}

			Logger.info("All interviews uploaded successfully.")

			return Result.success()
		}
	}

}
