/*
 * Runs a suspend block on the calling thread without dispatching, until it first suspends.
 * startCoroutineUndispatched applies the completion's thread context during that synchronous start
 * and passes any thrown exception or immediate result to the completion. undispatchedResult runs a
 * block with a ScopeCoroutine as its completion and turns the outcome into the scope's completion
 * state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines.support

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Starts given block undispatched
 */
internal fun <R, T> startCoroutineUndispatched(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
) {
    val probedCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The context's thread-local values are set only for the synchronous part of the start,
        // and the finally restores them even if the block throws.
        val value = updateThreadContext(context, null)
        val result = try {
            block.startCoroutineUninterceptedOrReturn(receiver, probedCompletion)
        } finally {
            restoreThreadContext(context, value)
        }
        result
    } catch (e: Throwable) {
        // A throw during the synchronous start goes to the completion instead of the caller, and
        // the return skips the resume below.
        probedCompletion.resumeWithException(e)
        return
    }
    // A suspended block resumes the completion itself later, so only an immediate result is passed
    // on here.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        probedCompletion.resume(result as T)
    }
}

/**
 * Runs block in the current thread until the first suspension point.
 */
internal fun <T, R> ScopeCoroutine<T>.undispatchedResult(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // The exception is wrapped so that it takes the same completing path as a normal result.
        CompletedExceptionally(e)
    }
    return if (result === COROUTINE_SUSPENDED)
        COROUTINE_SUSPENDED
    else when (val state = makeCompletingOnce(result)) {
        // Children are still running, so the scope is not complete yet and the caller is told to
        // suspend.
        COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
        is CompletedExceptionally -> throw state.cause
        else -> state.unboxState()
    }
}
