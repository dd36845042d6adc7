package di.impl

import fd.f_2
import fd.g_2

/**
 * Concrete subclass that lets BaseDiAware build copies with a different context.
 */
internal class ScopedDiAware(
   container: f_2,
   context: g_2<*>
) : BaseDiAware(container, context)
