package protection

import android.content.Context
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bindInstance
import org.kodein.di.conf.global
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class NtpCheckerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun configFor(host: String) = ProtectionConfig(context, host).also { config ->
        DI.global.addConfig { bindInstance { config } }
    }

    @Test
    fun clockOneMinuteAheadOfTheServerIsInaccurateAndItsDifferenceKept() {
        DatagramSocket(0, InetAddress.getLoopbackAddress()).use { server ->
            // A server whose clock is 60 s behind the device answers one request.
            thread {
                val request = DatagramPacket(ByteArray(48), 48)
                server.receive(request)
                val response = ByteArray(48)
                val seconds = (System.currentTimeMillis() / 1000 - 60 + 2_208_988_800L)
                for (offset in listOf(32, 40)) {
                    for (i in 0 until 4) response[offset + i] = (seconds shr (24 - 8 * i)).toByte()
                }
                server.send(DatagramPacket(response, 48, request.socketAddress))
            }
            val config = configFor("localhost:${server.localPort}")

            assertFalse(runBlocking { NtpChecker.isAccurate(this) })
            assertTrue(config.ntpServer())
            assertEquals(60.0, config.timeDifference!!.toDouble(), 2.0)
            assertEquals(config.timeDifference, TimeInfo.timeDifference())
        }
    }

    @Test
    fun unreachableServerThrowsAndLeavesTheDifferenceUnknown() {
        val port = DatagramSocket(0).use { it.localPort }
        val config = configFor("localhost:$port")

        assertTrue(runCatching { runBlocking { NtpChecker.isAccurate(this) } }.isFailure)
        assertFalse(config.ntpServer())
        assertNull(TimeInfo.timeDifference())
    }
}
