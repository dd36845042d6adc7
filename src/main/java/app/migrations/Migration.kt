package app.migrations

import android.content.Context

/**
 * база для миграции данных
 * @see MigrationManager
 */
abstract class Migration(val fromVersion: Int, val toVersion: Int) {

    /**
     * Called when the stored version equals fromVersion; afterwards the manager stores toVersion.
     */
    abstract fun migrate(applicationContext: Context)

}
