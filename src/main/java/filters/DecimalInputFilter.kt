package filters

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps a numeric answer to at most [maxIntegerDigits] digits before the decimal point and
 * [maxFractionDigits] after it; a leading minus is allowed.
 */
class DecimalInputFilter(maxIntegerDigits: Int, maxFractionDigits: Int) : InputFilter {

    private val pattern = Regex(
        "-?\\d{0,$maxIntegerDigits}" + if (maxFractionDigits > 0) "(\\.\\d{0,$maxFractionDigits})?" else ""
    )

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        // null keeps the edit, "" drops it
        return if (pattern.matches(result)) null else ""
    }
}
