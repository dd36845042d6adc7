package app.logging

import timber.log.Timber

/**
 * The app's log: every entry goes to the Timber trees planted at start, among them a [Sink] such
 * as [HtmlFileLogger], which writes filesDir/logs.
 */
object Logger {

    /**
     * A destination for log entries, with the android.util.Log priorities; planted with
     * Timber.plant.
     */
    abstract class Sink : Timber.Tree()

    val logger: Logger
        get() = this

    fun debug(message: String) = Timber.d(message)

    fun d(message: String) = Timber.d(message)

    fun info(message: String) = Timber.i(message)

    fun i(message: String) = Timber.i(message)

    fun log(message: String) = Timber.i(message)

    fun message(message: String) = Timber.i(message)

    fun warn(message: String) = Timber.w(message)

    fun warning(message: String) = Timber.w(message)

    fun w(message: String) = Timber.w(message)

    fun error(message: String) = Timber.e(message)

    fun error(throwable: Throwable) = Timber.e(throwable)

    fun error(throwable: Throwable, message: String) = Timber.e(throwable, message)

    fun e(throwable: Throwable, message: String) = Timber.e(throwable, message)

    fun exception(throwable: Throwable, message: String) = Timber.e(throwable, message)

    fun logException(throwable: Throwable) = Timber.e(throwable)
}
