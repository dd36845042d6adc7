package com.talrora.common.enums

import f8.c_2
import q.h_2

/**
 * Any (999) lies well apart from the real types, so new types can take 2, 3 and so on.
 */
enum class AttachmentsType(override val value: Int): IntEnum
{
    @c_2(value = "0")
    Image(0),

    @c_2(value = "1")
    Document(1),

    @c_2(value = "999")
    Any(999);

    companion object
    {
        private val map: h_2<AttachmentsType>
        init { map = h_2<AttachmentsType>(); values().forEach { map.l(it.value, it) } }

        // The return type is nullable, so callers must handle an unlisted code.
        fun valueOf(value: Int): AttachmentsType? = map.g(value)
    }
}
