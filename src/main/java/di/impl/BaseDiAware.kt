package di.impl

import fd.c
import fd.f_2
import fd.g_2
import fd.n_2
import org.kodein.di.DI

/**
 * Pairs a container with one context; every scope derived from it keeps the same container.
 */
internal abstract class BaseDiAware protected constructor(
   open val container: f_2,
   private val context: g_2<*>,
) : n_2 {

   override fun c(): DI {
      // The container must be a DiContainerImpl, or this cast throws ClassCastException.
      return ContainerDiProvider(container as DiContainerImpl).c(context)
   }

   /**
    * Returns a new wrapper rather than changing this one, so the receiver keeps its own context.
    */
   override fun d(context: g_2<*>): n_2 {
      return ScopedDiAware(container, context)
   }
}
