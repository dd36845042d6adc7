/*
 * Derives a non-negative Long key from an interview's UUID id by keeping the high 64 bits with the
 * sign bit cleared; a malformed id makes UUID.fromString throw.
 */
package app.fragments

import com.talrora.dal.entities.InterviewSummary
import java.util.UUID

object InterviewIdSelector : Function1<InterviewSummary, Long>{
    override fun invoke(interview: InterviewSummary): Long {
        val uuid = UUID.fromString(interview.id)
        return uuid.mostSignificantBits and Long.MAX_VALUE
    }
}
