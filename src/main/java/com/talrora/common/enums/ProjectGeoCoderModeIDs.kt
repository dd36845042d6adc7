package com.talrora.common.enums

import f8.a_2
import f8.c_2
import q.h_2

/**
 * Uses the same 0, 1, 2 scheme as the GPS and recording modes. It does not implement IntEnum.
 */
enum class ProjectGeoCoderModeIDs(val value: Int)
{
    @a_2 @c_2(value = "0") Disabled(0),
    @a_2 @c_2(value = "1") Enabled(1),
    @a_2 @c_2(value = "2") EnabledForSelectedQuestions(2);

    companion object
    {
        private val map: h_2<ProjectGeoCoderModeIDs>
        init { map = h_2(); values().forEach { map.l(it.value, it) } }

        fun valueOf(value: Int): ProjectGeoCoderModeIDs? = map.g(value)
    }
}
