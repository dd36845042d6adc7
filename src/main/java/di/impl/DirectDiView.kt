package di.impl

import org.kodein.di.DI
import org.kodein.di.DIContainer
import org.kodein.di.DIContext

/**
 * The part of a direct container view that BaseDiAware implements: its container, the lazy DI on
 * its context, and a view of the same container on another context.
 */
internal interface DirectDiView {
    val container: DIContainer
    val lazy: DI
    fun On(context: DIContext<*>): DirectDiView
}
