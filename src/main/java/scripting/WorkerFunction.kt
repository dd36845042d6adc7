package scripting

import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.Scriptable

/**
 * Реализация функции JavaScript (Function), в которой раскрывается
 * только метод call(), передающий управление переданной в конструктор функции.
 * Нужно для передачи в JS функции, реализованной частично на Kotlin
 */
internal class WorkerFunction(private val worker: (Context, Scriptable, Scriptable, Array<Any>) -> Any?): Function {
    /**
     * Only this method does work: the script's arguments and this-object go to the worker
     * unchanged, and its result is returned to the script.
     */
    override fun call(cx: Context, scope: Scriptable, thisObj: Scriptable, args: Array<Any>): Any? {
        return worker(cx, scope, thisObj, args)
    }

    override fun setPrototype(prototype: Scriptable) {
        //Do nothing
    }

    override fun getClassName(): String?
    {
        return null
    }

    override fun delete(name: String) {
        //Do nothing
    }

    override fun has(index: Int, start: Scriptable): Boolean {
        return false
    }

    override fun delete(index: Int) {
        //Do nothing
    }

    override fun getParentScope(): Scriptable? {
        return null
    }

    override fun get(index: Int, start: Scriptable): Any? {
        return null
    }

    override fun setParentScope(parent: Scriptable) {
        //Do nothing
    }

    override fun getDefaultValue(hint: Class<*>): Any? {
        return null
    }

    /**
     * Always false, so instanceof with this function never matches.
     */
    override fun hasInstance(instance: Scriptable): Boolean {
        return false
    }

    override fun put(index: Int, start: Scriptable, value: Any) {
        //Do nothing
    }

    override fun put(name: String, start: Scriptable, value: Any) {
        //Do nothing
    }

    /**
     * No ids, so enumerating the function's properties yields nothing; put and delete never store
     * anything either.
     */
    override fun getIds(): Array<Any> {
        return arrayOf()
    }

    /**
     * No object is built here; all behaviour lives in call().
     */
    override fun construct(cx: Context, scope: Scriptable, args: Array<Any?>): Scriptable? {
        return null
    }

    override fun get(name: String, start: Scriptable): Any? {
        return null
    }

    override fun has(name: String, start: Scriptable): Boolean {
        return false
    }

    override fun getPrototype(): Scriptable? {
        return null
    }
}
