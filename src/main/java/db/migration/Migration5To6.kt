/*
 * Moves the schema from 5 to 6 by folding the uploadquestion and uploadanswer tables into one json
 * column of a rebuilt interview table. For each old interview row, interviewToJson builds the
 * top-level object. questionToJson builds each question, and answerToJson builds each checked
 * answer, nested as questions and answers arrays. The result is inserted along with the old id,
 * project, upload flag and end time, and the three old tables are dropped at the end. The helpers
 * read columns by position, so each index must match the column order of its SELECT.
 */
package db.migration

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import db.CursorUtils
import java.math.BigDecimal

class Migration5To6 : Migration(5,6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The rename frees the interview name while keeping the old rows readable for the loop
        // below.
        database.execSQL("ALTER TABLE `interview` RENAME TO `interview_old`;")

        // Only id, project_id, is_uploaded and end_time remain as real columns. All other
        // interview, question and answer data moves into json.
        database.execSQL("CREATE TABLE `interview` (" +
                "`id` TEXT PRIMARY KEY NOT NULL, " +
                "`project_id` INT NOT NULL, " +
                "`is_uploaded` BOOLEAN NOT NULL, " +
                "`end_time` INTEGER NOT NULL, " +
                "`json` TEXT NOT NULL, FOREIGN KEY(`project_id`) REFERENCES project(`id`));")

        // The positions here are the ones interviewToJson reads: 1 record_file_name, 2 start_time,
        // 4 latitude, 5 longitude and 6 address.
        database.query("SELECT `id`, `record_file_name`, `start_time`, `end_time`, `latitude`, `longitude`, `address`, `project_id`, `is_uploaded` FROM `interview_old`;").use {
            while (it.moveToNext()) {
                // Despite its name, id holds project_id from column 7, and it is written into the
                // project_id column below.
                val id = CursorUtils.getNullableLong(it, 7)

                val interviewId = CursorUtils.getNullableString(it, 0)
                val isUploaded = it.getInt(8)
                val endTime = CursorUtils.getNullableLong(it, 3)

                val interview = interviewToJson(it, interviewId, endTime)

                val questions = JsonArray()

                // The interview id is passed as a bound argument. With no ORDER BY, questions
                // appear in whatever order SQLite returns them.
                database.query("SELECT `id`, `question_number`, `start_time`, `end_time`, `latitude`, `longitude`, `address`, `record_file_name`, `question_text` FROM `uploadquestion` " +
                        "WHERE `interview_id` = ?;", arrayOf<Any?>(interviewId)).use {
                    while (it.moveToNext()) {
                        // questionId is used only to find this question's answers; it is not
                        // stored in the JSON.
                        val questionId = CursorUtils.getNullableLong(it, 0)

                        val question = questionToJson(it)

                        val answers = JsonArray()

                        // Only checked answers are carried over, which is why answerToJson sets
                        // is_checked to true. questionId is placed directly into the SQL text, so
                        // a null id gives = null, which matches no rows.
                        database.query("SELECT `code`, `row`, `time`, `value_num`, `value_txt`, `row_text`, `answer_text` FROM `uploadanswer` WHERE `question_id` = $questionId AND `is_checked` = 1;").use {
                            while (it.moveToNext()) {
                                answers.add(answerToJson(it))
                            }
                        }

                        // Every question gets an answers array, which is empty when the question
                        // has no checked answers.
                        question.add("answers", answers)

                        questions.add(question)
                    }
                }

                interview.add("questions", questions)

                val interviewValues = ContentValues()

                interviewValues.put("id", interviewId)
                interviewValues.put("project_id", id)
                interviewValues.put("is_uploaded", isUploaded)
                interviewValues.put("end_time", endTime)
                // With default settings, Gson leaves out null properties, so values read as null
                // from the old tables are absent from the stored json rather than written as null.
                interviewValues.put("json", Gson().toJson(interview))

                // With CONFLICT_REPLACE, a later old row with the same id overwrites the earlier
                // one instead of failing the migration.
                database.insert("interview", SQLiteDatabase.CONFLICT_REPLACE, interviewValues)
            }
        }

        // The old tables are dropped only after every interview has been rewritten.
        database.execSQL("DROP TABLE `uploadanswer`;")
        database.execSQL("DROP TABLE `uploadquestion`;")
        database.execSQL("DROP TABLE `interview_old`;")
    }

    /**
     * Builds the top-level interview object from the outer cursor's current row. interviewId and
     * endTime are passed in because migrate has already read them.
     */
    private fun interviewToJson(cursor: Cursor, interviewId: String?, endTime: Long?) =
            JsonObject().also { json ->
                json.addProperty("unique_id", interviewId)
                json.addProperty("end_time", endTime)
                json.addProperty("rec_filename", CursorUtils.getNullableString(cursor, 1))
                json.addProperty("start_time", CursorUtils.getNullableLong(cursor, 2))
                json.addProperty("latitude", CursorUtils.getNullableDouble(cursor, 4))
                json.addProperty("longitude", CursorUtils.getNullableDouble(cursor, 5))
                json.addProperty("address", CursorUtils.getNullableString(cursor, 6))
            }

    /**
     * Reads the uploadquestion cursor's current row by position and skips index 0, the question
     * id.
     */
    private fun questionToJson(cursor: Cursor) =
            JsonObject().also { questionJson ->
                questionJson.addProperty("number", CursorUtils.getNullableLong(cursor, 1))
                questionJson.addProperty("start_time", CursorUtils.getNullableLong(cursor, 2))
                questionJson.addProperty("end_time", CursorUtils.getNullableLong(cursor, 3))
                questionJson.addProperty("latitude", CursorUtils.getNullableDouble(cursor, 4))
                questionJson.addProperty("longitude", CursorUtils.getNullableDouble(cursor, 5))
                questionJson.addProperty("address", CursorUtils.getNullableString(cursor, 6))
                questionJson.addProperty("rec_filename", CursorUtils.getNullableString(cursor, 7))
                questionJson.addProperty("text", CursorUtils.getNullableString(cursor, 8))
            }

    /**
     * Turns the current uploadanswer row into JSON. value_num is normalized here rather than
     * copied as stored.
     */
    private fun answerToJson(cursor: Cursor) = JsonObject().also { answerJson ->
        answerJson.addProperty("code", CursorUtils.getNullableLong(cursor, 0))
        answerJson.addProperty("row", CursorUtils.getNullableLong(cursor, 1))
        answerJson.addProperty("time", CursorUtils.getNullableLong(cursor, 2))
        answerJson.addProperty("is_checked", true)
        answerJson.addProperty("value_txt", CursorUtils.getNullableString(cursor, 4))
        answerJson.addProperty("row_text", CursorUtils.getNullableString(cursor, 5))
        answerJson.addProperty("answer_text", CursorUtils.getNullableString(cursor, 6))

        val answerValueString = CursorUtils.getNullableString(cursor, 3)
        // A null or blank value leaves value_num out of the answer entirely.
        if (answerValueString != null && !answerValueString.isBlank()) {
            // The value is parsed as a decimal, rounded half up to two places and stripped of
            // trailing zeros, so "2.50" becomes 2.5 and "3.456" becomes 3.46. Text that is not a
            // number throws NumberFormatException and aborts the migration.
            var answerDecimal = BigDecimal(answerValueString).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros()

            // BigDecimal.equals also compares scale, so this catches a zero that
            // stripTrailingZeros left as 0.00. Either way, a value such as "0.001" ends up stored
            // as a plain 0 with scale 0.
            if (answerDecimal == BigDecimal(0.0).setScale(2, BigDecimal.ROUND_HALF_UP)) {
                answerDecimal = BigDecimal(0).setScale(0, BigDecimal.ROUND_HALF_UP)
            }

            // addProperty keeps the BigDecimal as a Number, so Gson writes it as a JSON number
            // such as 2.5 rather than as a string.
            answerJson.addProperty("value_num", answerDecimal)
        }
    }
}
