package com.talrora.app.ui

import com.talrora.dal.entities.InterviewSummary
import java.util.UUID

/**
 * Sort key is UUID the high long bits
 */
internal object InterviewUuidSortKey: (InterviewSummary) -> Long{
    override fun invoke(interview: InterviewSummary): Long {
        val id = interview.id
        val uuid = UUID.fromString(id)
        // Clearing the sign bit keeps keys non-negative; for example, high bits of -1 give
        // Long.MAX_VALUE. Ids differing only in that bit or in the low 64 bits share a key. A
        // non-UUID id throws.
        val keyId = uuid.mostSignificantBits and Long.MAX_VALUE
        return keyId
    }
}
