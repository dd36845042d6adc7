/*
 * Stores interview variables under names lowercased with the default locale, keeping each raw
 * value and a separate text form. setVariable derives the text: Rhino-convertible dates become
 * dd.MM.yyyy HH:mm:ss, numbers lose trailing zeros, and values without text keep only the raw
 * entry.
 */
package app.interview

import app.logging.Logger
import org.mozilla.javascript.Context
import org.mozilla.javascript.EvaluatorException
import org.mozilla.javascript.Undefined
import java.math.BigDecimal
import java.math.MathContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class InterviewVariables {
    private val values = HashMap<String, Any>()
    private val stringValues = HashMap<String, String>()

    fun clear() {
        values.clear()
        stringValues.clear()
    }

    fun getStringValues(): Map<String, String> {
        return stringValues.toMap()
    }

    fun getValue(name: String) : Any? {
        return values[name.lowercase(Locale.getDefault())]
    }

    fun hasVariable(key: String): Boolean {
        return values.containsKey(key.lowercase(Locale.getDefault()))
    }

    fun setVariable(name: String, value: Any?) {
        // A null value is ignored, which leaves any earlier value in place.
        if (value == null) {
            return
        }

        val key = name.lowercase(Locale.getDefault())

        Logger.info("Setting interview variable \"$key\" = \"$value\"")

        values[key] = value
        try {
            val date = Context.jsToJava(value, Date::class.java)
            if (date != null) {
                stringValues[key] = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US).format(date)
                return
            }
        } catch (ex: EvaluatorException) {
            // ignored
        }

        if (value is String) {
            stringValues[key] = value
        } else if (value is Char) {
            stringValues[key] = value.toString()
        } else if (value is Double && value.isFinite()) {
            stringValues[key] = BigDecimal(value, MathContext.DECIMAL64).stripTrailingZeros().toPlainString()
        } else if (value is BigDecimal) {
            stringValues[key] = value.stripTrailingZeros().toPlainString()
        } else if (value !is Undefined && value.toString().isNotEmpty()) {
            stringValues[key] = value.toString()
        } else {
            stringValues.remove(key)
        }
    }
}
