/*
 * Exposes a Counter to scripts as a read-only object with its id, name, tag, quota and current
 * value. The value is recomputed by getValue on every read rather than stored. Writes to listed
 * names throw a localized script error, while other names become ordinary slots.
 */
package com.talrora.app.scripts.wrappers

import com.talrora.app.model.getValue
import com.talrora.app.scripts.JSException
import com.talrora.dal.entities.Counter
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException
import ru.siisltd.surveystudio.R
import scripting.WorkerFunction

class CounterWrapper(private val counter: Counter) : ScriptableObject() {

    override fun getClassName(): String {
        return CounterWrapper::class.java.name
    }

    /**
     * Counter fields are returned as they are; only the else branch converts a missing value to
     * undefined.
     */
    override fun get (name: String, start: Scriptable): Any? {
        return when (name) {
            "toString" -> WorkerFunction { _, _, _, _ -> toString() }
            "id" -> counter.id
            "name" -> counter.name
            "tag" -> counter.tag
            "quota" -> counter.quota
            "value" -> counter.getValue()
            else -> super.get(name, start) ?: Undefined.instance
        }
    }

    override fun put(name: String, start: Scriptable, value: Any?) {
        if (knownProperties.contains(name)) {
            throw WrappedException(
                JSException(R.string.js_non_writable_property)
            )
        }
        super.put(name, start, value)
    }

    override fun has(name: String, start: Scriptable?): Boolean {
        // Listed names are served by get, not stored, so they are reported present here.
        if (knownProperties.contains(name)) {
            return true
        }
        return super.has(name, start)
    }

    companion object {
        private val knownProperties = hashSetOf(
            "toString",
            "id",
            "name",
            "quota",
            "value",
            "tag"
        )
    }
}
