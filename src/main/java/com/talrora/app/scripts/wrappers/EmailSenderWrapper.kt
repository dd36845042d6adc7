/*
 * Exposes a script object whose "send" function records an email on the interview and whose
 * "toString" function returns the object's string form. Every other name falls through to ordinary
 * ScriptableObject behaviour. Scripts always see the two exposed names as present and cannot
 * assign to them.
 */
package com.talrora.app.scripts.wrappers

import com.talrora.app.scripts.JSException
import com.talrora.dal.entities.Interview
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException
import ru.siisltd.surveystudio.R
import scripting.WorkerFunction

class EmailSenderWrapper(internal val interview: Interview) : ScriptableObject() {
    override fun get(name: String, start: Scriptable): Any {
        // A new function object is built on every lookup, and any null result is returned to the
        // script as undefined.
        return when (name) {
            "toString" -> WorkerFunction({ _, _, _, _ -> this.toString() })
            "send" -> WorkerFunction(SendFunction(name, this))
            else -> super.get(name, start)
        } ?: Undefined.instance
    }

    override fun getClassName(): String {
        return this.javaClass.name
    }

    override fun has(name: String, scriptable: Scriptable?): Boolean {
        if (knownProperties.contains(name))
            return true
        return super.has(name, scriptable)
    }

    override fun put(name: String, start: Scriptable, o: Any?) {
        if (knownProperties.contains(name))
            throw WrappedException(JSException(
                    R.string.js_non_writable_property))
        super.put(name, start, o)
    }

    companion object {
        private val knownProperties = hashSetOf("toString", "send")
    }
}
