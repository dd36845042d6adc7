/*
 * Answers every property read with `Undefined`, except "toString", which returns a function.
 * Values put by scripts are never read back.
 */
package com.talrora.app.scripts.wrappers

import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import scripting.WorkerFunction

class ParametersWrapper : ScriptableObject() {

    override fun getClassName(): String = this::class.java.name

    override fun get(name: String, start: Scriptable): Any {
        return when (name) {
            "toString" -> toStringFunction
            else -> Undefined.instance
        }
    }

    private val toStringFunction get() = WorkerFunction { _, _, _, _ ->
        toString()
    }

    /**
     * The keyed lookup likewise ignores its key and always yields `Undefined`.
     */
    override fun get(key: Any?): Any? {
        return Undefined.instance
    }
}
