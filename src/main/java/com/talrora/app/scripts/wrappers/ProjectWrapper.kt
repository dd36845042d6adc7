/*
 * Exposes a `Project` to scripts with two read-only names, "id" and "name", where "name" comes
 * from the project's title. `has` and `put` use the same name set, so these properties appear
 * present and reject writes. Other names are stored and read through `ScriptableObject`.
 */
package com.talrora.app.scripts.wrappers

import com.talrora.app.scripts.JSException
import com.talrora.dal.entities.Project
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException
import ru.siisltd.surveystudio.R

/**
 * Обертка для проекта
 */
class ProjectWrapper constructor(private val project: Project) : ScriptableObject() {

    override fun getClassName(): String = this::class.java.name

    override fun has(name: String?, start: Scriptable?): Boolean {
        // Known names are reported as present before stored properties are checked.
        return if (knownProperties.contains(name)) return true else super.has(name, start)
    }

    /**
     * Only id and name resolve from the project, and all other names are looked up in stored
     * properties.
     */
    override fun get(name: String?, start: Scriptable?): Any? {
        var result = when (name) {
            "id" -> project.id
            "name" -> project.title
            else -> super.get(name, start)
        }
        // A null id or title reaches scripts as `Undefined` rather than null.
        if (result == null) result = Undefined.instance
        return result
    }

    override fun put(name: String?, start: Scriptable?, value: Any?) {
        // Writing "id" or "name" throws before anything is stored, so the values always reflect
        // the project.
        if (knownProperties.contains(name)) throw WrappedException(JSException(R.string.js_non_writable_property))

        super.put(name, start, value)
    }

    companion object {
        // доступные свойства проекта
        private val knownProperties = hashSetOf(
            "id", "name"
        )
    }
}
