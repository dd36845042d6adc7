package na

import java.math.BigDecimal

/**
 * Reads numbers that scripts pass as text, such as "12", "3.5" or "-2".
 */
object NumericParser {

    fun isNumeric(s: String): Boolean = try {
        parseNumber(s)
        true
    } catch (e: NumberFormatException) {
        false
    }

    /**
     * A whole number gives a Long, any other a Double.
     *
     * @throws NumberFormatException when [s] is null or not a number
     */
    fun parseNumber(s: String?): Number {
        val text = s?.trim() ?: throw NumberFormatException("null")
        return text.toLongOrNull() ?: BigDecimal(text).toDouble()
    }
}
