/*
 * Presents an `Interview` to scripts with a fixed set of read-only names. `has` reports those
 * names as present, `get` computes their values on each read, and `put` rejects writes to them.
 * Any other name falls through to ordinary `ScriptableObject` storage.
 */
package com.talrora.app.scripts.wrappers

import app.survey.api.ApiServiceFactory
import com.talrora.app.scripts.JSException
import com.talrora.dal.entities.Interview
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException
import ru.siisltd.surveystudio.R
import settings.ISettingsManager

/**
 * Обертка для интервью
 */
class InterviewWrapper constructor(private val interview: Interview) : ScriptableObject() {

    /**
     * Resolved from the global Kodein container on first use, so only reading "clientLoginName"
     * triggers the lookup.
     */
    private val mSettingsManager: ISettingsManager by lazy {
        val settingsManager: ISettingsManager by DI.global.instance()
        settingsManager
    }

    override fun getClassName(): String = this::class.java.name

    override fun has(name: String?, start: Scriptable?): Boolean {
        // Known names count as present even when their value is `Undefined`, so checks such as
        // `"clientId" in interview` succeed.
        return if (knownProperties.contains(name)) return true else super.has(name, start)
    }

    override fun get(name: String?, start: Scriptable?): Any? {
        var result = when (name) {
            "id" -> null
            "result" -> interview.result.value
            "resultDetails" -> interview.resultDetails

            // TODO set real values if need
            "clientId" -> Undefined.instance
            "clientName" -> Undefined.instance
            "clientLoginName" -> mSettingsManager.getLoginName()
            "contractor" -> Undefined.instance
            "ipAddress" -> Undefined.instance
            "userAgent" -> ApiServiceFactory.userAgent

            else -> super.get(name, start)
        }
        // Null results, including "id", which is always null, reach scripts as `Undefined`. A
        // `NOT_FOUND` from storage is returned unchanged.
        if (result == null) result = Undefined.instance
        return result
    }

    override fun put(name: String, start: Scriptable, value: Any?) {
        // The check runs before storing, so scripts cannot shadow a computed value. Unknown names
        // are stored normally.
        if (knownProperties.contains(name)) throw WrappedException(JSException(R.string.js_non_writable_property))

        super.put(name, start, value)
    }

    companion object {
        // доступные свойства интервью
        private val knownProperties = hashSetOf(
            "id", "result", "resultDetails",
            "clientId", "clientName", "clientLoginName", "contractor", "ipAddress", "userAgent"
        )
    }
}
