/*
 * Creates and intercepts continuations for suspend lambdas with a receiver, reaching internal
 * coroutine classes through the suppressed visibility checks. createCoroutine first passes the
 * completion through the creation probe. It then either asks a compiled lambda to create its own
 * continuation, or wraps the lambda in a small state machine. The first resume of that machine
 * invokes the lambda and the second resume hands back its result. intercepted asks a
 * ContinuationImpl for its intercepted form and otherwise returns the receiver unchanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

@Suppress("UNCHECKED_CAST")
internal fun <R, T> (suspend R.() -> T).createCoroutine(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    val probeCompletion = probeCoroutineCreated(completion)
    // Compiled suspend lambdas can create their own continuation directly
    if (this is BaseContinuationImpl) {
        return create(receiver, probeCompletion)
    }
    val block = this
    val context = probeCompletion.context
    // Otherwise wrap the call into a two-step state machine: start the block, then deliver its result
    return if (context === EmptyCoroutineContext) {
        object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
            private var label = 0

            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    0 -> {
                        label = 1
                        // Rethrows a failure passed into the first resume, so in that case the
                        // block never starts.
                        result.getOrThrow()
                        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                    }
                    1 -> {
                        label = 2
                        // The label moves to 2, so any later resume reaches the branch that
                        // throws.
                        result.getOrThrow()
                    }
                    else -> throw IllegalStateException("This coroutine had already completed")
                }
        }
    } else {
        object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
            private var label = 0

            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    0 -> {
                        label = 1
                        result.getOrThrow()
                        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                    }
                    1 -> {
                        label = 2
                        result.getOrThrow()
                    }
                    else -> throw IllegalStateException("This coroutine had already completed")
                }
        }
    }
}

@Suppress("UNCHECKED_CAST")
internal fun <T> Continuation<T>.intercepted(): Continuation<T> {
    return ((this as? ContinuationImpl)?.intercepted() ?: this) as Continuation<T>
}
