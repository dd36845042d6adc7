package protection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlin.math.abs

/**
 * Asks the NTP server of [ProtectionConfig] for the time (SNTP over UDP) and stores how far the
 * device clock is off.
 */
object NtpChecker {
    private const val NTP_PORT = 123
    private const val TIMEOUT_MS = 10_000
    private const val MAX_DIFFERENCE_SECONDS = 5

    // Seconds from 1900-01-01, where NTP time starts, to 1970-01-01.
    private const val OFFSET_1900_TO_1970 = 2_208_988_800L

    /**
     * Runs the check on the calling thread; true when the clock is within 5 seconds of the server.
     * Throws when the server cannot be reached, after recording that in the config.
     */
    fun isAccurate(scope: CoroutineScope): Boolean {
        val protectionConfig: ProtectionConfig by DI.global.instance()
        val difference = try {
            val port = protectionConfig.ntpHost.substringAfter(':', NTP_PORT.toString()).toInt()
            requestClockOffsetMillis(protectionConfig.ntpHost.substringBefore(':'), port) / 1000
        } catch (e: Exception) {
            protectionConfig.ntpServerReached = false
            throw e
        }
        scope.ensureActive()
        protectionConfig.ntpServerReached = true
        protectionConfig.timeDifference = difference
        return abs(difference) <= MAX_DIFFERENCE_SECONDS
    }

    /**
     * The device clock minus the server clock, in milliseconds, corrected for the round trip.
     */
    private fun requestClockOffsetMillis(host: String, port: Int): Long {
        DatagramSocket().use { socket ->
            socket.soTimeout = TIMEOUT_MS
            socket.connect(InetAddress.getByName(host), port)
            val request = ByteArray(48)
            // Leap indicator 0, version 3, mode 3 (client).
            request[0] = 0x1B
            val sent = System.currentTimeMillis()
            writeTimestamp(request, 40, sent)
            socket.send(DatagramPacket(request, request.size))
            val response = ByteArray(48)
            socket.receive(DatagramPacket(response, response.size))
            val received = System.currentTimeMillis()
            val serverReceived = readTimestamp(response, 32)
            val serverSent = readTimestamp(response, 40)
            return ((sent - serverReceived) + (received - serverSent)) / 2
        }
    }

    private fun readTimestamp(buffer: ByteArray, offset: Int): Long {
        var seconds = 0L
        var fraction = 0L
        for (i in 0 until 4) {
            seconds = (seconds shl 8) or (buffer[offset + i].toLong() and 0xFF)
            fraction = (fraction shl 8) or (buffer[offset + 4 + i].toLong() and 0xFF)
        }
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x1_0000_0000L
    }

    private fun writeTimestamp(buffer: ByteArray, offset: Int, millis: Long) {
        val seconds = millis / 1000 + OFFSET_1900_TO_1970
        val fraction = (millis % 1000) * 0x1_0000_0000L / 1000
        for (i in 0 until 4) {
            buffer[offset + i] = (seconds shr (24 - 8 * i)).toByte()
            buffer[offset + 4 + i] = (fraction shr (24 - 8 * i)).toByte()
        }
    }
}
