/*
 * Moves the schema from 16 to 17 by rewriting two stored server url values to their https forms.
 * Rows with any other url stay unchanged.
 */
package db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration16To17 : Migration(16, 17) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("UPDATE serverurl SET url = 'https://gate.app.example' WHERE url = 'api.app.example'")
        database.execSQL("UPDATE serverurl SET url = 'https://wca.app.example' WHERE url = 'wca.app.example'")
    }
}
