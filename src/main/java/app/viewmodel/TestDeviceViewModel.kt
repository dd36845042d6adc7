/*
 * Runs three device checks in the ViewModel's coroutine scope: a network reachability probe with
 * retries, a six-second microphone recording that is then played back, and a JavaScript sort
 * benchmark graded into four tiers. Each test does its blocking work on Dispatchers.Default and
 * posts every callback through a main-looper Handler, so callers receive results on the main
 * thread. The job of each running test is kept in a public field so callers can cancel it, and the
 * job's own finally block clears that field. The three tests share no state besides these fields
 * and can run independently.
 */
package app.viewmodel

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import audio.AudioRecorder
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import org.mozilla.javascript.ImporterTopLevel
import app.logging.Logger
import com.faendir.rhino_android.RhinoAndroidHelper
import java.net.URL
import java.net.HttpURLConnection
import com.talrora.app.R
import kotlin.math.min

class TestDeviceViewModel : ViewModel() {
    /**
     * Null when the test is not running; the finally block of the launched job resets it, so a
     * non-null value means the test is still in progress.
     */
    var networkJob: Job? = null
    var audioJob: Job? = null
    var performanceJob: Job? = null

    /**
     * Milliseconds allowed for the best 100-element run; at or above it the benchmark stops early.
     */
    private val failThresholdMs = 200
    /**
     * Milliseconds allowed for the best 1000-element run before the 10000-element stage is
     * skipped.
     */
    private val normalThresholdMs = 1000
    /**
     * Milliseconds for the best 10000-element run that separates Normal from High.
     */
    private val lowThresholdMs = 5000

    /**
     * The array length is not written in the script; it comes from the arraySize variable placed
     * in the Rhino scope before each stage.
     */
    private val benchmarkScript = """
        var arr = [];
        for (var i = 0; i < arraySize; i++) {
          arr.push(Math.random());
        }
        arr.sort();
    """.trimIndent()

    /**
     * Repeatedly tries to open a connection to the URL from string resources until one attempt
     * connects or the attempt counter passes 9. Exactly one of onSuccess or onFailure is posted,
     * unless the job is cancelled first.
     */
    fun testNetwork(
        onProgress: (Int) -> Unit,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        networkJob = viewModelScope.launch(Dispatchers.Default) {
            val mainHandler = Handler(Looper.getMainLooper())
            var counter = 1
            val appContext: Context by DI.global.instance()
            try {
                while (true) {
                    // Thread.sleep and the blocking connect do not react to cancellation, so
                    // isActive is checked by hand and the exception sends control to the logging
                    // catch below.
                    if (!isActive) throw CancellationException()

                    if (counter > 9) {
                        mainHandler.post {
                            onFailure()
                        }
                        return@launch
                    } else {
                        mainHandler.post {
                            // The counter is advanced inside the posted block, so the increment
                            // happens on the main thread.
                            onProgress(counter++)
                        }
                    }

                    try {
                        (URL(appContext.getString(R.string.network_test_url)).openConnection() as HttpURLConnection).let {
                            try {
                                it.requestMethod = "GET"
                                it.connectTimeout = 3000
                                // Success only requires connect() to return without throwing; no
                                // response code is read.
                                it.connect()
                            } finally {
                                it.disconnect()
                            }
                        }

                        mainHandler.post {
                            onSuccess()
                        }
                        return@launch
                    } catch (exception: Exception) {
                        // Wait before the next connection attempt
                        Thread.sleep(3000)
                    }
                }
            } catch (exception: CancellationException) {
                Logger.log("Network test job has been cancelled")
            } finally {
                networkJob = null
            }
        }
    }

    /**
     * Records for six one-second ticks, stops, plays the file back and reports up to six playback
     * ticks, then reports onComplete(true). Any non-cancellation error reports onComplete(false)
     * instead.
     */
    fun testAudioRecording(
        context: Context,
        onRecordingProgress: (Int) -> Unit,
        onPlaybackProgress: (Int) -> Unit,
        onComplete: (Boolean) -> Unit
    ) {
        audioJob = viewModelScope.launch(Dispatchers.Default) {
            val mainHandler = Handler(Looper.getMainLooper())

            val recorder = AudioRecorder(context, createTempDir())

            val mediaPlayer = MediaPlayer()

            try {
                var counter = 0

                val outputFile = recorder.startRecording()

                // Six ticks of one second give roughly six seconds of audio; cancellation is
                // checked before each tick.
                while (counter < 6) {
                    if (isActive) {
                        mainHandler.post {
                            onRecordingProgress(counter++)
                        }
                        Thread.sleep(1000)
                    } else throw CancellationException()
                }

                recorder.stopRecording()

                if (isActive) {
                    mediaPlayer.setDataSource(outputFile?.absolutePath)
                    mediaPlayer.prepare()
                    mediaPlayer.start()
                } else throw CancellationException()

                var playbackCounter = 0

                while (playbackCounter < 6) {
                    if (!isActive) throw CancellationException()
                    // Leaves the loop early when playback ends before six ticks.
                    if (!mediaPlayer.isPlaying) break

                    // The child coroutine belongs to audioJob, so it is cancelled along with it.
                    launch(Dispatchers.IO) {
                        mainHandler.post {
                            onPlaybackProgress(playbackCounter++)
                        }
                    }

                    Thread.sleep(1000)
                }

                launch(Dispatchers.IO) {
                    mainHandler.post {
                        onComplete(true)
                    }
                }

                // Playback is stopped after the progress loop even if the clip has not finished.
                mediaPlayer.stop()
            } catch (exception: CancellationException) {
                Logger.log("Audio test job has been cancelled")
            } catch (exception: Exception) {
                launch(Dispatchers.IO) {
                    mainHandler.post {
                        onComplete(false)
                    }
                }
            } finally {
                audioJob = null
                // close and stop are wrapped separately so a failure in one does not skip the
                // other or release(). stop throws if the player never reached a started or
                // prepared state.
                try {
                    recorder.close()
                } catch (exception: Exception) {
                }
                try {
                    mediaPlayer.stop()
                } catch (exception: Exception) {
                }
                // release runs on every path so the native player is freed.
                mediaPlayer.release()
            }
        }
    }

