package app.interview

import android.content.Context
import com.talrora.app.model.calculateMainExpression
import com.talrora.app.model.getQuestion
import com.talrora.app.model.resetAllAnswers
import com.talrora.dal.entities.AudioRecord
import com.talrora.dal.entities.CounterInterview
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Photo
import com.talrora.dal.database.IDataContext
import app.logging.Logger
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import survey.table.LocationMonitor
import java.io.File
import java.util.UUID

/**
 * Stores a finished or suspended interview on the device: its files go to the project's save
 * folder, its row to the interviews table. A finished interview also gets its audio and photo
 * rows (which the upload workers send) and its counter hits; a suspended one keeps its photos as
 * picked and its files wait in the folder until the interview is resumed and finished.
 */
object InterviewSaver {

    fun save(
        interview: Interview,
        questionIds: LongArray?,
        audioRecorder: AudioRecorder,
        locationProvider: LocationMonitor,
        saveDir: File
    ) {
        val dataContext: IDataContext by DI.global.instance()
        val context: Context by DI.global.instance()
        saveDir.mkdirs()

        // The questions postprocessing marked for cleanup lose their answers.
        questionIds?.forEach { interview.getQuestion(it)?.resetAllAnswers(true) }

        interview.endTime = System.currentTimeMillis() / 1000
        locationProvider.lastLocation?.let {
            interview.latitude = it.latitude
            interview.longitude = it.longitude
        }
        if (locationProvider.address != null) interview.address = locationProvider.address
        interview.locationSpoofingStatus = locationProvider.spoofingStatus

        val files = ArrayList<File>()
        audioRecorder.getSurveyFile()?.let { file ->
            interview.surveyRecordingDuration = audioRecorder.elapsedMillis
            copyInto(file, saveDir)?.let {
                interview.recordFileName = it.name
                files.add(it)
            }
        }
        for (question in interview.questions) {
            val file = audioRecorder.getQuestionFile(question.questionNumber) ?: continue
            copyInto(file, saveDir)?.let {
                question.recordFileName = it.name
                files.add(it)
            }
        }

        val photos = ArrayList<File>()
        if (!interview.isSuspended) {
            for (question in interview.questions) {
                // Picked images are content or file uris; they are copied so that they stay
                // readable until they are uploaded.
                question.attachments.clear()
                for (image in question.selectedImages) {
                    val photo = File(saveDir, UUID.randomUUID().toString() + ".jpg")
                    try {
                        context.contentResolver.openInputStream(image.uri)?.use { input ->
                            photo.outputStream().use { input.copyTo(it) }
                        } ?: continue
                    } catch (ex: Exception) {
                        Logger.error(ex, "Failed to copy image ${image.uri} of Q${question.questionNumber}.")
                        continue
                    }
                    question.attachments.add(photo.name)
                    photos.add(photo)
                }
                question.signatureFileName?.let { name ->
                    val signature = File(context.filesDir, name)
                    if (signature.exists()) photos.add(signature)
                }
            }
        }

        dataContext.interviewDao.save(interview)
        Logger.info("Interview ${interview.id} saved (suspended = ${interview.isSuspended}, result = ${interview.result}).")
        if (interview.isSuspended) return

        for (file in files) {
            dataContext.audioRecordDao.insert(AudioRecord(fileAbsolutePath = file.absolutePath, interviewId = interview.id))
        }
        for (file in photos) {
            dataContext.photoDao.insert(Photo(fileAbsolutePath = file.absolutePath, interviewId = interview.id))
        }
        if (!interview.isTesting) {
            for (counter in interview.counters) {
                try {
                    if (!counter.calculateMainExpression(interview)) continue
                } catch (ex: Exception) {
                    Logger.error(ex, "Failed to calculate counter \"${counter.name}\".")
                    continue
                }
                val counterInterview = CounterInterview()
                counterInterview.counterId = counter.tableId
                counterInterview.interviewId = interview.id
                dataContext.counterInterviewDao.insert(counterInterview)
            }
        }
    }

    /**
     * Files already in the folder (a resumed interview's recording) stay where they are.
     */
    private fun copyInto(file: File, dir: File): File? {
        if (!file.exists()) return null
        val target = File(dir, file.name)
        if (target.absolutePath != file.absolutePath) file.copyTo(target, overwrite = true)
        return target
    }
}
