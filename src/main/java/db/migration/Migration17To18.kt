/*
 * Moves the schema from 17 to 18 by adding four project columns. For existing rows, the two
 * nullable columns start as null and the two NOT NULL columns start at 0.
 */
package db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration17To18 : Migration(17, 18) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `project` ADD COLUMN `min_test_runs` INTEGER DEFAULT NULL;")
        database.execSQL("ALTER TABLE `project` ADD COLUMN `actual_test_runs` INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE `project` ADD COLUMN `interviewer_instructions` TEXT DEFAULT NULL;")
        database.execSQL("ALTER TABLE `project` ADD COLUMN `instructions_read` INTEGER NOT NULL DEFAULT 0;")
    }
}
