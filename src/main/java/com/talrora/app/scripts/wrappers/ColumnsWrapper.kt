package com.talrora.app.scripts.wrappers

import com.talrora.app.scripts.JSException
import com.talrora.dal.entities.Interview
import com.talrora.dal.models.Question
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException
import ru.siisltd.surveystudio.R
import scripting.WorkerFunction

/**
 * Обертка для столбцов табличного вопроса. An integer index or numeric name is a column code, so
 * columns[3] is the column whose code is 3, as a [ColumnWrapper].
 */
class ColumnsWrapper(
    val question: Question,
    private val interview: Interview
) : ScriptableObject() {

    override fun getClassName(): String = ColumnsWrapper::class.java.name

    override fun get(index: Int, start: Scriptable): Any = getColumnByCode(index.toLong())

    override fun has(index: Int, start: Scriptable?): Boolean = question.columns.any { it.code == index.toLong() }

    private fun getColumnByCode(code: Long): Any =
        question.columns.firstOrNull { it.code == code }?.let { ColumnWrapper(it) } ?: Undefined.instance

    override fun get(name: String, start: Scriptable): Any {
        name.toLongOrNull()?.let { return getColumnByCode(it) }
        return when (name) {
            "count" -> question.columns.size
            "getAll" -> WorkerFunction { ctx, scope, _, _ ->
                ctx.newArray(scope, question.columns.map { ColumnWrapper(it) }.toTypedArray<Any>())
            }
            "getCodes" -> WorkerFunction { ctx, scope, _, _ ->
                ctx.newArray(scope, question.columns.map { it.code }.toTypedArray<Any>())
            }
            "toString" -> WorkerFunction { _, _, _, _ -> toString() }
            else -> super.get(name, start)
        } ?: Undefined.instance
    }

    override fun has(name: String, start: Scriptable?): Boolean = name in knownProperties || super.has(name, start)

    override fun put(name: String, start: Scriptable, value: Any?) {
        if (name in knownProperties) throw WrappedException(JSException(R.string.js_non_writable_property))
        super.put(name, start, value)
    }

    companion object {
        private val knownProperties = hashSetOf("toString", "count", "getAll", "getCodes")
    }
}
