package com.talrora.app.network.results

import f8.c_2

/**
 * Carries only lastChanged, a Long like ProjectBaseResult.lastChanged.
 */
data class UploadInterviewRequestResult (
    @c_2("last_changed") val lastChanged: Long
)
