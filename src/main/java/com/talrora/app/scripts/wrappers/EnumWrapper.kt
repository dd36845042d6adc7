/*
 * Turns each constant of an enum into a read-only, permanent script property named after the
 * constant and holding its integer value, skipping the constants listed in disabledValues.
 */
package com.talrora.app.scripts.wrappers

import com.talrora.common.enums.IntEnum
import org.mozilla.javascript.ScriptableObject

class EnumWrapper<T>(backingEnum: Class<T>, disabledValues: Array<T>? = null) : ScriptableObject() where T : Enum<T>, T : IntEnum {
    override fun getClassName(): String {
        return this.javaClass.name
    }

    init {
        backingEnum.enumConstants?.forEach {
            // A null disabledValues skips nothing.
            val disabled = disabledValues?.contains(it) ?: false
            if (!disabled) {
                defineProperty(it.name, it.value, READONLY or PERMANENT)
            }
        }
    }
}
