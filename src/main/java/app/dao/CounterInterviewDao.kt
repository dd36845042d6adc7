package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.talrora.dal.entities.CounterInterview
import com.talrora.dal.database.IDataContext
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance

/**
 * Доступ к событиям увеличения счетчиков
 */
@Dao
abstract class CounterInterviewDao {
    
    /**
     * REPLACE makes a repeated insert with the same id overwrite the row.
     */
    @Insert (onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(counterInterview: CounterInterview)

    @Update
    abstract fun update(counterInterview: CounterInterview)

    @Query("DELETE FROM counter_interview WHERE interview_id = :interviewId")
    abstract fun deleteByInterview(interviewId: Long)

    @Query("DELETE FROM counter_interview WHERE id = :id")
    abstract fun deleteById(id: String)

    @Query("SELECT * FROM counter_interview WHERE interview_id = :interviewId")
    abstract fun getByInterviewId(interviewId: String): List<CounterInterview>

    @Query("SELECT Count(*) FROM counter_interview WHERE interview_id = :interviewId"
    )
    abstract fun countByInterview(interviewId: Long): Int

    @Query("DELETE FROM counter_interview")
    abstract fun clearAll()

    /**
     * For every event of the interview, raises the linked counter's serverValue by one, all in one
     * transaction.
     */
    @Transaction
    open fun incrementCounters(interviewId: String) {
        val dataContext by DI.global.instance<IDataContext>()
        val counterInterviews = getByInterviewId(interviewId)
        for (interviewCounter in counterInterviews) {
            val counter = dataContext.counterDao.getById(interviewCounter.counterId)
            if (counter != null) {
                // счетчик увеличивается только если значение с сервера уже известно
                if (counter.serverValue != null) {
                    // Example: two events for a counter with serverValue 7 leave it at 9; a null
                    // serverValue stays null.
                    counter.serverValue = counter.serverValue!! + 1
                    dataContext.counterDao.save(counter)
                }
            } else {
                // When the counter row is not found, the event is written back with REPLACE
                // instead of being applied.
                dataContext.counterInterviewDao.insert(interviewCounter)
            }
        }
    }
}
