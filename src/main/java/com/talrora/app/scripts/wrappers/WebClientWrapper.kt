/*
 * Exposes a script object whose three reserved members, toString, downloadString and uploadString,
 * always report as present, reject assignment and are created anew as WorkerFunction wrappers on
 * each read; every other name uses ordinary ScriptableObject property storage.
 */
package com.talrora.app.scripts.wrappers

import com.talrora.app.scripts.JSException
import java.util.HashSet
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException
import ru.siisltd.surveystudio.R
import scripting.WorkerFunction

internal class WebClientWrapper : ScriptableObject() {

    companion object {

        /**
         * has(), put() and get() all check these names, so a name added here also needs its own
         * branch in get().
         */
        private val knownProperties: HashSet<String> = hashSetOf(
            "toString",
            "downloadString",
            "uploadString",
        )
    }

    override fun has(name: String, scriptable: Scriptable?): Boolean {
        if (knownProperties.contains(name)) {
            return true
        }
        return super.has(name, scriptable)
    }

    /**
     * Assigning to a reserved member, for example webClient.uploadString = 1, fails before
     * reaching super.put.
     */
    override fun put(name: String, start: Scriptable, value: Any?) {
        if (knownProperties.contains(name)) {
            throw WrappedException(
                JSException(
                    R.string.js_non_writable_property,
                )
            )
        }
        super.put(name, start, value)
    }

    override fun get(name: String, start: Scriptable): Any {
        val result = when (name) {
            "toString" -> {
                WorkerFunction { _, _, _, _ -> toString() }
            }
            "downloadString" -> {
                WorkerFunction(DownloadStringFunction(name))
            }
            "uploadString" -> {
                WorkerFunction(UploadStringFunction(name))
            }
            else -> super.get(name, start)
        }
        // A null from the fallback branch becomes JavaScript undefined.
        return result ?: Undefined.instance
    }

    override fun getClassName(): String {
        return WebClientWrapper::class.java.name
    }
}
