package settings

import android.content.Context
import com.talrora.app.R

/**
 * The id of the server (a serverurl row) selected for login, kept in the settings file.
 */
class DatabaseSettingsManager(context: Context) {
    private val preferences =
        context.getSharedPreferences(context.getString(R.string.preferences_file), Context.MODE_PRIVATE)

    fun selectedServerId(): Int = preferences.getInt(KEY_SERVER_URL_ID, -1)

    fun getCurrentServerId(): Int = selectedServerId()

    fun setServerUrlId(id: Int) = preferences.edit().putInt(KEY_SERVER_URL_ID, id).apply()

    companion object {
        private const val KEY_SERVER_URL_ID = "server_url_id"
    }
}
