package com.talrora.app.ui

import com.talrora.dal.entities.InterviewSummary
import java.util.UUID

/**
 * Sort key is UUID the high long bits
 */
internal object InterviewUuidSortKeyAlt: (InterviewSummary) -> Long{
    override fun invoke(interview: InterviewSummary): Long {
        val id = interview.id
        val uuid = UUID.fromString(id)
        // Same key as InterviewUuidSortKey, including its collisions and its failure on non-UUID
        // ids.
        val keyId = uuid.mostSignificantBits and Long.MAX_VALUE
        return keyId
    }
}
