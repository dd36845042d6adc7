/*
 * An exception that builds its message from a string resource id and format arguments, using
 * Resources taken from the global DI container each time the message is read.
 */
package com.talrora.app.surveylogic.exceptions

import android.content.res.Resources
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance

class FatalSurveyException(private val messageId: Int, private vararg val args: Any?) : Exception() {
    companion object {
        private val sResources: Resources by DI.global.instance()
    }
    override val message: String
        get() = sResources.getString(messageId).format(*args)
}
