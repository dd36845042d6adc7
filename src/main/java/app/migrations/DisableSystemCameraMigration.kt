package app.migrations

import android.content.Context

/**
 * выключение системной камеры
 */
class DisableSystemCameraMigration : Migration(4, 5) {

    override fun migrate(applicationContext: Context) {
        // Written to the old file, which the 5 to 6 migration then copies into the new one.
        applicationContext.getSharedPreferences("ru.siisltd.surveystudio.sid", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("use_system_camera_app", false)
            .apply()
    }

}
