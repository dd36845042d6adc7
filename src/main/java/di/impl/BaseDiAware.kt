/*
 * Base for direct DI views that hold one container and context. The suppression gives access to
 * Kodein's internal classes. The lazy view wraps the same container under the stored context, and
 * On builds a new ScopedDiAware that shares the container instead of changing this one.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package di.impl

import org.kodein.di.DI
import org.kodein.di.DIContainer
import org.kodein.di.DIContext
import org.kodein.di.On
import org.kodein.di.internal.DIContainerImpl
import org.kodein.di.internal.DIImpl

internal abstract class BaseDiAware protected constructor(
   override val container: DIContainer,
   private val context: DIContext<*>,
) : DirectDiView {

   override val lazy: DI get() {
      // The container must be a DIContainerImpl, or this cast throws ClassCastException.
      return DIImpl(container as DIContainerImpl).On(context)
   }

   override fun On(context: DIContext<*>): DirectDiView {
      return ScopedDiAware(container, context)
   }
}
