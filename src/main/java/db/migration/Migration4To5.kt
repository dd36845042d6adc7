/*
 * Moves the schema from 4 to 5 without changing any table. For each project whose status is not 2,
 * it rewrites that project's data.json under the app files directory and renames each question's
 * answers array to columns. The Context comes from the global Kodein container and must be bound
 * there before migrate runs.
 */
package db.migration

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.gson.JsonParser
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

class Migration4To5 : Migration(4, 5) {
    /**
     * The by delegate resolves the Context lazily, on first access inside migrate rather than when
     * the migration object is constructed.
     */
    private val context by DI.global.instance<Context>()

    override fun migrate(database: SupportSQLiteDatabase) {
        // Projects with status 2 are skipped, and their files stay as they are.
        database.query("SELECT `unique_key` FROM `project` WHERE NOT `status` = 2;").use {
            while (it.moveToNext()) {
                val projectUniqueKey = it.getString(0)

                // Any failure for one project, such as a missing file or malformed JSON, is caught
                // here. The loop then moves on to the next project, and the migration still
                // completes.
                try {
                    val file = File(context.filesDir, "$projectUniqueKey/data.json")

                    val fileReader = BufferedReader(InputStreamReader(FileInputStream(file)))
                    // finally closes the reader even when parsing throws.
                    val json = try {
                        JsonParser.parseReader(fileReader).asJsonObject
                    } finally {
                        fileReader.close()
                    }

                    val questions = json.getAsJsonArray("questions")
                            .map { it.asJsonObject }

                    // questions keep their former "answers" under the "columns" key
                    questions.forEach {
                        // Questions without an answers key are left untouched, so running the
                        // rename on a file that was already converted changes nothing.
                        if (it.has("answers")) {
                            val answers = it.getAsJsonArray("answers")
                            it.remove("answers")
                            it.add("columns", answers)
                        }
                    }

                    // Opening the FileOutputStream truncates the file, and the whole object is
                    // then written back as compact JSON.
                    val writer = BufferedWriter(OutputStreamWriter(FileOutputStream(file)))
                    writer.write(json.toString())
                    writer.flush()
                    writer.close()
                } catch (e: Exception) {
                }
            }
        }
    }
}
