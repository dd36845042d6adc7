/*
 * Holds a read-only snapshot of one interview's progress and upload counts for the interview list.
 * It tells the list adapter whether two entries are the same interview and whether their shown
 * data differs; identity rests on id alone, while content equality compares every constructor
 * field.
 */
package com.talrora.dal.entities

import com.talrora.boundrecycler.InterviewListAdapter

data class InterviewSummary(
        val id: String,
        val projectId: Long,
        val startTime: Long,
        val questionsCount: Int,
        val isUploaded: Boolean,
        val isSuspended: Boolean,
        val suspensionComment: String?,
        val uploadedRecordsCount: String,
        val recordsCount: String,
        val uploadedPhotosCount: String,
        val photosCount: String
) : InterviewListAdapter.Item {

    override fun areContentsTheSame(item: InterviewListAdapter.Item?): Boolean {
        return item is InterviewSummary
                && item.id == id
                && item.projectId == projectId
                && item.startTime == startTime
                && item.questionsCount == questionsCount
                && item.isUploaded == isUploaded
                && item.isSuspended == isSuspended
                && item.suspensionComment == suspensionComment
                && item.uploadedRecordsCount == uploadedRecordsCount
                && item.recordsCount == recordsCount
                && item.uploadedPhotosCount == uploadedPhotosCount
                && item.photosCount == photosCount

    }

    override fun areItemsTheSame(item: InterviewListAdapter.Item?): Boolean {
        // Matching only on id means an interview whose counts change is still recognised as the
        // same entry, and areContentsTheSame then decides whether it differs.
        return item is InterviewSummary && item.id == id
    }
}
