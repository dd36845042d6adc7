@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines.support

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Reports [e] to [completion] and rethrows it.
 */
private fun failAndRethrow(completion: Continuation<*>, e: Throwable) {
    // The completion sees the failure and the caller still gets the exception.
    completion.resumeWith(Result.failure(e))
    throw e
}

/**
 * Cancellable version of [startCoroutine].
 */
internal fun <R, T> startCoroutineCancellable(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) = try {
    // Created without an interceptor, then wrapped so the first resume goes through the
    // dispatcher. The cancellable resume lets a cancelled job skip the start, and onCancellation
    // is passed on.
    block.createCoroutineUnintercepted(receiver, completion)
        .intercepted()
        .resumeCancellableWith(Result.success(Unit), onCancellation)
} catch (e: Throwable) {
    failAndRethrow(completion, e)
}

/**
 * Resumes this continuation with [Unit] through its interceptor; a failure is reported to [caller] and rethrown.
 */
internal fun Continuation<Unit>.resumeDirect(caller: Continuation<*>) {
    try {
        // Dispatched the same way as a fresh start, so the caller does not run the continuation
        // inline.
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        failAndRethrow(caller, e)
    }
}
