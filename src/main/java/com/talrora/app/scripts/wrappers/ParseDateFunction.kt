/*
 * Script function that turns one date string into a JavaScript Date through
 * GlobalFunctionsWrapper.tryGetDate, using one shared instance. A wrong argument count, blank text
 * or unparseable text all return undefined instead of raising an error.
 */
package com.talrora.app.scripts.wrappers

import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.Undefined
import java.util.Calendar
import java.util.GregorianCalendar

internal class ParseDateFunction : (Context, Scriptable, Scriptable, Array<Any>) -> Any {
    companion object {
        val instance: ParseDateFunction = ParseDateFunction()
    }
    override fun invoke(context: Context, scope: Scriptable, thisObj: Scriptable, args: Array<Any>): Any =
            if (args.size == 1) {
                val date = args[0].toString()
                if (date.isBlank()) Undefined.instance else {
                    val cal = GregorianCalendar()
                    val properDate = GlobalFunctionsWrapper.tryGetDate(date) ?: return Undefined.instance
                    cal.time = properDate
                    val day = cal.get(Calendar.DATE)
                    // Calendar.MONTH is zero-based, like the month argument of the JavaScript Date
                    // constructor, so March is passed as 2 and the fields need no adjustment.
                    val month = cal.get(Calendar.MONTH)
                    val year = cal.get(Calendar.YEAR)
                    val hour = cal.get(Calendar.HOUR_OF_DAY)
                    val minute = cal.get(Calendar.MINUTE)
                    val second = cal.get(Calendar.SECOND)
                    val millisecond = cal.get(Calendar.MILLISECOND)
                    context.newObject(scope, "Date", arrayOf(year, month, day, hour, minute, second, millisecond))
                }
            } else Undefined.instance
}
