package androidx.lifecycle

/**
 * [LifecycleCoroutineScope] tied to this [LifecycleOwner].
 */
public val LifecycleOwner.lifecycleScope: LifecycleCoroutineScope
    get() = lifecycle.coroutineScope
