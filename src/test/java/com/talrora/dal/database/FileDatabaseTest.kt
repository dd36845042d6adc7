package com.talrora.dal.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import com.talrora.dal.entities.Counter
import com.talrora.dal.entities.CounterInterview
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Photo
import com.talrora.dal.entities.Project
import com.talrora.dal.entities.ProjectUploadStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bindInstance
import org.kodein.di.conf.global
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.DatabaseSettingsManager

@RunWith(RobolectricTestRunner::class)
class FileDatabaseTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val serverUrl = "http://localhost:8080/"

    @Test
    fun freshDatabaseOpensAtVersion20WithTheDefaultServerSelected() {
        val settings = DatabaseSettingsManager(context)
        val database = FileDatabase.create(context, settings, "fresh.db", serverUrl)

        assertEquals(20, database.openHelper.writableDatabase.version)
        assertEquals(serverUrl, database.serverDao().getById(settings.selectedServerId())?.url)
        database.close()
    }

    @Test
    fun projectAndInterviewRoundTripThroughTheDataContextAndAnUpdateKeepsThePhotos() {
        val dataContext = DataContext(context, DatabaseSettingsManager(context), "data.db", serverUrl)
        dataContext.projectDao.insert(Project().apply { id = 7; uniqueKey = "TEA-001"; title = "Tea" })
        val interview = Interview().apply { projectId = 7; address = "Main street 1" }
        dataContext.interviewDao.save(interview)
        dataContext.photoDao.insert(Photo(fileAbsolutePath = "/photos/1.jpg", interviewId = interview.id))

        assertEquals("Tea", dataContext.projectDao.getByUniqueKey("TEA-001")?.title)
        val stored = dataContext.interviewDao.getByUniqueKey(interview.id)!!
        assertEquals(7L, stored.projectId)
        assertEquals("Main street 1", stored.address)

        stored.isUploaded = true
        dataContext.interviewDao.update(stored)
        assertTrue(dataContext.interviewDao.getByUniqueKey(interview.id)!!.isUploaded)
        assertEquals(listOf("/photos/1.jpg"), dataContext.photoDao.findByPath(interview.id).map { it.fileAbsolutePath })
    }

    @Test
    fun uploadedInterviewRaisesItsCountersOnceAndKeepsItsPhotos() {
        val dataContext = DataContext(context, DatabaseSettingsManager(context), "counters.db", serverUrl)
        DI.global.addConfig { bindInstance<IDataContext> { dataContext } }
        dataContext.projectDao.insert(Project().apply { id = 7; uniqueKey = "TEA-001"; title = "Tea" })
        dataContext.counterDao.saveAll(listOf(Counter().apply { id = 1; projectId = 7; name = "Green"; expression = "1"; serverValue = 5 }))
        val counterId = dataContext.counterDao.getByProjectId(7).single().tableId
        val interview = Interview().apply { projectId = 7 }
        dataContext.interviewDao.save(interview)
        dataContext.photoDao.insert(Photo(fileAbsolutePath = "/photos/1.jpg", interviewId = interview.id))
        dataContext.counterInterviewDao.insert(CounterInterview().apply { this.counterId = counterId; interviewId = interview.id })

        dataContext.interviewDao.saveUploaded(interview)

        assertEquals(6, dataContext.counterDao.getById(counterId)?.serverValue)
        assertTrue(dataContext.counterInterviewDao.getByInterviewId(interview.id).isEmpty())
        assertTrue(dataContext.interviewDao.getByUniqueKey(interview.id)!!.isUploaded)
        assertEquals(1, dataContext.photoDao.findByPath(interview.id).size)
    }

    @Test
    fun projectSummariesInMemoryFollowTheProjectsInTheFile() {
        val dataContext = DataContext(context, DatabaseSettingsManager(context), "summaries.db", serverUrl)
        dataContext.projectDao.insert(Project().apply { id = 7; uniqueKey = "TEA-001"; title = "Tea" })

        assertEquals("Tea", awaitOnMainLooper { dataContext.projectSummaryDao.getByUniqueKey("TEA-001") }?.title)
    }

    @Test
    fun failedUploadsAreCountedPerProjectAndProjectsWithoutFailuresLeftOut() {
        val dataContext = DataContext(context, DatabaseSettingsManager(context), "uploads.db", serverUrl)
        dataContext.projectDao.insert(Project().apply { id = 1; uniqueKey = "TEA-001"; title = "Tea" })
        dataContext.projectDao.insert(Project().apply { id = 2; uniqueKey = "SHOP-002"; title = "Shop" })
        val failed = Interview().apply { projectId = 1; lastUploadAttemptResult = 3 }
        dataContext.interviewDao.save(failed)
        dataContext.interviewDao.save(Interview().apply { projectId = 2 })
        dataContext.photoDao.insert(Photo(fileAbsolutePath = "/photos/1.jpg", interviewId = failed.id, lastUploadAttemptResult = 3))
        dataContext.photoDao.insert(Photo(fileAbsolutePath = "/photos/2.jpg", interviewId = failed.id))

        var statuses: List<ProjectUploadStatus>? = null
        dataContext.projectUploadStatusDao.observeAll().observeForever { statuses = it }

        assertEquals(listOf(ProjectUploadStatus(1, "Tea", 1, 0, 1)), awaitOnMainLooper { statuses })
    }

    // Room refreshes its LiveData on a background thread and delivers it on the main looper.
    private fun <T> awaitOnMainLooper(read: () -> T?): T? {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(20)
        }
        return read()
    }

    /**
     * Version 5 is the oldest whose tables the migrations read (5 to 6 reads the old interview,
     * question and answer tables); project, serverurl and uploadaudiorecord predate it.
     */
    @Test
    fun version5DatabaseMigratesTo20AndPassesValidation() {
        val file = context.getDatabasePath("old.db").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `project` (`id` INTEGER NOT NULL, `unique_key` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `created` INTEGER NOT NULL, `last_changed` INTEGER NOT NULL, `status` INTEGER NOT NULL, `download_timestamp` INTEGER NOT NULL, `shift_counter` INTEGER NOT NULL, `inactive` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            db.execSQL("CREATE UNIQUE INDEX `index_project_unique_key` ON `project` (`unique_key`)")
            db.execSQL("CREATE TABLE `serverurl` (`url` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)")
            db.execSQL("CREATE UNIQUE INDEX `index_serverurl_url` ON `serverurl` (`url`)")
            db.execSQL("CREATE TABLE `uploadaudiorecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `absolute_path` TEXT NOT NULL, `is_uploaded` INTEGER NOT NULL, `interview_id` TEXT NOT NULL)")
            db.execSQL("CREATE TABLE `interview` (`id` TEXT PRIMARY KEY NOT NULL, `record_file_name` TEXT, `start_time` INTEGER, `end_time` INTEGER, `latitude` REAL, `longitude` REAL, `address` TEXT, `project_id` INTEGER NOT NULL, `is_uploaded` INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE `uploadquestion` (`id` INTEGER PRIMARY KEY, `interview_id` TEXT, `question_number` INTEGER, `start_time` INTEGER, `end_time` INTEGER, `latitude` REAL, `longitude` REAL, `address` TEXT, `record_file_name` TEXT, `question_text` TEXT)")
            db.execSQL("CREATE TABLE `uploadanswer` (`id` INTEGER PRIMARY KEY, `question_id` INTEGER, `code` INTEGER, `row` INTEGER, `time` INTEGER, `value_num` TEXT, `value_txt` TEXT, `row_text` TEXT, `answer_text` TEXT, `is_checked` INTEGER)")
            db.execSQL("INSERT INTO `project` VALUES (3, 'TEA-001', 'Tea', '', 0, 0, 0, 0, 0, 0)")
            db.execSQL("INSERT INTO `interview` VALUES ('i-1', 'rec.mp3', 1000, 2000, NULL, NULL, 'Main street 1', 3, 1)")
            db.execSQL("INSERT INTO `uploadquestion` VALUES (11, 'i-1', 1, 1000, 1500, NULL, NULL, NULL, NULL, 'Which tea?')")
            db.execSQL("INSERT INTO `uploadanswer` VALUES (21, 11, 2, NULL, 1400, '12.345', NULL, NULL, 'Green', 1)")
            db.execSQL("INSERT INTO `uploadaudiorecord` VALUES (31, '/audio/i-1.mp3', 0, 'i-1')")
            db.version = 5
        }

        val database = FileDatabase.create(context, DatabaseSettingsManager(context), "old.db", serverUrl)

        assertEquals(20, database.openHelper.writableDatabase.version)
        database.query("SELECT `start_time`, `questions_count`, `json` FROM `interview` WHERE `id` = 'i-1'", null).use {
            assertTrue(it.moveToFirst())
            assertEquals(1000L, it.getLong(0))
            assertEquals(1, it.getInt(1))
            assertTrue(it.getString(2).contains("\"value_num\":12.35"))
        }
        assertEquals(listOf("/audio/i-1.mp3"), database.audioRecordDao().findByPath("i-1").map { it.fileAbsolutePath })
        assertEquals("Tea", database.projectDao().getById(3)?.title)
        database.close()
    }
}
