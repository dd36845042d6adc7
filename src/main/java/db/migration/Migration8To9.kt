package db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Rebuilds interview with integer columns, a cascading project key and its project index, and adds
 * counterinterview, which links counters to the interviews that raise them.
 */
class Migration8To9 : Migration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE `interview_new` (" +
                "`id` TEXT NOT NULL, " +
                "`project_id` INTEGER NOT NULL, " +
                "`is_uploaded` INTEGER NOT NULL, " +
                "`json` TEXT NOT NULL, " +
                "`end_time` INTEGER NOT NULL, " +
                "PRIMARY KEY(`id`), " +
                "FOREIGN KEY(`project_id`) REFERENCES `project`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        database.execSQL("INSERT INTO `interview_new` (`id`, `project_id`, `is_uploaded`, `json`, `end_time`) " +
                "SELECT `id`, `project_id`, `is_uploaded`, `json`, `end_time` FROM `interview`;")
        database.execSQL("DROP TABLE `interview`;")
        database.execSQL("ALTER TABLE `interview_new` RENAME TO `interview`;")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_interview_project_id` ON `interview` (`project_id`);")

        // One row per counter and interview; deleting either removes the link.
        database.execSQL("CREATE TABLE IF NOT EXISTS `counterinterview` (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`counter_id` INTEGER NOT NULL, " +
                "`interview_id` TEXT NOT NULL, " +
                "FOREIGN KEY(`counter_id`) REFERENCES `counter`(`table_id`) ON UPDATE NO ACTION ON DELETE CASCADE , " +
                "FOREIGN KEY(`interview_id`) REFERENCES `interview`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_counterinterview_counter_id_interview_id` ON `counterinterview` (`counter_id`, `interview_id`);")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_counterinterview_counter_id` ON `counterinterview` (`counter_id`);")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_counterinterview_interview_id` ON `counterinterview` (`interview_id`);")
    }
}
