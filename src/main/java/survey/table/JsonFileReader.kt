package survey.table

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

object JsonFileReader {
    /**
     * Returns null for a missing key, or for a value that is an object, an array or JSON null.
     */
    fun JsonObject.getString(key: String): String? {
        return if (this.has(key) && this[key].isJsonPrimitive) this[key].asString else null
    }

    /**
     * Reads and returns a JSON object from a file.
     * Returns null if the file doesn't exist or cannot be parsed.
     */
    fun readJson(file: File): JsonObject? {
        // Any failure gives null, including a top-level value that isn't an object (asJsonObject
        // throws).
        return try {
            BufferedReader(InputStreamReader(FileInputStream(file))).use { reader ->
                JsonParser.parseReader(reader).asJsonObject
            }
        } catch (e: Exception) {
            null
        }
    }
}
