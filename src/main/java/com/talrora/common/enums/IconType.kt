package com.talrora.common.enums

import f8.c_2
import q.h_2

/**
 * The codes run from 1 to 4, and there is no icon with code 0.
 */
enum class IconType(override val value: Int) : IntEnum
{
    @c_2(value = "1") Star(1),
    @c_2(value = "2") Smile(2),
    @c_2(value = "3") Heart(3),
    @c_2(value = "4") ThumbsUp(4);

    companion object
    {
        private val map: h_2<IconType>
        init { map = h_2<IconType>(); values().forEach { map.l(it.value, it) } }

        // The return type is nullable, so callers must handle an unlisted code.
        fun valueOf(value: Int): IconType? = map.g(value)
    }
}
