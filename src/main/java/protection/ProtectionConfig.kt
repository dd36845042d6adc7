package protection

import android.content.Context

/**
 * Interview protection state, kept in the protection preferences file: device administrator, lock
 * and the result of the last time check against the NTP server at ntpHost ("host" or "host:port").
 */
class ProtectionConfig(private val context: Context, val ntpHost: String) {
    private val preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)

    var lockCode: String?
        get() = preferences.getString(KEY_LOCK_CODE, null)
        set(value) = preferences.edit().putString(KEY_LOCK_CODE, value).apply()

    var adminEnabled: Boolean
        get() = preferences.getBoolean(KEY_ADMIN_ENABLED, false)
        set(value) = preferences.edit().putBoolean(KEY_ADMIN_ENABLED, value).apply()

    var locked: Boolean
        get() = preferences.getBoolean(KEY_LOCKED, false)
        set(value) = preferences.edit().putBoolean(KEY_LOCKED, value).apply()

    /**
     * Seconds the device clock is ahead of the NTP server at the last check; null when unknown.
     */
    var timeDifference: Long?
        get() = if (preferences.contains(KEY_TIME_DIFFERENCE)) preferences.getLong(KEY_TIME_DIFFERENCE, 0) else null
        set(value) = preferences.edit().apply {
            if (value == null) remove(KEY_TIME_DIFFERENCE) else putLong(KEY_TIME_DIFFERENCE, value)
        }.apply()

    var ntpServerReached: Boolean
        get() = preferences.getBoolean(KEY_NTP_SERVER_REACHED, false)
        set(value) = preferences.edit().putBoolean(KEY_NTP_SERVER_REACHED, value).apply()

    /**
     * Whether the NTP server answered at the last check.
     */
    fun ntpServer(): Boolean = ntpServerReached

    /**
     * Whether the app is a device administrator: the protection screen shows this flag as the
     * administrator state.
     */
    fun serverTime(): Boolean = adminEnabled

    companion object {
        const val PREFERENCES_FILE = "com.talrora.app.protection"
        private const val KEY_LOCK_CODE = "lock_code"
        private const val KEY_ADMIN_ENABLED = "admin_enabled"
        private const val KEY_LOCKED = "locked"
        private const val KEY_TIME_DIFFERENCE = "time_difference"
        private const val KEY_NTP_SERVER_REACHED = "ntp_server_reached"
    }
}
