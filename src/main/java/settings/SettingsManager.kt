package settings

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import androidx.preference.PreferenceManager
import com.talrora.app.R
import com.talrora.dal.database.IDataContext
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import java.util.UUID

/**
 * Settings over the preferences file that the settings screen binds (R.string.preferences_file).
 */
class SettingsManager(private val context: Context) : ISettingsManager {
    private val fileName = context.getString(R.string.preferences_file)

    private val preferences: SharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    override fun getCurrentVersion(): Int = preferences.getInt(KEY_CURRENT_VERSION, 1)

    override fun setCurrentVersion(version: Int) = preferences.edit().putInt(KEY_CURRENT_VERSION, version).apply()

    override fun applySettings(force: Boolean) =
        PreferenceManager.setDefaultValues(context, fileName, Context.MODE_PRIVATE, R.xml.preferences, force)

    override fun getInstallationId(): String {
        return preferences.getString(KEY_INSTALLATION_ID, null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString(KEY_INSTALLATION_ID, it).apply()
        }
    }

    override fun getAppInstallationId(): String = getInstallationId()

    override fun getSessionId(): String? = preferences.getString(KEY_SID, null)

    override fun setSessionId(sessionId: String?) = preferences.edit().putString(KEY_SID, sessionId).apply()

    override fun setSid(sid: String?) = setSessionId(sid)

    override fun getAuthToken(): String? = getSessionId()

    override fun getToken(): String? = getSessionId()

    override fun getUserName(): String? = preferences.getString(KEY_USER_NAME, null)

    override fun setUserName(userName: String?) = preferences.edit().putString(KEY_USER_NAME, userName).apply()

    override fun setUserId(userId: Long) = preferences.edit().putLong(KEY_USER_ID, userId).apply()

    override fun getLogin(): String? = preferences.getString(KEY_LOGIN, null)

    override fun setLogin(login: String?) = preferences.edit().putString(KEY_LOGIN, login).apply()

    override fun getLoginName(): String? = preferences.getString(KEY_USER_LOGIN, null)

    override fun setUserLogin(userLogin: String?) = preferences.edit().putString(KEY_USER_LOGIN, userLogin).apply()

    override fun getPassword(): String? = preferences.getString(KEY_PASSWORD, null)

    override fun setLoggedOut(loggedOut: Boolean) = preferences.edit().putBoolean(KEY_LOGGED_OUT, loggedOut).apply()

    override fun setLastLoginTime(time: Long) = preferences.edit().putLong(KEY_LAST_LOGIN_TIME, time).apply()

    override fun getLastSyncTime(): Long = preferences.getLong(KEY_LAST_LOGIN_TIME, 0)

    override fun deviceId(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: getInstallationId()

    override fun getDeviceName(): String? = Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME)

    override fun getDiagnosticInfo(): String =
        preferences.all.filterKeys { it != KEY_SID && it != KEY_PASSWORD }.toSortedMap()
            .entries.joinToString("<br>") { "${it.key}: ${it.value}" }

    override fun getServerAddress(): String? {
        val dataContext: IDataContext by DI.global.instance()
        val databaseSettingsManager: DatabaseSettingsManager by DI.global.instance()
        return dataContext.serverDao.getById(databaseSettingsManager.selectedServerId())?.url
    }

    override fun isLogoutAllowed(): Boolean =
        preferences.getBoolean(context.getString(R.string.preferences_allow_hard_logout), false)

    override fun isTablet(): Boolean =
        preferences.getBoolean(context.getString(R.string.preferences_use_tablet_layout), isTabletDevice())

    override fun isTabletLayout(): Boolean = isTablet()

    override fun isTabletDevice(): Boolean = context.resources.getBoolean(R.bool.isTablet)

    override fun getTextSize(): Int =
        preferences.getInt(context.getString(R.string.preferences_font_size), context.resources.getInteger(R.integer.default_font_size))

    override fun setTextSize(size: Int) =
        preferences.edit().putInt(context.getString(R.string.preferences_font_size), size).apply()

    override fun getInstructionsTextSize(): Float = getTextSize().toFloat()

    override fun lastVersionCheckTime(): Long = preferences.getLong(KEY_VERSION_CHECK_TIME, 0)

    override fun saveVersionCheckTime(time: Long) = preferences.edit().putLong(KEY_VERSION_CHECK_TIME, time).apply()

    override fun getLastWebPageDownloadTime(): Long = preferences.getLong(KEY_WEB_PAGE_DOWNLOAD_TIME, 0)

    override fun setLastWebPageDownloadTime(time: Long) =
        preferences.edit().putLong(KEY_WEB_PAGE_DOWNLOAD_TIME, time).apply()

    companion object {
        private const val KEY_CURRENT_VERSION = "current_version"
        private const val KEY_INSTALLATION_ID = "app_installation_id"
        private const val KEY_SID = "sid"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_LOGIN = "login"
        private const val KEY_USER_LOGIN = "user_login"
        private const val KEY_PASSWORD = "password"
        private const val KEY_LOGGED_OUT = "logged_out"
        private const val KEY_LAST_LOGIN_TIME = "last_login_time"
        private const val KEY_VERSION_CHECK_TIME = "version_check_time"
        private const val KEY_WEB_PAGE_DOWNLOAD_TIME = "web_page_download_time"
    }
}
