/*
 * Exception whose message comes from either a raw string or a string resource with format
 * arguments. The text is resolved from the injected Resources only when message is read. A null
 * raw message falls back to common_unknown_error.
 */
package com.talrora.app.helpers

import android.content.res.Resources
import androidx.annotation.StringRes
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import ru.siisltd.surveystudio.R

open class ExceptionBase : Exception {
    private val rawMessage: String?
    @StringRes private val messageId: Int?
    private val args: Array<out Any?>

    /**
     * super() leaves Throwable's own message empty, so the message override below supplies the
     * text.
     */
    constructor(@StringRes resId: Int, vararg args: Any?) : super() {
        this.rawMessage = null
        messageId = resId
        this.args = args
    }

    constructor(message: String?) : super() {
        rawMessage = message
        messageId = null
        args = emptyArray()
    }

    override val message: String
        get() {
            if (messageId != null) {
                val message: String = sResources.getString(messageId)
                // A resource such as "%d items" with the argument 3 yields "3 items".
                return String.format(message, *args)
            }
            return rawMessage ?: sResources.getString(R.string.common_unknown_error)
        }

    companion object {
        private val sResources: Resources by DI.global.instance()
    }
}
