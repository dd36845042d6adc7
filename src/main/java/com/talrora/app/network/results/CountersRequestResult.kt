package com.talrora.app.network.results

import com.talrora.dal.entities.Counter
import f8.c_2

/**
 * Starts with an empty list and adds counters to the shared project fields.
 */
class CountersRequestResult: ProjectBaseResult() {
    @c_2("counters")
    val counters: List<Counter> = ArrayList()
}
