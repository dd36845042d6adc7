package com.talrora.common.enums

import f8.c_2
import q.h_2

/**
 * Default and After both carry 2, so the number 2 alone does not tell them apart.
 */
enum class MediaFilePlacementIDs(override val value: Int): IntEnum
{
    @c_2(value = "0") Default(2),
    @c_2(value = "1") Before(1),
    @c_2(value = "2") After(2),
    @c_2(value = "3") Left(3),
    @c_2(value = "4") Right(4);

    companion object
    {
        private val map: h_2<MediaFilePlacementIDs>
        init{ map = h_2(); values().forEach { map.l(it.value, it) } }

        // The return type is nullable, so callers must handle an unlisted code.
        fun valueOf(value: Int): MediaFilePlacementIDs? = map.g(value)
    }
}
