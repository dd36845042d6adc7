package strategies

import annotations.RuntimeOnly
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * Leaves fields marked [RuntimeOnly] untouched when JSON is read.
 */
class DeserializationExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean = f.getAnnotation(RuntimeOnly::class.java) != null

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}
