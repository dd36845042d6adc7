/*
 * Carries one project's list row: title, status flags, timestamps, upload counts held as strings,
 * and a mutable download state and progress. The adapter matches rows by id, and the constants
 * below feed the download-action check.
 */
package com.talrora.dal.entities

import com.talrora.boundrecycler.InterviewListAdapter

class ProjectSummary(
        val id: Long,
        val uniqueKey : String,
        val title: String,
        val status: Int,
        val inactive: Boolean,
        val downloadTimestamp: Long,
        val lastChanged: Long,
        var state : Byte,
        var progress : Byte,
        val uploadedInterviewsCount: String,
        val interviewsCount: String,
        val uploadedRecordsCount: String,
        val recordsCount: String,
        val uploadedPhotosCount: String,
        val photosCount: String
        ) : InterviewListAdapter.Item {

        /**
         * Values stored in state; only STATE_NOT_DOWNLOADING is tested in this class.
         */
        companion object {

        /**
         * Download is not running
         */
        const val STATE_NOT_DOWNLOADING = 0.toByte()

        /**
         * Project download is waiting in the queue
         */
        const val STATE_IN_QUEUE = 1.toByte()

        /**
         * Project download is running
         */
        const val STATE_DOWNLOADING = 2.toByte()

        }

        override fun areItemsTheSame(other: InterviewListAdapter.Item?): Boolean =
                other is ProjectSummary && other.id == id

        /**
         * Always false, so a row matched by id is reported as having changed content.
         */
        override fun areContentsTheSame(other: InterviewListAdapter.Item?): Boolean = false

        /**
         * Returns an HTML-wrapped title. Inactive is checked first, so an inactive project with
         * status 2 still gets #777777.
         */
        fun getDisplayTitle(): String =
                if (inactive) "<font color=\"#777777\">" + title + "</font>"
                else if (status == 2) "<font color=\"#555555\">" + title + "</font>"
                else "<font color=\"#000000\">" + title + "</font>"

        /**
         * True only when state is STATE_NOT_DOWNLOADING and status is not 0; a queued project
         * gives false.
         */
        fun getShowDownloadAction() = state == STATE_NOT_DOWNLOADING && status != 0

    }
