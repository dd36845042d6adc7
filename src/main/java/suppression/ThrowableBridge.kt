/*
 * Adds a suppressed exception to a Throwable by reflection, finding addSuppressed(Throwable) once
 * when the private object is first used. It also offers an overridable method that returns a
 * Random instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package suppression

open class ThrowableBridge {
    private object ThrowableMethods {
        val addSuppressedMethod =
            Throwable::class.java.methods.find {
                it.name == "addSuppressed" &&
                        it.parameterTypes.singleOrNull() == Throwable::class.java
            }

        val getSuppressedMethod =
            Throwable::class.java.methods.find {
                it.name == "getSuppressed"
            }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When the method was not found, the ?. call skips invoke and nothing happens.
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun getExceptionHandler(): kotlin.random.Random {
        return kotlin.random.FallbackThreadLocalRandom()
    }
}
