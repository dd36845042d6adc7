/*
 * Builds the app's on-disk Room database and hands out its DAOs. create opens the named database
 * file and registers migrations that step the schema from version 4 up to 20. It allows queries on
 * the main thread. It also adds a callback that, only when the file is first created, seeds one
 * server URL row and stores that row's id in the settings. If no chain of migrations covers a
 * version jump, fallbackToDestructiveMigration lets Room drop and rebuild the tables, losing their
 * data.
 */
package com.talrora.dal.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import androidx.room.Room
import androidx.room.RoomDatabase

import androidx.sqlite.db.SupportSQLiteDatabase

import app.dao.AudioRecordDao
import app.dao.CounterDao
import app.dao.CounterInterviewDao
import app.dao.GeolocationCacheDao
import app.dao.InterviewDao
import app.dao.InterviewSummaryDao
import app.dao.PhotoDao
import app.dao.ProjectDao
import app.dao.ProjectUploadStatusDao
import app.dao.ServerDao

import db.migration.Migration10To11
import db.migration.Migration11To12
import db.migration.Migration12To13
import db.migration.Migration13To14
import db.migration.Migration14To15
import db.migration.Migration15To16
import db.migration.Migration16To17
import db.migration.Migration17To18
import db.migration.Migration18To19
import db.migration.Migration19To20
import db.migration.Migration4To5
import db.migration.Migration5To6
import db.migration.Migration6To7
import db.migration.Migration7To8
import db.migration.Migration8To9
import db.migration.Migration9To10

import settings.DatabaseSettingsManager

abstract class FileDatabase : RoomDatabase() {

    abstract fun photoDao(): PhotoDao
    abstract fun interviewDao(): InterviewDao
    abstract fun serverDao(): ServerDao
    abstract fun projectDao(): ProjectDao
    abstract fun interviewSummaryDao(): InterviewSummaryDao
    abstract fun audioRecordDao(): AudioRecordDao
    abstract fun counterDao(): CounterDao
    abstract fun settingsDao(): ProjectUploadStatusDao
    abstract fun counterInterviewDao(): CounterInterviewDao
    abstract fun geolocationCacheDao(): GeolocationCacheDao

    companion object {
        /**
         * dbFileName picks the file, so two names give two separate databases. defaultServer is
         * used only by the first-creation callback, not on later opens. When adding a schema
         * version, add the matching migration step here, or upgrades from older files will fall
         * back to wiping data.
         */
        fun create(context: Context, settings: DatabaseSettingsManager, dbFileName: String, defaultServer: String): FileDatabase {
            // allowMainThreadQueries stops Room from throwing when DAO calls run on the UI thread.
            return Room.databaseBuilder(context, FileDatabase::class.java, dbFileName)
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries().addMigrations(Migration4To5(),
                            Migration5To6(), Migration6To7(), Migration7To8(),
                            Migration8To9(), Migration9To10(), Migration10To11(),
                            Migration11To12(), Migration12To13(), Migration13To14(),
                            Migration14To15(), Migration15To16(), Migration16To17(),
                            Migration17To18(), Migration18To19(), Migration19To20())
                    .addCallback(ServerUrlCallback(settings, defaultServer))
                    .build()
        }

        // Inserts the default server URL (conflict algorithm 5) and passes the new row id to the settings
        private class ServerUrlCallback(val settings: DatabaseSettingsManager, val defaultServer: String): RoomDatabase.Callback() {
            /**
             * Room calls this once, when the database file is first created, so the settings
             * receive the seeded id only then and not on later launches.
             */
            override fun onCreate(db: SupportSQLiteDatabase) {
                val values = ContentValues()
                values.put("url", defaultServer)
                val id = db.insert("serverurl", SQLiteDatabase.CONFLICT_REPLACE, values)
                // The Long row id is narrowed to Int for the settings; on a fresh, empty table the
                // first inserted row normally gets id 1.
                settings.setServerUrlId(id.toInt())
            }
        }
    }
}
