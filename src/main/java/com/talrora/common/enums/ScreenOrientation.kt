package com.talrora.common.enums

import f8.c_2
import q.h_2

/**
 * Code 0 is Any, and the other orientations are 1 and 2.
 */
enum class ScreenOrientation(override val value: Int): IntEnum
{
    @c_2(value = "0") Any(0),
    @c_2(value = "1") Landscape(1),
    @c_2(value = "2") Portrait(2);

    companion object
    {
        private val map: h_2<ScreenOrientation>
        init { map = h_2(); values().forEach { map.l(it.value, it) } }

        // The return type is nullable, so callers must handle an unlisted code.
        fun valueOf(value: Int): ScreenOrientation? = map.g(value)
    }
}
