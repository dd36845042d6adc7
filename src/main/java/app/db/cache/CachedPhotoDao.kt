/*
 * Wraps another PhotoDao and forwards queries and writes to it, while deletion also removes each
 * photo's file from disk. clearAll and deleteAll both go through delete for each entity.
 */
package app.db.cache

import app.dao.PhotoDao
import com.talrora.dal.entities.Photo
import java.io.File

class CachedPhotoDao(realPhotoDao: PhotoDao) : PhotoDao() {
    private val dao = realPhotoDao

    override fun clearAll() {
        deleteAll(getAll())
    }

    override fun countUploaded(uploaded: Boolean) = dao.countUploaded(uploaded)

    override fun delete(entity: Photo) {
        // The row is removed before the file, and a file that does not exist is skipped.
        dao.delete(entity)

        val file = File(entity.fileAbsolutePath)
        if (file.exists()) file.delete()
    }

    override fun deleteAll(entities: List<Photo>) {
        entities.forEach { delete(it) }
    }

    override fun getAll(): List<Photo> = dao.getAll()

    override fun findByPath(interviewId: String): List<Photo> = dao.findByPath(interviewId)

    override fun getUnuploaded(): List<Photo> = dao.getUnuploaded()

    override fun update(entity: Photo) = dao.update(entity)

    override fun insert(entity: Photo) = dao.insert(entity)
}
