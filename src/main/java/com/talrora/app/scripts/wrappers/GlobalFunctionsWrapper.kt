/*
 * Supplies global script functions that evaluate an expression against the interview, parse a date
 * string, and set, append to or clear the interview's information text. get builds a new function
 * for each name and returns NOT_FOUND for any other name, so no other properties are reachable
 * through this object. The information-text functions take one array: its first element is a
 * template, and the remaining elements fill numbered placeholders through stringFormatInternal.
 * tryGetDate is shared with ParseDateFunction.
 */
package com.talrora.app.scripts.wrappers

import android.annotation.SuppressLint
import com.talrora.app.scripts.JSException
import com.talrora.dal.entities.Interview
import survey.table.TemplateRenderer
import dates.parseDateWithFormats
import org.mozilla.javascript.NativeArray
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException
import scripting.WorkerFunction
import com.talrora.expressionslib.Calculator
import java.math.BigDecimal
import java.math.MathContext
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class GlobalFunctionsWrapper(private val interview: Interview) : ScriptableObject() {
    override fun getClassName(): String {
        return this.javaClass.name
    }

    // Fills the template with the arguments, keyed by their position.
    private fun stringFormatInternal(format: String, args: Array<Any?>): String {
        // Keys are zero-based positions as strings, so the args ["a", 100.0] give {"0" to "a", "1"
        // to "100"}. Numbers lose trailing zeros and are never written in exponent notation, and
        // null becomes an empty string.
        val map = args.withIndex().associate { (index, value) ->
            val str = when (value) {
                is BigDecimal -> value
                        .stripTrailingZeros()
                        .toPlainString()
                is Double -> BigDecimal(value, MathContext.DECIMAL64)
                        .stripTrailingZeros()
                        .toPlainString()
                null -> ""
                else -> value.toString()
            }
            index.toString() to str
        }

        return TemplateRenderer.expandTemplate(format, map, null)
    }

    override fun get(name: String?, scriptable: Scriptable?): Any {
        return when (name) {
            "toString" -> WorkerFunction({ _, _, _, _ -> this.toString() })
            "calc" -> WorkerFunction({ _, _, _, args ->
                if (args.size == 1) {
                    val js = args[0].toString()
                    try {
                        Calculator.create(js).calculate(interview)
                    } catch (e: Exception) {
                        throw WrappedException(JSException(e.message))
                    }
                } else Undefined.instance
            })
            "parseDate" -> WorkerFunction(ParseDateFunction.instance)
            "informationTextAdd" -> WorkerFunction({ _, _, _, args ->
                if (args.isNotEmpty())
                    (args[0] as? NativeArray)?.let { arr ->
                        if (!arr.isEmpty()) {
                            // The first argument is ignored unless it is a non-empty array. This
                            // local arr shadows the NativeArray, and a single element is used as
                            // the text unformatted.
                            val arr = arr.toArray()
                            var str = arr[0]?.toString() ?: ""
                            if (arr.size > 1)
                                str = stringFormatInternal(str, arr.drop(1).toTypedArray())
                            // Each call appends the text followed by a space and a newline, so
                            // repeated calls build up lines. informationText replaces the whole
                            // text instead.
                            interview.informationText += "$str \n"
                        } else null
                    }
                Undefined.instance
            })
            "informationTextClear" -> WorkerFunction({ _, _, _, _ ->
                interview.informationText = ""
                Undefined.instance
            })
            "informationText" -> WorkerFunction({ _, _, _, args ->
                if (args.isNotEmpty())
                    (args[0] as? NativeArray)?.let { arr ->
                        if (!arr.isEmpty()) {
                            val arr = arr.toArray()
                            var str = arr[0]?.toString() ?: ""
                            if (arr.size > 1)
                                str = stringFormatInternal(str, arr.drop(1).toTypedArray())
                            // Parses its argument the same way as informationTextAdd but
                            // overwrites the existing text instead of appending.
                            interview.informationText = str
                        } else null
                    }
                Undefined.instance
            })
            else -> Scriptable.NOT_FOUND
        }
    }

    companion object {
        /**
         * Tries the full date-time format and then the date-only format. If that throws
         * ParseException, it parses a bare "HH:mm" and puts that hour and minute on the current
         * date with seconds set to zero, so "14:30" becomes today at 14:30:00. It returns null
         * when no format matches.
         */
        @SuppressLint("SimpleDateFormat")
        fun tryGetDate(value: String): Date? = try {
            value.parseDateWithFormats("dd.MM.yyyy HH:mm", "dd.MM.yyyy")
        } catch (e: ParseException) {
            try {
                Calendar.getInstance().let { result ->
                    SimpleDateFormat("HH:mm").parse(value)?.apply {
                        // If the time parse returns null, the whole function returns null.
                        result.time = this
                    } ?: return null
                    Calendar.getInstance().let { currentDate ->
                        currentDate.set(Calendar.HOUR_OF_DAY, result.get(Calendar.HOUR_OF_DAY))
                        currentDate.set(Calendar.MINUTE, result.get(Calendar.MINUTE))
                        currentDate.set(Calendar.SECOND, 0)
                        currentDate.time
                    }
                }
            } catch (e: ParseException) {
                null
            }
        }
    }
}
