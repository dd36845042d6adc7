/*
 * Moves the schema from 9 to 10 by adding three INTEGER flag columns to counter. Because of the
 * NOT NULL defaults, existing rows get 0 in each of them.
 */
package db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration9To10 : Migration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `counter` ADD COLUMN `display_bold` INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE `counter` ADD COLUMN `display_muted` INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE `counter` ADD COLUMN `success_marker` INTEGER NOT NULL DEFAULT 0;")
    }
}
