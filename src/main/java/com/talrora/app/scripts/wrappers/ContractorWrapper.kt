/*
 * Gives scripts a contractor object whose listed properties all exist but read as undefined and
 * cannot be assigned; any other name is read and written as an ordinary slot.
 */
package com.talrora.app.scripts.wrappers

import com.talrora.app.scripts.JSException
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException
import ru.siisltd.surveystudio.R

class ContractorWrapper : ScriptableObject() {

    override fun getClassName(): String {
        return ContractorWrapper::class.java.name
    }

    /**
     * A null name matches no case and reaches super.get, and a missing result becomes undefined.
     */
    override fun get (name: String?, start: Scriptable?): Any {
        return when (name) {
            "id" -> Undefined.instance
            "clientId" -> Undefined.instance
            "clientName" -> Undefined.instance
            "clientLoginName" -> Undefined.instance
            "contractorCode" -> Undefined.instance
            "contractorRegionId" -> Undefined.instance
            "contractorRegionName" -> Undefined.instance
            else -> super.get(name, start) ?: Undefined.instance
        }
    }

    override fun put(name: String, start: Scriptable, value: Any?) {
        // Assignments to listed names throw even though they hold nothing, keeping them read-only
        // for scripts.
        if (knownProperties.contains(name)) {
            throw WrappedException(
                JSException(R.string.js_non_writable_property)
            )
        }
        super.put(name, start, value)
    }

    override fun has(name: String?, start: Scriptable?): Boolean {
        // Listed names count as present so the in operator reports them although they read as
        // undefined.
        if (knownProperties.contains(name)) {
            return true
        }
        return super.has(name, start)
    }

    companion object {
        private val knownProperties = hashSetOf(
            "id",
            "clientId",
            "clientName",
            "clientLoginName",
            "contractorCode",
            "contractorRegionId",
            "contractorRegionName"
        )
    }
}
