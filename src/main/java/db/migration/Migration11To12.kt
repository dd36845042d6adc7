/*
 * Moves the schema from 11 to 12 by adding two interview columns. Through the column defaults,
 * existing rows get is_suspended 0 and a null suspension_comment.
 */
package db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration11To12 : Migration(11, 12) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `interview` ADD COLUMN `is_suspended` INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE `interview` ADD COLUMN `suspension_comment` TEXT DEFAULT NULL;")
    }
}
