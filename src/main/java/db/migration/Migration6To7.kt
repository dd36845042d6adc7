package db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration6To7 : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Addresses found by the geocoder, keyed by the coordinates as text.
        database.execSQL("CREATE TABLE IF NOT EXISTS `geolocationcache` (" +
                "`latitude` TEXT NOT NULL, " +
                "`longitude` TEXT NOT NULL, " +
                "`address` TEXT NOT NULL, " +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT)")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_geolocationcache_latitude_longitude` ON `geolocationcache` (`latitude`, `longitude`);")
    }
}
