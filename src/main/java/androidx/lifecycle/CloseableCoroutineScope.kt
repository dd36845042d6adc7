/*
 * Wraps a coroutine context as a scope whose close() cancels that context's coroutines.
 */
package androidx.lifecycle

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal class CloseableCoroutineScope(context: CoroutineContext) : Closeable, CoroutineScope {
    override val coroutineContext = context

    override fun close() {
        coroutineContext.cancel()
    }
}
