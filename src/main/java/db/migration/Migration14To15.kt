/*
 * Moves the schema from 14 to 15. It rebuilds photo without its url, login and password columns,
 * and it replaces uploadaudiorecord with a new audio table of the same shape. Each old table is
 * first renamed aside. Then the new tables and their indexes are created and the rows are copied
 * across with their ids. The old tables are dropped last.
 */
package db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration14To15 : Migration(14, 15) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // create audio table
        database.execSQL("ALTER TABLE `uploadaudiorecord` RENAME TO `uploadaudiorecord_old`;")
        // The rename keeps the old photo rows readable for the copy below and frees the photo name
        // for the new table.
        database.execSQL("ALTER TABLE `photo` RENAME TO `photo_old`;")

        database.execSQL("CREATE TABLE `photo` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`absolute_path` TEXT NOT NULL, " +
                "`is_uploaded` INTEGER NOT NULL, " +
                "`interview_id` TEXT NOT NULL, " +
                "FOREIGN KEY(`interview_id`) REFERENCES `interview`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")

        database.execSQL("CREATE TABLE `audio` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`absolute_path` TEXT NOT NULL, " +
                "`is_uploaded` INTEGER NOT NULL, " +
                "`interview_id` TEXT NOT NULL, " +
                "FOREIGN KEY(`interview_id`) REFERENCES `interview`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")

        // In SQLite, index names are shared across the whole database, and a renamed table keeps
        // its indexes. The old names are therefore dropped before they are created again on the
        // new tables. IF EXISTS lets the drop pass when an index is absent.
        database.execSQL("DROP INDEX IF EXISTS `index_audio_interview_id`;")
        database.execSQL("DROP INDEX IF EXISTS `index_audio_absolute_path`;")

        database.execSQL("DROP INDEX IF EXISTS `index_photo_interview_id`;")
        database.execSQL("DROP INDEX IF EXISTS `index_photo_absolute_path`;")

        database.execSQL("CREATE INDEX `index_audio_interview_id` ON `audio` (`interview_id`);")
        database.execSQL("CREATE UNIQUE INDEX `index_audio_absolute_path` ON `audio` (`absolute_path`);")

        database.execSQL("CREATE INDEX `index_photo_interview_id` ON `photo` (`interview_id`);")
        database.execSQL("CREATE UNIQUE INDEX `index_photo_absolute_path` ON `photo` (`absolute_path`);")

        // Copying id explicitly keeps the existing row ids, and AUTOINCREMENT continues above
        // them. Two old rows with the same absolute_path would break the unique index and stop the
        // migration.
        database.execSQL("INSERT INTO `audio` (`id`, `absolute_path`, `is_uploaded`, `interview_id`) " +
                "SELECT `id`, `absolute_path`, `is_uploaded`, `interview_id` FROM `uploadaudiorecord_old`;")

        database.execSQL("INSERT INTO `photo` (`id`, `absolute_path`, `is_uploaded`, `interview_id`) " +
                "SELECT `id`, `absolute_path`, `is_uploaded`, `interview_id` FROM `photo_old`;")

        // The old tables are dropped only after both copies have succeeded.
        database.execSQL("DROP TABLE `uploadaudiorecord_old`;")
        database.execSQL("DROP TABLE `photo_old`;")
    }
}
