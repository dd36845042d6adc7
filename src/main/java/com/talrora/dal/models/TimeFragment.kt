package com.talrora.dal.models

import com.google.gson.annotations.SerializedName

/**
 * The part of the whole-survey recording, in milliseconds from its start, during which one question
 * was shown.
 */
class TimeFragment(
    @SerializedName("start") val start: Long,
    @SerializedName("end") val end: Long
)
