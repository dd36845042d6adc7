/*
 * Describes a project's failed upload counts for a list row, matched by projectId and compared on
 * title and the three counts.
 */
package com.talrora.dal.entities

import com.talrora.boundrecycler.InterviewListAdapter

data class ProjectUploadStatus(
        val projectId : Long,
        val projectTitle: String,
        val failedInterviews: Long?,
        val failedRecords: Long?,
        var failedPhotos : Long?) : InterviewListAdapter.Item {
    /**
     * A null count equals only null, so a missing count differs from 0.
     */
    override fun areContentsTheSame(other: InterviewListAdapter.Item?) : Boolean = other is ProjectUploadStatus &&
            other.projectTitle == projectTitle &&
            other.failedInterviews == failedInterviews &&
            other.failedRecords == failedRecords &&
            other.failedPhotos == failedPhotos

    override fun areItemsTheSame(other: InterviewListAdapter.Item?) : Boolean = other is ProjectUploadStatus &&
            other.projectId == projectId
}
