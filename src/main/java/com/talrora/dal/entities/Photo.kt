/*
 * Describes one photo file tied to an interview, with its upload state, and compares list items by
 * id for identity and by path, interview and upload flag for content.
 */
package com.talrora.dal.entities

import com.talrora.boundrecycler.InterviewListAdapter

data class Photo(
        var id: Long? = null,
        var fileAbsolutePath: String = "",
        var interviewId: String = "",
        var isUploaded: Boolean = false,
        var lastUploadAttemptResult: Int? = null
) : InterviewListAdapter.Item {
    override fun areContentsTheSame(item: InterviewListAdapter.Item?): Boolean {
        return item != null && item is Photo
                && item.fileAbsolutePath == fileAbsolutePath
                && item.isUploaded == isUploaded
                && item.interviewId == interviewId

    }

    override fun areItemsTheSame(item: InterviewListAdapter.Item?): Boolean {
        // Two photos whose id is still null count as the same item.
        return item != null && item is Photo
                && item.id == id
    }
}
