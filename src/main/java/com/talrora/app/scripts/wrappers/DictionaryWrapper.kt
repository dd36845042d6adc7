/*
 * Backs a script object with a HashMap: named keys are lowercased with the default locale, so Name
 * and name share one entry, while numeric indexes use Int keys.
 */
package com.talrora.app.scripts.wrappers

import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import scripting.WorkerFunction
import java.util.Locale

class DictionaryWrapper(
    private val dictionary: HashMap<Any, Any> = hashMapOf()
) : ScriptableObject() {

    override fun getClassName(): String {
        return DictionaryWrapper::class.java.name
    }

    override fun get (name: String, start: Scriptable): Any {
        // The exact name toString is answered before the map, so it always yields a function even
        // if a script stored a value under it.
        if (name == "toString") {
            return WorkerFunction { _, _, _, _ -> toString() }
        }
        return dictionary[name.lowercase(Locale.getDefault())] ?: Undefined.instance
    }

    override fun put(name: String, start: Scriptable, value: Any) {
        dictionary[name.lowercase(Locale.getDefault())] = value
    }

    override fun has(name: String, start: Scriptable?): Boolean {
        if (dictionary.containsKey(name.lowercase(Locale.getDefault()))) {
            return true
        }
        return super.has(name, start)
    }

    override fun get (index: Int, start: Scriptable): Any {
        // An index lookup tries the Int key first, then its string form, so get(3) also finds a
        // value stored under the key "3".
        return dictionary[index] ?: dictionary[index.toString()] ?: Undefined.instance
    }

    override fun put(index: Int, start: Scriptable, value: Any) {
        dictionary[index] = value
    }

    override fun has(index: Int, start: Scriptable?): Boolean {
        return dictionary.containsKey(index)
    }
}
