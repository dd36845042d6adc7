/*
 * Moves the Room schema from version 10 to 11 by adding the photo table, which is linked to
 * interview rows, along with its two indexes.
 */
package db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration10To11 : Migration(10, 11) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // ON DELETE CASCADE removes an interview's photo rows when that interview row is deleted,
        // as long as SQLite foreign key enforcement is on.
        database.execSQL("CREATE TABLE IF NOT EXISTS `photo` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`url` TEXT NOT NULL, " +
                "`login` TEXT NOT NULL, " +
                "`password` TEXT NOT NULL, " +
                "`absolute_path` TEXT NOT NULL, " +
                "`is_uploaded` INTEGER NOT NULL, " +
                "`interview_id` TEXT NOT NULL, " +
                "FOREIGN KEY(`interview_id`) REFERENCES `interview`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        database.execSQL("CREATE INDEX `index_photo_interview_id` ON `photo` (`interview_id`);")
        // The unique index rejects a second photo row with the same absolute_path, so each file
        // path is recorded at most once.
        database.execSQL("CREATE UNIQUE INDEX `index_photo_absolute_path` ON `photo` (`absolute_path`);")
    }
}
