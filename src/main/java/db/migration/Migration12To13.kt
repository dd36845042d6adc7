/*
 * Moves the schema from 12 to 13 by adding a project flag column, which every existing project row
 * receives as 0.
 */
package db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration12To13 : Migration(12, 13) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `project` ADD COLUMN `immediately_delete_sent_interview` INTEGER NOT NULL DEFAULT 0;")
    }
}
