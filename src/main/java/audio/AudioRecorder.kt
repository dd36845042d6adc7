/*
 * Records microphone audio into AMR-WB files in a temp directory through one MediaRecorder that is
 * reset and reconfigured for each file. startRecording and stopRecording are synchronized on the
 * instance and share the recording flag and currentFile. A stop can append the just-finished
 * fragment onto an earlier file, so separate takes end up in one file. checkAvailability
 * test-records a throwaway file with growing waits. close stops any recording and releases the
 * recorder, after which it can't be reused.
 */
package audio

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import app.logging.Logger
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class AudioRecorder(
    context: Context,
    private val tempDirectory: File
) : Closeable {

    /**
     * True only between a successful start() and the next stopRecording, and guarded by the
     * instance lock in both.
     */
    private var recording: Boolean = false
    private var currentFile: File? = null

    /**
     * The Context constructor exists only from API 31 (S); older releases use the no-argument one.
     */
    private val mediaRecorder: MediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else MediaRecorder()

    private fun prepareRecorder(file: File) {
        mediaRecorder.run {
            try {
                // reset returns the recorder to its idle state, so it can be configured again
                // after an earlier recording or a failed prepare.
                reset()
            } catch (ex: Exception) {
                // a failed reset is ignored
            }
            // MediaRecorder requires this order: source, then format, then encoder and output
            // file, then prepare.
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AMR_WB)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB)
            setOutputFile(file.absolutePath)
            prepare()
        }
    }

    private fun mergeFiles(firstFile: File, secondFile: File): File {
        if (!firstFile.exists()) {
            Logger.error("Merge failed: First audio fragment \"${firstFile.name}\" does not exist!")
            // The second fragment is returned untouched and is not deleted.
            return secondFile
        }
        Logger.info("Merging audio files: \"${firstFile.name}\" and \"${secondFile.name}\".")
        FileOutputStream(firstFile, true).use { firstFileOutputStream ->
            // both fragments start with a header: keep the first file's one and skip the 9-byte header of the second
            secondFile.inputStream().use { secondFileInputStream ->
                secondFileInputStream.skip(9L)
                secondFileInputStream.copyTo(firstFileOutputStream)
            }
        }

        Logger.info("Merge succeeded. Removing second fragment \"${secondFile.name}\".")
        secondFile.delete()

        return firstFile
    }

    fun checkAvailability(waitTime: Long = 100L, attempt: Int = 1): Boolean {
        val tempFile = File(tempDirectory, "${UUID.randomUUID()}.amr")
        try {
            prepareRecorder(tempFile)
            mediaRecorder.start()
            Thread.sleep(waitTime)
            mediaRecorder.stop()
            mediaRecorder.reset()

            Logger.info("Audio recorder availability check succeeded.")

            return true
        }catch (runtime: RuntimeException) {
            Logger.warn("Audio recorder failed to record any data. Wait time: ${waitTime}}ms. Current attempt: $attempt.")
            if (attempt < 5) {
                return checkAvailability(waitTime + 200L, attempt + 1)
            } else {
                Logger.error(runtime, "All attempts were failed - assuming it is not available.")
            }
            return false
        } catch (ex: Exception) {
            Logger.error(ex, "Audio recorder is not available.")
        } finally {
            tempFile.delete()
        }
        return false
    }

    override fun close() {
        Logger.info("Closing audio recorder.")
        stopRecording()
        currentFile = null
        mediaRecorder.release()
    }

    fun isRecording() = recording

    fun startRecording(): File? {
        synchronized(this) {
            if (!recording) {
                val fileName = "${UUID.randomUUID()}.amr"
                val file = File(tempDirectory, fileName)
                currentFile = file
                Logger.info("Starting audio recorder. File name: $fileName")

                try {
                    prepareRecorder(file)
                    mediaRecorder.start()
                    recording = true
                    return file
                } catch (ex: Exception) {
                    Logger.error(ex, "Failed to start audio recorder.")
                    return null
                }
            }
        }
        return null
    }

    fun stopRecording(file: File? = null) {
        synchronized(this) {
            if (recording) {
                Logger.info("Stopping audio recorder for file ${currentFile?.name}.")
                try {
                    mediaRecorder.stop()
                } catch (ex: Exception) {
                    Logger.error(ex, "Failed to stop audio recorder.")
                } finally {
                    // Cleared even when stop throws, which MediaRecorder does when too little
                    // audio was captured, so a later start isn't blocked.
                    recording = false
                }

                val _currentFile = currentFile
                // Example: start returns A, stop, start returns B, then stopRecording(A) appends B
                // to A and deletes B, so A holds the whole recording.
                if (file != null && _currentFile != null && file.name != _currentFile.name) {
                    mergeFiles(file, _currentFile)
                }
            }
        }
    }
}
