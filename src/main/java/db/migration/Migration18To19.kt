/*
 * Moves the schema from 18 to 19 by adding a counter flag column that existing rows receive as 0.
 */
package db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration18To19 : Migration(18, 19) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `counter` ADD COLUMN `include_success_marker` INTEGER NOT NULL DEFAULT 0;")
    }
}
