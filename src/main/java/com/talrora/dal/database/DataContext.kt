package com.talrora.dal.database

import android.content.Context
import android.os.Handler
import android.os.Looper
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
import app.db.cache.CachedAudioRecordDao
import app.db.cache.CachedInterviewDao
import app.db.cache.CachedPhotoDao
import settings.DatabaseSettingsManager

/**
 * The data context over [FileDatabase] (created with the default server at defaultServer) and
 * [InMemoryDatabase]. Interviews, photos and audio records go through the caching DAOs, whose
 * deletes also remove the files. The project summaries in memory follow the projects in the file.
 * Keep one instance per process.
 */
class DataContext(
    context: Context,
    databaseSettingsManager: DatabaseSettingsManager,
    dbFileName: String,
    defaultServer: String
) : IDataContext {
    private val database = FileDatabase.create(context, databaseSettingsManager, dbFileName, defaultServer)

    private val memoryDatabase = InMemoryDatabase.create(context)

    override val projectDao: ProjectDao = database.projectDao()
    override val interviewDao: InterviewDao = CachedInterviewDao(database.interviewDao())
    override val photoDao: PhotoDao = CachedPhotoDao(database.photoDao())
    override val audioRecordDao: AudioRecordDao = CachedAudioRecordDao(database.audioRecordDao())
    override val counterDao: CounterDao = database.counterDao()
    override val counterInterviewDao: CounterInterviewDao = database.counterInterviewDao()
    override val geolocationCacheDao: GeolocationCacheDao = database.geolocationCacheDao()
    override val serverDao: ServerDao = database.serverDao()
    override val interviewSummaryDao: InterviewSummaryDao = database.interviewSummaryDao()
    override val projectUploadStatusDao: ProjectUploadStatusDao = database.settingsDao()
    override val projectSummaryDao: ProjectSummaryDao = memoryDatabase.inMemoryDao()

    init {
        // The in-memory summaries follow the projects in the file; refreshSummaries keeps the
        // download state and progress the download worker writes into them.
        Handler(Looper.getMainLooper()).post {
            projectDao.observeSummaries().observeForever { projectSummaryDao.refreshSummaries(it) }
        }
    }

    override fun clearAll() {
        photoDao.clearAll()
        audioRecordDao.clearAll()
        counterInterviewDao.clearAll()
        interviewDao.clearAll()
        counterDao.clearAll()
        projectDao.clearAll()
        geolocationCacheDao.clearAll()
        memoryDatabase.clearAllTables()
    }
}
