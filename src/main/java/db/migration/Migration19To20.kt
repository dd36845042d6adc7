/*
 * Moves the schema from 19 to 20 by adding a nullable tag column to counter; existing rows get
 * null.
 */
package db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration19To20 : Migration(19, 20) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `counter` ADD COLUMN `tag` TEXT DEFAULT NULL;")
    }
}
