/*
 * Exposes interview-level global functions to Rhino scripts. `get` maps each recognised name to a
 * `WorkerFunction` that is built when it is looked up. Any other name returns
 * `Scriptable.NOT_FOUND`. The functions do one of three things: look up counters in the shared
 * `Interview` by case-insensitive name or tag, read its flags, or switch its quota flags. A call
 * with the wrong number of arguments raises a `JSException` wrapped in `WrappedException`, which
 * the script sees as an error.
 */
package com.talrora.app.scripts.wrappers

import com.talrora.app.scripts.JSException
import com.talrora.dal.entities.Interview
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException
import ru.siisltd.surveystudio.R
import scripting.WorkerFunction

/**
 * Обертка для глобальный функций
 */
class GlobalObjectsWrapper constructor(private val interview: Interview) : ScriptableObject() {

    override fun getClassName(): String = this::class.java.name

    /**
     * Stored properties are never consulted, so a value a script puts on this object cannot be
     * read back through this lookup.
     */
    override fun get(name: String, start: Scriptable): Any {
        return when (name) {
            "getCounter" -> getCounter
            "getCountersByTag" -> getCountersByTag
            "getCounterByTag" -> getCounterByTag
            "isRedial" -> isRedialWorkerFunction
            "isTesting" -> isTestingWorkerFunction
            "isPreProcessing" -> isPreProcessingWorkerFunction
            "isPostProcessing" -> isPostProcessingWorkerFunction
            "isQuotaReached" -> isQuotaReached
            "enableQuotaChecking" -> enableQuotaChecking
            "disableQuotaChecking" -> disableQuotaChecking
            "enableSaveWhenQuotaReached" -> enableSaveWhenQuotaReached
            "disableSaveWhenQuotaReached" -> disableSaveWhenQuotaReached
            "toString" -> toStringFunction
            else -> {
                // `NOT_FOUND` tells Rhino the name is absent here, rather than present with an
                // undefined value.
                Scriptable.NOT_FOUND
            }
        }
    }

    /* ===========================================================================================================
        Global JS functions
      ========================================================================================================== */

    /** Функция, возвращающая счётчик по имени (без учёта регистра) */
    private val getCounter get() = WorkerFunction { _, _, _, args ->
        if (args.size != 1) {
            throw WrappedException(JSException(R.string.js_wrong_argument_count, "getCounter", args.size))
        }
        // The argument is converted with `toString()`, so a number such as 5 is matched as the
        // name "5".
        val counterName = args[0].toString()
        // Both sides are lowercased, so "Visits" matches a counter named "visits". With
        // duplicates, the first counter in list order wins, and no match gives `Undefined` instead
        // of null.
        interview.counters.firstOrNull { it.name.lowercase() == counterName.lowercase() }?.let {
            CounterWrapper(it)
        } ?: Undefined.instance
    }

    /**
     * Works like `getCounter` but matches on the tag. A counter with a null tag gives a null that
     * never equals the lowercased argument, so it is skipped.
     */
    private val getCounterByTag get() = WorkerFunction { _, _, _, args ->
        if (args.size != 1) {
            throw WrappedException(JSException(R.string.js_wrong_argument_count, "getCounterByTag", args.size))
        }
        val counterTag = args[0].toString()
        interview.counters.firstOrNull { it.tag?.lowercase() == counterTag.lowercase() }?.let {
            CounterWrapper(it)
        } ?: Undefined.instance
    }

    /** Функция, возвращающая все счётчики с указанным тегом (без учёта регистра) */
    private val getCountersByTag get() = WorkerFunction { _, _, _, args ->
        if (args.size != 1) {
            throw WrappedException(JSException(R.string.js_wrong_argument_count, "getCountersByTag", args.size))
        }

        val counterTag = args[0].toString()
        // Returns every matching counter in list order as an array, which is empty rather than
        // `Undefined` when no tag matches.
        interview.counters
            .filter { it.tag?.lowercase() == counterTag.lowercase() }
            .map { CounterWrapper(it) }
            .toTypedArray()
    }

    /**
     * Ignores any arguments and returns the interview's current flag.
     */
    private val isQuotaReached get() = WorkerFunction { _, _, _, args ->
        interview.isQuotaReached
    }

    /**
     * The flag is set on the shared interview, so it stays in effect for later script calls. The
     * function returns `Undefined`, so the call yields no value.
     */
    private val enableQuotaChecking get() = WorkerFunction { _, _, _, args ->
        interview.quotaCheckEnabled = true
        Undefined.instance
    }

    private val disableQuotaChecking get() = WorkerFunction { _, _, _, args ->
        interview.quotaCheckEnabled = false
        Undefined.instance
    }

    private val enableSaveWhenQuotaReached get() = WorkerFunction { _, _, _, args ->
        interview.saveWhenQuotaReached = true
        Undefined.instance
    }

    private val disableSaveWhenQuotaReached get() = WorkerFunction { _, _, _, args ->
        interview.saveWhenQuotaReached = false
        Undefined.instance
    }

    /**
     * Each of these getters builds a new function object on every access, so two lookups of the
     * same name give different objects.
     */
    private val isRedialWorkerFunction get() = WorkerFunction { _, _, _, _ -> interview.isRedial }
    private val isTestingWorkerFunction get() = WorkerFunction { _, _, _, _ -> interview.isTesting }
    private val isPreProcessingWorkerFunction get() = WorkerFunction { _, _, _, _ -> interview.isPreProcessing }
    private val isPostProcessingWorkerFunction get() = WorkerFunction { _, _, _, _ -> interview.isPostProcessing }
    /**
     * Calls this wrapper's own `toString()`, not the interview's.
     */
    private val toStringFunction get() = WorkerFunction { _, _, _, _ -> toString() }
}
