/*
 * Moves the schema from 15 to 16 by adding a nullable last_upload_attempt_result column to the
 * audio, photo and interview tables. Existing rows in all three tables start with null.
 */
package db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration15To16 : Migration(15, 16) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `audio` ADD COLUMN `last_upload_attempt_result` INTEGER DEFAULT NULL;")
        database.execSQL("ALTER TABLE `photo` ADD COLUMN `last_upload_attempt_result` INTEGER DEFAULT NULL;")
        database.execSQL("ALTER TABLE `interview` ADD COLUMN `last_upload_attempt_result` INTEGER DEFAULT NULL;")
    }
}
