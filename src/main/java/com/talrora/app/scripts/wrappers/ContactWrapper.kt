/*
 * Presents a contact to scripts as a read-only object whose only live values are the project's id
 * and title; the other ids read as 0 and the text fields as empty strings. Writes to any listed
 * name throw a localized script error, while unlisted names are stored as ordinary slots.
 */
package com.talrora.app.scripts.wrappers

import com.talrora.app.scripts.JSException
import com.talrora.dal.entities.Project
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException
import ru.siisltd.surveystudio.R
import scripting.WorkerFunction

class ContactWrapper(private val project: Project) : ScriptableObject() {

    /**
     * Created empty with each wrapper; put rejects reassigning data itself, but scripts can still
     * add keys through the dictionary's own put.
     */
    private val data: DictionaryWrapper = DictionaryWrapper()

    override fun getClassName(): String {
        return ContactWrapper::class.java.name
    }

    override fun get (name: String, start: Scriptable): Any {
        return when (name) {
            "toString" -> WorkerFunction { _, _, _, _ -> toString() }
            "id" -> 0L
            "extId" -> 0L
            "respondentId" -> 0L
            "projectId" -> project.id
            "projectName" -> project.title
            "phone" -> ""
            "tag" -> ""
            "contactPoolName" -> ""
            "data" -> data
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
        // Listed names are answered by get, not stored as slots, so they are reported present
        // here.
        if (knownProperties.contains(name)) {
            return true
        }
        return super.has(name, start)
    }

    companion object {
        private val knownProperties = hashSetOf(
            "toString",
            "id",
            "extId",
            "respondentId",
            "projectId",
            "projectName",
            "phone",
            "tag",
            "contactPoolName",
            "data"
        )
    }
}
