/*
 * Wraps another AudioRecordDao and forwards queries and writes to it, while deletion also removes
 * each record's file from disk. clearAll and deleteAll both go through delete one entity at a
 * time, so every removed row also loses its file.
 */
package app.db.cache

import app.dao.AudioRecordDao
import com.talrora.dal.entities.AudioRecord
import java.io.File

class CachedAudioRecordDao(realAudioRecordDao: AudioRecordDao) : AudioRecordDao() {
    private val dao = realAudioRecordDao

    override fun clearAll() {
        deleteAll(getAll())
    }

    override fun countUploaded(uploaded: Boolean) = dao.countUploaded(uploaded)

    override fun delete(entity: AudioRecord) {
        // The row is removed before the file, and a file that does not exist is skipped.
        dao.delete(entity)

        val file = File(entity.fileAbsolutePath)
        if (file.exists()) file.delete()
    }

    override fun deleteAll(entities: List<AudioRecord>) {
        entities.forEach { delete(it) }
    }

    override fun getAll(): List<AudioRecord> = dao.getAll()

    override fun findByPath(interviewId: String): List<AudioRecord> = dao.findByPath(interviewId)

    override fun getUnuploaded(): List<AudioRecord> = dao.getUnuploaded()

    override fun update(entity: AudioRecord) = dao.update(entity)

    override fun insert(entity: AudioRecord) = dao.insert(entity)
}
