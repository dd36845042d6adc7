package app.dao

import android.database.sqlite.SQLiteConstraintException
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.talrora.dal.entities.AudioRecord
import com.talrora.dal.database.IDataContext
import app.logging.Logger
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance

@Dao
abstract class AudioRecordDao {

    @Query("SELECT * FROM audio_record")
    abstract fun getAll(): List<AudioRecord>

    @Query("SELECT * FROM audio_record WHERE file_absolute_path = :path")
    abstract fun findByPath(path: String): List<AudioRecord>

    @Query("SELECT * FROM audio_record WHERE uploaded = 0")
    abstract fun getUnuploaded(): List<AudioRecord>

    /**
     * Marks the record as uploaded and inserts it; on a constraint failure the row with the same
     * key is deleted and only a warning is logged.
     */
    @Transaction
    open fun save(entity: AudioRecord) {
        val dataContext by DI.global.instance<IDataContext>()
        // The flag changes on the caller's object even when the insert fails.
        entity.isUploaded = true
        try {
            dataContext.audioRecordDao.insert(entity)
        } catch (e: SQLiteConstraintException) {
            // если дубль или проблемы пишем что б понимать а что произошло и продолжаем работу
            dataContext.audioRecordDao.delete(entity)
            Logger.warn("Record ${entity.fileAbsolutePath} was deleted: constraint exception.")
        }
    }

    @Insert
    abstract fun insert(audioRecord: AudioRecord)

    @Delete
    abstract fun delete(audioRecord: AudioRecord)

    @Query("DELETE FROM audio_record")
    abstract fun clearAll()

    @Delete
    abstract fun deleteAll(audioRecords: List<AudioRecord>)

    @Update
    abstract fun update(audioRecord: AudioRecord)

    /**
     * Room binds the Boolean as 1 or 0 against the uploaded column.
     */
    @Query("SELECT Count(*) FROM audio_record WHERE uploaded = :uploaded")
    abstract fun countUploaded(uploaded: Boolean): Long
}
