/*
 * Script "send" function that checks a recipient address, a subject and a body, then stores them
 * as EmailData on the wrapper's interview. It only records the data and sends nothing itself.
 * Exactly three arguments are required, otherwise it throws a script exception. A blank field, or
 * an address that fails Android's email pattern, is logged and returns undefined without changing
 * the interview.
 */
package com.talrora.app.scripts.wrappers

import com.talrora.app.scripts.JSException
import com.talrora.dal.models.EmailData
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.WrappedException
import app.logging.Logger
import android.util.Patterns
import ru.siisltd.surveystudio.R

internal class SendFunction(private val name: String,
                            private val wrapper: EmailSenderWrapper) : (Context, Scriptable, Scriptable, Array<Any>) -> Any {
    override fun invoke(context: Context, scope: Scriptable, thisObj: Scriptable, args: Array<Any>): Any {
        if (args.size != 3)
            throw WrappedException(JSException(
                    R.string.js_wrong_argument_count, name, args.size))
        val emailAddress = args[0].toString().trim()
        val topic = args[1].toString().trim()
        val body = args[2].toString().trim()

        if (emailAddress.isBlank() || topic.isBlank() || body.isBlank()) {
            Logger.warn("Email send failed: one of required fields is empty.")
            return Undefined.instance
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
            Logger.warn("Email send failed: email address is not valid \"$emailAddress\".")
            return Undefined.instance
        }

        Logger.info("Email send to \"$emailAddress\" expected when interview will be saved.")

        // A later valid call replaces any email stored earlier, so the interview holds at most
        // one.
        wrapper.interview.emailData = EmailData(emailAddress, topic, body)

        return Undefined.instance
    }
}
