package dates

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Reads this text with the first of [patterns] that fits it.
 *
 * @throws ParseException when none fits
 */
fun String.parseDateWithFormats(vararg patterns: String): Date {
    for (pattern in patterns) {
        try {
            return SimpleDateFormat(pattern).parse(this)
        } catch (e: ParseException) {
            // tried with the next pattern
        }
    }
    throw ParseException("Unparseable date: \"$this\"", 0)
}
