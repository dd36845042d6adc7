package db

import android.database.Cursor

/**
 * Column reads that give null for a NULL value instead of 0 or an empty string.
 */
object CursorUtils {
    fun getNullableLong(c: Cursor, i: Int): Long? = if (c.isNull(i)) null else c.getLong(i)

    fun getNullableString(c: Cursor, i: Int): String? = if (c.isNull(i)) null else c.getString(i)

    fun getNullableDouble(c: Cursor, i: Int): Double? = if (c.isNull(i)) null else c.getDouble(i)
}
