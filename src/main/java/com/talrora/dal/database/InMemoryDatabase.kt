/*
 * Keeps project summaries in a Room database that lives only in memory, so its rows vanish when
 * the process ends; create binds it to the application context.
 */
package com.talrora.dal.database

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

import app.dao.ProjectSummaryDao

abstract class InMemoryDatabase : RoomDatabase() {
    abstract fun inMemoryDao(): ProjectSummaryDao

    companion object {
        fun create(context: Context): InMemoryDatabase {
            return Room.inMemoryDatabaseBuilder(context.applicationContext, InMemoryDatabase::class.java)
                .allowMainThreadQueries()
                .build()
        }
    }
}
