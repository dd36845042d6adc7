/*
 * Exception whose message is rebuilt on every read by formatting the string resource messageId
 * with args, using the Resources bound in the global DI container.
 */
package com.talrora.expressionslib

import android.content.res.Resources
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance

class ExpressionException(private val messageId: Int, private vararg val args: Any?) : Exception() {

  override val message: String?
    get() {
      val resources: Resources by DI.global.instance()
      return String.format(resources.getString(messageId), *args)
    }
}
