package com.talrora.dal.entities

/**
 * Links one counter id to one interview id; id is null until set.
 */
class CounterInterview {
    var counterId: Long = 0
    var interviewId: String = ""
    var id: Long? = null
}
