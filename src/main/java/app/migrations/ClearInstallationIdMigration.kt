package app.migrations

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import settings.ISettingsManager
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance

/**
 * удаление старого installation_id из настроек и передача installationId в Crashlytics
 */
class ClearInstallationIdMigration : Migration(3, 4) {

    override fun migrate(applicationContext: Context) {
        // Works on the old preferences file, so it has to come before version 6, where that file
        // is copied and cleared.
        val sharedPreferences = applicationContext.getSharedPreferences("ru.siisltd.surveystudio.sid", Context.MODE_PRIVATE)

        if (sharedPreferences.contains("installation_id")) {
            sharedPreferences.edit().remove("installation_id").apply()
        }

        val settingsManager: ISettingsManager by DI.global.instance()

        FirebaseCrashlytics.getInstance().setUserId(settingsManager.installationId)
    }

}
