/*
 * Script-callable function that accepts exactly one argument and returns JavaScript undefined; the
 * name it holds is used only to fill the argument-count error.
 */
package com.talrora.app.scripts.wrappers

import com.talrora.app.scripts.JSException
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException
import ru.siisltd.surveystudio.R

internal class DownloadStringFunction(private val name: String) :
    (Context, Scriptable, Scriptable, Array<Any>) -> Any {

    override fun invoke(
        cx: Context,
        scope: Scriptable,
        thisObj: Scriptable,
        args: Array<Any>
    ): Any {
        // With zero or two arguments the call fails here, passing the function name and the actual
        // count into the message.
        if (args.size != 1) {
            throw WrappedException(JSException(R.string.js_wrong_argument_count,
                name, args.size))
        }
        args[0].toString()
        return Undefined.instance
    }
}
