/*
 * Records audio through one shared VoiceRecorder into files under an "audio" folder in app
 * storage. It keeps one file per question number plus one survey-wide file. Question and survey
 * recordings share the recorder, so any start is refused while a recording runs, and both getters
 * stop a running recording before they return a file. Survey time is summed across start/stop
 * segments into elapsedMillis. close deletes the whole folder, including saved copies.
 */
package app.interview

import android.content.Context
import audio.AudioRecorder as VoiceRecorder
import com.talrora.app.surveylogic.exceptions.FatalSurveyException
import androidx.collection.LongSparseArray
import app.logging.Logger
import ru.siisltd.surveystudio.R
import java.io.Closeable
import java.io.File
import java.io.IOException

class AudioRecorder(context: Context) : Closeable {

    private val audioDir = File(context.filesDir, "audio")
    private val recorder: VoiceRecorder = VoiceRecorder(context, audioDir)
    /**
     * Maps each question number to its recording file; the first file stored for a number stays
     * until saveQuestionFile replaces it.
     */
    private val questionFiles = LongSparseArray<File>()
    private var surveyFile: File? = null
    private var questionId: Long? = null
    /**
     * Start time of the running survey segment, or 0 when there is none; only the survey
     * start/stop pair sets and clears it.
     */
    private var segmentStartMillis: Long = 0
    private var accumulatedMillis: Long = 0

    /**
     * An existing folder is reused; a missing folder that cannot be created aborts construction
     * with a FatalSurveyException.
     */
    init {
        if (!audioDir.exists() && !audioDir.mkdir()) {
            throw FatalSurveyException(R.string.common_error)
        }
    }

    /**
     * Adds the live segment to the finished ones: with 5000 ms accumulated and a segment started
     * 2000 ms ago, this reads 7000.
     */
    val elapsedMillis: Long
        get() = if (recorder.isRecording() && segmentStartMillis != 0L) {
            accumulatedMillis + (System.currentTimeMillis() - segmentStartMillis)
        } else {
            accumulatedMillis
        }

    override fun close() {
        recorder.close()

        audioDir.deleteRecursively()
    }

    val isAvailable: Boolean
        get() = recorder.checkAvailability()

    fun setAccumulatedMillis(millis: Long) {
        accumulatedMillis = millis
    }

    fun getQuestionFile(questionNumber: Long): File? {
        if (recorder.isRecording()) {
            stopQuestionRecording()
        }

        return questionFiles.get(questionNumber, null)
    }

    fun getSurveyFile(): File? {
        if (recorder.isRecording()) {
            stopSurveyRecording()
        }

        return surveyFile
    }

    @Throws(IOException::class)
    fun saveQuestionFile(questionNumber: Long, file: File): File {
        val persistentFile = File(audioDir, file.name)
        file.copyTo(persistentFile, overwrite = true)

        questionFiles.put(questionNumber, persistentFile)

        return persistentFile
    }

    @Throws(IOException::class)
    fun saveSurveyFile(file: File): File {
        val persistentFile = File(audioDir, file.name)
        file.copyTo(persistentFile, overwrite = true)

        surveyFile = persistentFile

        return persistentFile
    }

    fun startQuestionRecording(questionNumber: Long) {
        if (recorder.isRecording()) {
            Logger.warn("Can't start Q${questionNumber} audio recording: recording is already running.")
            return
        } else {
            Logger.info("Trying to start Q${questionNumber} audio recording...")
        }

        val file = recorder.startRecording() ?: return
        questionId = questionNumber

        // Later starts for the same number keep the first stored file, and stopQuestionRecording
        // hands that file to stopRecording.
        if (!questionFiles.containsKey(questionNumber)) {
            questionFiles.put(questionNumber, file)
        }
    }

    fun startSurveyRecording() {
        if (recorder.isRecording()) {
            return
        } else {
            Logger.info("Trying to start survey audio recording...")
        }

        val file = recorder.startRecording() ?: return
        segmentStartMillis = System.currentTimeMillis()

        if (surveyFile == null) {
            surveyFile = file
        }
    }

    fun stopQuestionRecording() {
        if (!recorder.isRecording()) {
            Logger.warn("Can't stop question audio recording: recording is not running.")
            return
        }

        val questionId = questionId
        val file = if (questionId != null) {
            questionFiles.get(questionId, null)
        } else null
        this.questionId = null

        Logger.info("Stopping Q${questionId} audio recording...")
        recorder.stopRecording(file)
    }

    fun stopSurveyRecording() {
        if (!recorder.isRecording()) {
            Logger.warn("Can't stop survey audio recording: recording is not running.")
            return
        }

        // Folding the segment into the total and zeroing the start keeps elapsedMillis from
        // counting it twice after the stop.
        if (segmentStartMillis != 0L) {
            accumulatedMillis += System.currentTimeMillis() - segmentStartMillis
        }
        segmentStartMillis = 0

        Logger.info("Stopping survey audio recording...")
        recorder.stopRecording(surveyFile)
    }
}
