package strategies

import annotations.Persisted
import annotations.RuntimeOnly
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * Leaves out of the written JSON every field marked [Persisted] or [RuntimeOnly].
 */
class SerializationExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean =
        f.getAnnotation(Persisted::class.java) != null || f.getAnnotation(RuntimeOnly::class.java) != null

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}
