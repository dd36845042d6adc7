package app.work.futures

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

/**
 * A [ListenableFuture] that delegates to [underlying] and follows the completion of [job]:
 * cancellation of the job cancels the future, a failure of the job is passed on to it,
 * and a normal completion requires the future to be done already.
 */
class JobListenableFuture<T>(
    private val job: Job,
    private val underlying: SettableFuture<T> = SettableFuture.create()
) : ListenableFuture<T> by underlying {

    init {
        job.invokeOnCompletion { throwable: Throwable? ->
            when (throwable) {
                // On normal completion, set must already have been called; otherwise require
                // throws IllegalArgumentException.
                null -> require(underlying.isDone)
                is CancellationException -> underlying.cancel(true)
                else -> {
                    // Uses the cause when there is one, so the future gets the inner exception.
                    val exceptional = throwable.cause ?: throwable
                    underlying.setException(exceptional)
                }
            }
        }
    }

    /**
     * Must be called before the job completes normally.
     */
    fun set(result: T) {
        underlying.set(result)
    }
}
