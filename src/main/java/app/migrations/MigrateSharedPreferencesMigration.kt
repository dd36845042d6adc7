package app.migrations

import android.content.Context

/**
 * перенос настроек в новые файлы SharedPreferences
 */
class MigrateSharedPreferencesMigration : Migration(5, 6) {

    private fun copyPreferences(context: Context, oldName: String, newName: String) {
        val oldPreferences = context.getSharedPreferences(oldName, Context.MODE_PRIVATE)
        val newPreferences = context.getSharedPreferences(newName, Context.MODE_PRIVATE)

        val editor = newPreferences.edit()

        // Only Int, Long, String and Boolean values are copied; entries of any other type are not
        // carried over.
        for (entry in oldPreferences.all.entries) {
            when (entry.value) {
                is Int -> {
                    editor.putInt(entry.key, entry.value as Int)
                }

                is Long -> {
                    editor.putLong(entry.key, entry.value as Long)
                }

                is String -> {
                    editor.putString(entry.key, entry.value as String)
                }

                is Boolean -> {
                    editor.putBoolean(entry.key, entry.value as Boolean)
                }
            }
        }

        editor.apply()

        // Both writes use asynchronous apply; the copy is queued before the old file is cleared.
        oldPreferences.edit().clear().apply()
    }

    override fun migrate(applicationContext: Context) {
        // Each old file is copied into its new counterpart and then emptied.
        copyPreferences(applicationContext, "ru.siisltd.surveystudio.sid", "com.talrora.app.preferences")
        copyPreferences(applicationContext, "ru.siisltd.surveystudio.protection", "com.talrora.app.protection")
    }
}
