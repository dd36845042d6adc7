package app.dao

import android.database.sqlite.SQLiteConstraintException
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.talrora.dal.entities.Photo
import com.talrora.dal.database.IDataContext
import app.logging.Logger
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance

@Dao
abstract class PhotoDao {

    @Query("SELECT * FROM photo")
    abstract fun getAll(): List<Photo>

    @Query("SELECT * FROM photo WHERE file_absolute_path = :path")
    abstract fun findByPath(path: String): List<Photo>

    @Query("SELECT * FROM photo WHERE uploaded = 0")
    abstract fun getUnuploaded(): List<Photo>

    /**
     * Marks the photo as uploaded and inserts it; a constraint failure deletes the row with the
     * same key and only logs a warning.
     */
    @Transaction
    open fun save(entity: Photo) {
        val dataContext by DI.global.instance<IDataContext>()
        // The flag changes on the caller's object even when the insert fails.
        entity.isUploaded = true

        try {
            dataContext.photoDao.insert(entity)
        } catch (e: SQLiteConstraintException) {
            // если фота дубль или проблемы пишем что б понимать а что произошло и продолжаем работу
            dataContext.photoDao.delete(entity)
            Logger.warn("Photo ${entity.fileAbsolutePath} was deleted: constraint exception.")
        }
    }

    @Insert
    abstract fun insert(photo: Photo)

    @Delete
    abstract fun delete(photo: Photo)

    @Query("DELETE FROM photo")
    abstract fun clearAll()

    @Delete
    abstract fun deleteAll(photos: List<Photo>)

    @Update
    abstract fun update(photo: Photo)

    /**
     * Room binds the Boolean as 1 or 0 against the uploaded column.
     */
    @Query("SELECT Count(*) FROM photo WHERE uploaded = :uploaded")
    abstract fun countUploaded(uploaded: Boolean): Long
}
