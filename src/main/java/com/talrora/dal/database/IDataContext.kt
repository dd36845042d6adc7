package com.talrora.dal.database

import app.dao.AudioRecordDao
import app.dao.CounterDao
import app.dao.CounterInterviewDao
import app.dao.GeolocationCacheDao
import app.dao.InterviewDao
import app.dao.InterviewSummaryDao
import app.dao.PhotoDao
import app.dao.ProjectDao
import app.dao.ProjectSummaryDao
import app.dao.ProjectUploadStatusDao
import app.dao.ServerDao

/**
 * The app's data: one DAO for each kind of record, over the database file and the in-memory
 * project summaries.
 */
interface IDataContext {
    val projectDao: ProjectDao
    val interviewDao: InterviewDao
    val photoDao: PhotoDao
    val audioRecordDao: AudioRecordDao
    val counterDao: CounterDao
    val counterInterviewDao: CounterInterviewDao
    val geolocationCacheDao: GeolocationCacheDao
    val serverDao: ServerDao
    val interviewSummaryDao: InterviewSummaryDao
    val projectUploadStatusDao: ProjectUploadStatusDao
    val projectSummaryDao: ProjectSummaryDao

    /**
     * Removes the user's data: projects with their interviews, counters, photos and audio (with
     * their files), the geolocation cache and the project summaries. The servers stay.
     */
    fun clearAll()
}
