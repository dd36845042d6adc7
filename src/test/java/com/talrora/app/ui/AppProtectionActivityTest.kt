package com.talrora.app.ui

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.databinding.ActivityAppProtectionBinding
import com.talrora.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bindInstance
import org.kodein.di.conf.global
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import protection.ProtectionConfig
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class AppProtectionActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The protection setting's time server, pointed at [port] of this machine. */
    private fun useTimeServer(port: Int) {
        val config = ProtectionConfig(app, "127.0.0.1:$port")
        DI.global.addConfig { bindInstance { config } }
    }

    /** Presses Sync and runs the main looper until a dialog shows; returns its message. */
    private fun sync(binding: ActivityAppProtectionBinding): android.app.AlertDialog {
        val before = ShadowDialog.getLatestDialog()
        binding.actionButton.performClick()
        val end = System.currentTimeMillis() + 15_000
        while (ShadowDialog.getLatestDialog() === before) {
            check(System.currentTimeMillis() < end) { "No dialog" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return ShadowDialog.getLatestDialog() as android.app.AlertDialog
    }

    private fun android.app.AlertDialog.message() = findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun syncAgainstTheTimeServerShowsTheDifferenceAndAnInaccurateClockLeadsToTheDateSettings() {
        val server = DatagramSocket(0, InetAddress.getLoopbackAddress())
        // This machine's time server, its clock 60 s behind the device.
        thread {
            val request = DatagramPacket(ByteArray(48), 48)
            server.receive(request)
            val response = ByteArray(48)
            val seconds = System.currentTimeMillis() / 1000 - 60 + 2_208_988_800L
            for (offset in listOf(32, 40)) for (i in 0 until 4) response[offset + i] = (seconds shr (24 - 8 * i)).toByte()
            server.send(DatagramPacket(response, 48, request.socketAddress))
        }
        useTimeServer(server.localPort)
        ProtectionConfig(app, "").adminEnabled = true

        val activity = Robolectric.buildActivity(AppProtectionActivity::class.java, Intent(app, AppProtectionActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val binding = DataBindingUtil.getBinding<ActivityAppProtectionBinding>(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        assertEquals(app.getString(R.string.protection_device_administrator_granted), binding.versionLabel.text.toString())
        assertEquals(app.getString(R.string.protection_time_synchronization_failed), binding.detailText.text.toString())
        assertEquals(app.getString(R.string.protection_time_delta_unknown), binding.valueLabel.text.toString())

        val inaccurate = sync(binding)
        server.close()
        assertEquals(app.getString(R.string.protection_incorrect_device_time), inaccurate.message())
        assertFalse(shadowOf(inaccurate).isCancelable)
        assertEquals(app.getString(R.string.protection_time_synchronization_ok), binding.detailText.text.toString())
        assertEquals(ContextCompat.getColor(app, R.color.positiveGreen), binding.detailText.currentTextColor)
        val difference = (58..62).map { app.resources.getQuantityString(R.plurals.protection_time_delta_value, it, it) }
        assertTrue(binding.valueLabel.text.toString(), binding.valueLabel.text.toString() in difference)
        assertEquals(ContextCompat.getColor(app, R.color.negativeRed), binding.valueLabel.currentTextColor)
        inaccurate.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // No time server answers: the sync is reported failed.
        useTimeServer(DatagramSocket(0).use { it.localPort })
        assertEquals(app.getString(R.string.protection_sync_time_failed), sync(binding).message())
    }
}
