package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.talrora.dal.entities.Counter

/**
 * Доступ к счетчикам проекта
 */
@Dao
abstract class CounterDao {

    @Query("SELECT * FROM counter WHERE project_id = :projectId")
    abstract fun getByProjectId(projectId: Long): List<Counter>

    @Query("SELECT * FROM counter WHERE project_id = :projectId")
    abstract fun observeByProjectId(projectId: Long): LiveData<List<Counter>>

    @Query("SELECT * FROM counter WHERE id = :id")
    abstract fun getById(id: Long): Counter?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveAll(counters: List<Counter>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun save(counter: Counter)

    @Delete
    abstract fun deleteCounters(counters: List<Counter>)

    @Query("DELETE FROM counter")
    abstract fun clearAll()

    /**
     * объединение счетчиков: удаление старых счетчиков и сохранение измененных
     */
    @Transaction
    open fun mergeCounters(projectId: Long, newCounters: List<Counter>) {
        // Counters of the project whose id is absent from newCounters are removed; an empty
        // newCounters removes all of them.
        val deletedCounters = mutableListOf<Counter>()

        getByProjectId(projectId).forEach { counter ->
            if (newCounters.none { it.id == counter.id }) {
                deletedCounters.add(counter)
            }
        }

        deleteCounters(deletedCounters)
        // Example: stored ids 1, 2, 3 and new ids 2, 4 delete 1 and 3, replace 2 and add 4.
        saveAll(newCounters)
    }
}
