package suppression

import ub.g_2

open class ThrowableBridge {
    /**
     * Lookups run once, when this object is first used. A method that is not found stays null.
     */
    private object ThrowableMethods {
        val addSuppressedMethod =
            Throwable::class.java.methods.find {
                it.name == "addSuppressed" &&
                        g_2.x(it.parameterTypes) == Throwable::class.java
            }

        val getSuppressedMethod =
            Throwable::class.java.methods.find {
                it.name == "getSuppressed"
            }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Does nothing when addSuppressed was not found.
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun getExceptionHandler(): ic.c_2 {
        return ic.b_2()
    }
}
