package com.talrora.app.ui

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import com.talrora.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.net.InetSocketAddress
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class TestDeviceCapabilitiesActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open() = Robolectric.buildActivity(TestDeviceCapabilitiesActivity::class.java).setup().get()

    /** Presses a test's button and, where its dialog has one, Start/Continue; returns the dialog. */
    private fun runTest(activity: Activity, buttonId: Int, start: Boolean = true): AlertDialog {
        activity.findViewById<Button>(buttonId).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        if (start) dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** Runs the main looper until the dialog shows [text] (the tests post their results from other threads). */
    private fun AlertDialog.awaitMessage(text: String, seconds: Int) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!message().contains(text)) {
            check(System.currentTimeMillis() < end) { "Still \"${message()}\"" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun deviceInfoListsTheDeviceAndJudgesItsMemory() {
        val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(activityManager).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 1L shl 30 })

        val recycler = open().findViewById<RecyclerView>(R.id.devicePropertiesRecycler)
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1000, 2000)
        assertEquals(5, recycler.adapter!!.itemCount)
        val ram = recycler.findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals(app.getString(R.string.device_test_ram_size), ram.findViewById<TextView>(R.id.textViewKey).text)
        assertEquals("1 GB", ram.findViewById<TextView>(R.id.textViewValue).text)
        assertEquals(ContextCompat.getColor(app, R.color.negativeRed), ram.findViewById<TextView>(R.id.textViewValue).currentTextColor)
        assertEquals(View.VISIBLE, ram.findViewById<ImageView>(R.id.imageViewDescription).visibility)
        val manufacturer = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.GONE, manufacturer.findViewById<ImageView>(R.id.imageViewDescription).visibility)
    }

    @Test
    fun cameraGetsATempFileThroughTheFileProviderAndThePhotoIsShownThenDeleted() {
        val controller = Robolectric.buildActivity(TestDeviceCapabilitiesActivity::class.java).setup()
        runTest(controller.get(), R.id.testCameraButton)

        val capture = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.talrora.app.fileprovider", output.authority)
        val photo = app.cacheDir.listFiles { f -> f.name.startsWith("photo_") }!!.single()

        shadowOf(controller.get()).receiveResult(capture.intent, Activity.RESULT_OK, null)
        val shown = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shown.isShowing)
        assertEquals(app.getString(R.string.device_test_button_photo), shown.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())

        controller.pause().stop().destroy()
        assertFalse(photo.exists())
    }

    @Test
    fun geolocationOpensTheMapInTestMode() {
        val activity = open()
        activity.findViewById<Button>(R.id.testGeolocationButton).performClick()

        val map = shadowOf(activity).nextStartedActivity
        assertEquals(MapActivity::class.java.name, map.component!!.className)
        assertTrue(map.getBooleanExtra("com.talrora.app.CapabilityTest", false))
        assertTrue(map.getBooleanExtra("com.talrora.app.ShowMap", false))
    }

    @Test
    fun networkTestReachesTheServerOfTheSettingAndFailsAfterNineAttemptsWithoutIt() {
        val activity = open()
        val address = URL(app.getString(R.string.network_test_url))
        val server = HttpServer.create(InetSocketAddress(address.host, address.port), 0)
        server.createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
        server.start()
        try {
            runTest(activity, R.id.testNetworkButton, start = false)
                .awaitMessage(app.getString(R.string.device_test_network_test_success), 10)
        } finally {
            server.stop(0)
        }

        val dialog = runTest(activity, R.id.testNetworkButton, start = false)
        dialog.awaitMessage(app.getString(R.string.device_test_network_test_description, 2), 10)
        dialog.awaitMessage(app.getString(R.string.device_test_network_test_failed), 40)
    }

    @Test
    fun performanceTestGradesTheScriptEngine() {
        val dialog = runTest(open(), R.id.testPerformanceButton)
        dialog.awaitMessage(app.getString(R.string.device_test_performance_test_completed), 60)
        val grades = listOf(R.string.device_test_performance_test_high, R.string.device_test_performance_test_normal,
            R.string.device_test_performance_test_low).map { app.getString(it) }
        assertTrue(dialog.message(), grades.any { dialog.message().contains(it) })
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).visibility)
    }

    @Test
    fun audioTestRecordsThroughTheRecorderAndPlaysItBack() {
        val played = mutableListOf<DataSource>()
        ShadowMediaPlayer.setMediaInfoProvider { source: DataSource ->
            played.add(source)
            ShadowMediaPlayer.MediaInfo(2000, 0)
        }
        val dialog = runTest(open(), R.id.testAudioRecordingButton)
        dialog.awaitMessage(app.getString(R.string.device_test_audio_test_recording, 0), 5)
        dialog.awaitMessage(app.getString(R.string.device_test_audio_test_result_description), 20)
        assertEquals(1, played.size)
    }
}
