package db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration7To8 : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Counters of a project; the display flags, tag and success markers come with later
        // versions. Deleting a project removes its counters.
        database.execSQL("CREATE TABLE IF NOT EXISTS `counter` (" +
                "`table_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`id` INTEGER NOT NULL, " +
                "`server_value` INTEGER, " +
                "`order_index` INTEGER NOT NULL, " +
                "`name` TEXT NOT NULL, " +
                "`expression` TEXT NOT NULL, " +
                "`quota_expression` TEXT, " +
                "`quota` INTEGER, " +
                "`hidden` INTEGER NOT NULL, " +
                "`project_id` INTEGER NOT NULL, " +
                "FOREIGN KEY(`project_id`) REFERENCES `project`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_counter_id_project_id` ON `counter` (`id`, `project_id`);")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_counter_project_id` ON `counter` (`project_id`);")
        // Existing projects have never loaded counters, so the time stays NULL.
        database.execSQL("ALTER TABLE `project` ADD COLUMN `last_counters_update` INTEGER DEFAULT NULL;")
    }
}