    /**
     * Times the sort script in stages of growing size. Each stage keeps its fastest run, and a
     * stage runs only if the previous stage met its threshold. The result is then graded into a
     * TestResult. Errors other than cancellation end the job without calling onComplete.
     */
    fun testPerformance(
        onComplete: (TestResult) -> Unit
    ) {
        performanceJob = viewModelScope.launch(Dispatchers.Default) {
            val mainHandler = Handler(Looper.getMainLooper())

            try {
                val appContext: Context by DI.global.instance()
                val rhinoContext = RhinoAndroidHelper(appContext).enterContext()
                // Level -1 makes Rhino interpret the script instead of compiling it.
                rhinoContext.optimizationLevel = -1
                rhinoContext.languageVersion = org.mozilla.javascript.Context.VERSION_ES6

                //Initializing rhino functions and fixtures
                val scope = ImporterTopLevel(rhinoContext)
                scope.put("arraySize", scope, 100)

                // A stage that is skipped keeps Long.MAX_VALUE, which makes it fail its check in
                // the grading below.
                var smallArrayBenchmark = Long.MAX_VALUE
                var mediumArrayBenchmark = Long.MAX_VALUE
                var largeArrayBenchmark = Long.MAX_VALUE

                //Benchmark on small array size
                repeat(10) {
                    if (isActive) {
                        val startTime = System.currentTimeMillis()
                        rhinoContext.evaluateString(
                            scope,
                            benchmarkScript,
                            "<func>",
                            1,
                            null
                        )
                        // Taking the minimum of ten runs reduces the effect of one-off pauses.
                        smallArrayBenchmark =
                            min(smallArrayBenchmark, System.currentTimeMillis() - startTime)
                    } else
                        throw CancellationException()
                }

                // A best time of exactly 200 ms skips the medium stage. The grading then sees a
                // small time that is not above 200 but a medium time of MAX_VALUE, which gives
                // Low.
                if (smallArrayBenchmark < failThresholdMs) {
                    scope.put("arraySize", scope, 1000)

                    repeat(5) {
                        //Medium array benchmark
                        if (isActive) {
                            val startTime = System.currentTimeMillis()
                            rhinoContext.evaluateString(
                                scope,
                                benchmarkScript,
                                "<func>",
                                1,
                                null
                            )
                            mediumArrayBenchmark =
                                min(mediumArrayBenchmark, System.currentTimeMillis() - startTime)
                        } else
                            throw CancellationException()
                    }

                    if (mediumArrayBenchmark < normalThresholdMs) {
                        scope.put("arraySize", scope, 10000)

                        repeat(3) {
                            //Big array benchmark
                            if (isActive) {
                                val startTime = System.currentTimeMillis()
                                rhinoContext.evaluateString(
                                    scope,
                                    benchmarkScript,
                                    "<func>",
                                    1,
                                    null
                                )
                                largeArrayBenchmark =
                                    min(largeArrayBenchmark, System.currentTimeMillis() - startTime)
                            } else
                                throw CancellationException()
                        }
                    }
                }

                Logger.log("Performance test completed. Results are: $smallArrayBenchmark, $mediumArrayBenchmark, $largeArrayBenchmark")

                // Example: best times of 50, 400 and 6000 ms pass the first two checks and fail
                // the last, which gives Normal. Times of 50, 400 and 3000 ms give High.
                val testResult =
                    if (smallArrayBenchmark > failThresholdMs)
                        TestResult.Failed
                    else if (mediumArrayBenchmark > normalThresholdMs)
                        TestResult.Low
                    else if (largeArrayBenchmark > lowThresholdMs)
                        TestResult.Normal
                    else
                        TestResult.High

                mainHandler.post {
                    onComplete(testResult)
                }
            } catch (exception: CancellationException) {
                Logger.log("Performance test job has been cancelled.")
            } catch (exception: Exception) {
            } finally {
                performanceJob = null
                // The try block never suspends, so exit runs on the same thread that entered the
                // Rhino context.
                org.mozilla.javascript.Context.exit()
            }
        }
    }

    /**
     * Tiers ordered from slowest to fastest device.
     */
    enum class TestResult {
        Failed,
        Low,
        Normal,
        High
    }
}
