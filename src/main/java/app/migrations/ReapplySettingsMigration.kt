package app.migrations

import android.content.Context
import settings.ISettingsManager
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance

class ReapplySettingsMigration : Migration(2, 3) {

    override fun migrate(applicationContext: Context) {
        val settingsManager: ISettingsManager by DI.global.instance()
        // Runs applySettings(true) once, when upgrading from version 2 to 3.
        settingsManager.applySettings(true)
    }

}
