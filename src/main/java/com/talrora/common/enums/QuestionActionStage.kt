package com.talrora.common.enums

import f8.c_2
import q.h_2

/**
 * Codes start at 1, so there is no stage with code 0.
 */
enum class QuestionActionStage(val value: Int)
{
    @c_2(value = "1") BeforeShow(1),
    @c_2(value = "2") AfterAnswer(2);

    companion object
    {
        private val map: h_2<QuestionActionStage>
        init { map = h_2(); values().forEach { map.l(it.value, it) } }

        // The return type is nullable, so callers must handle 0 and other unlisted codes.
        fun valueOf(value: Int): QuestionActionStage? = map.g(value)
    }
}
