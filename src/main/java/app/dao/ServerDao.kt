package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.talrora.dal.entities.Server

/**
 * Таблица описывающая сервера с которыми работает приложение
 */
@Dao
abstract class ServerDao {
    @Query("SELECT * FROM server")
    abstract fun observeAll(): LiveData<List<Server>>

    @Query("SELECT * FROM server WHERE id = :id")
    abstract fun getById(id: Int): Server?

    @Update
    abstract fun update(server: Server)

    @Delete
    abstract fun delete(server: Server)
    
    @Insert (onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(server: Server): Long

    /**
     * сохранение записи, при этом автоматически обновляет ID после сохранения
     */
    fun saveServer(entity: Server) {
        // With REPLACE the returned row id is that of the written row; it is narrowed from Long to
        // Int and stored back into entity.
        val id: Long = insert(entity)
        entity.id = id.toInt()
    }
}
