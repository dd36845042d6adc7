/*
 * Concrete view over a container and context that adds nothing to BaseDiAware.
 */
package di.impl

import org.kodein.di.DIContainer
import org.kodein.di.DIContext

internal class ScopedDiAware(
   container: DIContainer,
   context: DIContext<*>
) : BaseDiAware(container, context)
