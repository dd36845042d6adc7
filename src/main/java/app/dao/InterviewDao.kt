package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.talrora.dal.entities.Interview
import com.talrora.dal.database.IDataContext
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance

@Dao
abstract class InterviewDao {

    /**
     * Only the 100 most recently changed interviews of the project are returned.
     */
    @Query(
            "SELECT * FROM interview WHERE project_id = :projectId AND uploaded = :uploaded " +
                    "ORDER BY last_changed DESC LIMIT 100")
    abstract fun getByProjectAndUploadState(projectId: Long, uploaded: Boolean): List<Interview>

    @Query("SELECT * FROM interview WHERE uploaded = :uploaded ORDER BY last_changed DESC")
    abstract fun getAllByUploadState(uploaded: Boolean): List<Interview>

    @Query("SELECT Count(*) FROM interview WHERE uploaded = :uploaded")
    abstract fun countByUploadState(uploaded: Boolean): Long

    @Query("SELECT Count(*) FROM interview")
    abstract fun countAll(): Long

    @Query("SELECT * FROM interview WHERE unique_key = :uniqueKey")
    abstract fun getByUniqueKey(uniqueKey: String): Interview?

    @Query("SELECT COUNT(*) FROM interview WHERE project_id = :projectId AND deleted = 0")
    abstract fun countByProject(projectId: Long): Long

    @Query("SELECT COUNT(*) FROM interview WHERE project_id = :projectId AND deleted = 0")
    abstract fun observeCountByProject(projectId: Long): LiveData<Long>

    @Query("SELECT EXISTS(SELECT 1 FROM interview WHERE unique_key = :uniqueKey)")
    abstract fun existsByUniqueKey(uniqueKey: String): Boolean

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun save(interview: Interview)

    @Delete
    abstract fun delete(interviews: Interview)

    @Update
    abstract fun update(interview: Interview)

    /**
     * Saves the interview as uploaded, applies its counter events and then removes them; the steps
     * share one transaction, so a failure rolls all of them back.
     */
    @Transaction
    open fun saveUploaded(entity: Interview) {
        val dataContext by DI.global.instance<IDataContext>()
        // Set before save so the stored row carries uploaded = true.
        entity.isUploaded = true
        //Сохраняем заполнение в базе данных
        dataContext.interviewDao.update(entity)
        //Увеличиваем счетчики по событиям заполнения
        dataContext.counterInterviewDao.incrementCounters(entity.id)
        //Удаляем события увеличения счетчиков
        dataContext.counterInterviewDao.deleteById(entity.id)
    }

    @Query("DELETE FROM interview")
    abstract fun clearAll()

    /**
     * Soft delete: the row stays, but counts filtering deleted = 0 stop including it.
     */
    @Query("UPDATE interview SET deleted = 1 WHERE unique_key = :uniqueKey")
    abstract fun markDeleted(uniqueKey: String)

    @Query("DELETE FROM interview WHERE unique_key = :uniqueKey")
    abstract fun deleteByUniqueKey(uniqueKey: String)

    /**
     * The argument is matched against unique_key; nothing happens when no row has it.
     */
    fun deleteIfPresent(interviewId: String) {
        val dataContext by DI.global.instance<IDataContext>()
        val interview = dataContext.interviewDao.getByUniqueKey(interviewId)
        interview?.let { dataContext.interviewDao.delete(interview) }
    }
}
