/*
 * Describes one recorded audio file tied to an interview, and lets the interview list adapter tell
 * whether two entries match.
 */
package com.talrora.dal.entities

import com.talrora.boundrecycler.InterviewListAdapter

data class AudioRecord(
        var id: Long? = null,
        var fileAbsolutePath: String = "",
        var isUploaded: Boolean = false,
        var interviewId: String = "",
        var lastUploadAttemptResult: Int? = null
): InterviewListAdapter.Item {
    /**
     * id and lastUploadAttemptResult are left out, so a change in only the last attempt result
     * does not count as changed content.
     */
    override fun areContentsTheSame(other: InterviewListAdapter.Item?) =
        other is AudioRecord &&
                other.fileAbsolutePath == fileAbsolutePath &&
                other.isUploaded == isUploaded &&
                other.interviewId == interviewId

    override fun areItemsTheSame(other: InterviewListAdapter.Item?) =
            other is AudioRecord && other.id == id
}
