/*
 * Moves the schema from 13 to 14 by adding questions_count and start_time to interview. It then
 * fills both columns for each existing row from that row's stored json text.
 */
package db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.gson.Gson
import com.google.gson.JsonParser

class Migration13To14 : Migration(13, 14) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `interview` ADD COLUMN `questions_count` INTEGER NOT NULL DEFAULT 0;")
        database.execSQL("ALTER TABLE `interview` ADD COLUMN `start_time` INTEGER NOT NULL DEFAULT 0;")

        // use closes the cursor even if parsing throws. A row whose json is not a JSON object
        // makes asJsonObject throw, and the migration stops.
        database.query("SELECT `id`, `json` FROM `interview`;").use {
            while (it.moveToNext()) {
                val interviewId = it.getString(0)
                val interviewJson = JsonParser.parseString(it.getString(1)).asJsonObject

                // A missing or JSON-null start_time falls back to 0, which matches the column
                // default.
                val startTime =
                        if (interviewJson.has("start_time") && !interviewJson["start_time"].isJsonNull)
                            Gson().fromJson(interviewJson["start_time"], Long::class.javaObjectType)
                        else
                            0L

                // questions_count is the number of entries in the questions array, for example 3
                // for three questions. The array must be present, because getAsJsonArray returns
                // null for a missing key and size() then throws.
                database.execSQL("UPDATE `interview` SET `start_time` = ?, " +
                        "`questions_count` = ? " +
                        "WHERE `id` = ?",
                        arrayOf<Any?>(startTime, interviewJson.getAsJsonArray("questions").size(), interviewId))
            }
        }
    }
}
