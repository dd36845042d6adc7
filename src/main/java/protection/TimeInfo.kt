package protection

import android.content.Context
import android.provider.Settings
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance

/**
 * The device's time settings and the clock difference found by the last NTP check.
 */
object TimeInfo {
    /**
     * Whether the device takes its time zone from the network.
     */
    fun timeZone(): Boolean {
        val context: Context by DI.global.instance()
        return Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME_ZONE, 0) == 1
    }

    /**
     * Seconds the clock differs from the NTP server; null until a check has succeeded.
     */
    fun timeDifference(): Long? {
        val protectionConfig: ProtectionConfig by DI.global.instance()
        return protectionConfig.timeDifference
    }
}
