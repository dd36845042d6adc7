package app.viewmodel

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bindInstance
import org.kodein.di.conf.global
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import protection.ProtectionConfig
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class TimeSynchronizationViewModelTest {

    private fun useTimeServer(port: Int) {
        val config = ProtectionConfig(RuntimeEnvironment.getApplication(), "127.0.0.1:$port")
        DI.global.addConfig { bindInstance { config } }
    }

    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun syncFindsAClockAMinuteAheadInaccurateAndAnUnreachableServerFailed() {
        DatagramSocket(0, InetAddress.getLoopbackAddress()).use { server ->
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
            val viewModel = TimeSynchronizationViewModel()
            assertFalse(viewModel.ntpServer.get())
            var inaccurate = false
            viewModel.inaccurateEvent.observeForever { inaccurate = true }

            viewModel.sync()
            awaitTrue { inaccurate }
            assertTrue(viewModel.ntpServer.get())
            assertFalse(viewModel.timeAccurate.get())
            assertEquals(60.0, viewModel.timeDifference.get()!!.toDouble(), 2.0)
        }

        useTimeServer(DatagramSocket(0).use { it.localPort })
        val viewModel = TimeSynchronizationViewModel()
        var failed = false
        viewModel.errorEvent.observeForever { failed = true }
        viewModel.sync()
        awaitTrue { failed }
        viewModel.refresh()
        assertFalse(viewModel.ntpServer.get())
    }
}
