/*
 * Project response that Gson fills with a counters list on top of the shared project fields.
 */
package com.talrora.app.network.results

import com.talrora.dal.entities.Counter
import com.google.gson.annotations.SerializedName

class CountersRequestResult: ProjectBaseResult() {
    @SerializedName("counters")
    val counters: List<Counter> = ArrayList()
}
