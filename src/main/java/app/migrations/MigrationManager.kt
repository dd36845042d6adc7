package app.migrations

import android.content.Context
import settings.ISettingsManager
import app.logging.Logger
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance

/**
 * Менеджер миграции
 */
class MigrationManager {
    private val settingsManager: ISettingsManager by DI.global.instance()

    private val migrations: ArrayList<Migration> = ArrayList()

    private fun getCurrentVersion(): Int {
        return settingsManager.currentVersion
    }

    private fun setCurrentVersion(version: Int) {
        settingsManager.currentVersion = version
    }

    /**
     * регистрация миграции
     */
    fun registerMigration(migration: Migration) {
        // Versions start at 1 and toVersion must exceed fromVersion, so each applied step raises
        // the stored version and applyMigrations always ends.
        if (migration.fromVersion < 1) {
            throw Error("Migration's version FROM should be greater than 0.")
        }
        if (migration.fromVersion >= migration.toVersion) {
            throw Error("Migration's version FROM should be less than migration's version TO.")
        }
        // Several migrations may share fromVersion if their toVersion differs; applyMigrations
        // then takes the one with the highest toVersion.
        if (migrations.any { it.fromVersion == migration.fromVersion && it.toVersion == migration.toVersion }) {
            throw Error("Migration with same version FROM and TO is already registered.")
        }

        migrations.add(migration)
    }

    /**
     * применение всех миграций начиная с текущей версии
     */
    fun applyMigrations(context: Context) {
        Logger.info("Current version is ${getCurrentVersion()}. Trying to apply code migrations if there are any...")
        var migration: Migration?
        do {
            // Example: at version 2, with 2 to 3 and 2 to 5 registered, 2 to 5 is applied and 3 to
            // 4 is never reached.
            migration =
                migrations.filter { it.fromVersion == getCurrentVersion() }.maxByOrNull { it.toVersion }

            if (migration != null) {
                Logger.info("Applying migration from version ${migration.fromVersion} to ${migration.toVersion}.")
                migration.migrate(context)
                // The version is stored only after migrate returns, so a migration that throws
                // leaves the version unchanged.
                setCurrentVersion(migration.toVersion)
                Logger.info("Migration applied. New code version is ${migration.toVersion}.")
            }

        } while (migration != null)

        Logger.info("All available migrations are done.")
    }

}
