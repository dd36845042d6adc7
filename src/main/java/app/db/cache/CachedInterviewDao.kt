/*
 * Wraps another InterviewDao and forwards most calls to it. Deleting an interview first deletes
 * its audio records and photos through the DAOs of the globally injected data context, which also
 * removes their files. Saving or updating first recomputes the stored question count from the
 * questions list.
 */
package app.db.cache

import androidx.lifecycle.LiveData
import app.dao.InterviewDao
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Interview
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance

class CachedInterviewDao(realInterviewDao: InterviewDao) : InterviewDao() {
    private val dao = realInterviewDao

    /**
     * clearAll and deleteByUniqueKey go straight to the wrapped DAO, so they skip the cascade that
     * delete performs here.
     */
    override fun clearAll() = dao.clearAll()

    override fun countByUploadState(uploadState: Boolean) = dao.countByUploadState(uploadState)

    override fun countAll() = dao.countAll()

    override fun countByProject(projectId: Long) = dao.countByProject(projectId)

    override fun observeCountByProject(projectId: Long): LiveData<Long> = dao.observeCountByProject(projectId)

    override fun delete(entity: Interview) {
        // Audio records and photos of the interview are removed together with their files
        val dataContext: IDataContext by DI.global.instance()

        // Both records and photos are looked up with the interview's id.
        val audioRecords = dataContext.audioRecordDao.findByPath(entity.id)
        dataContext.audioRecordDao.deleteAll(audioRecords)

        val photos = dataContext.photoDao.findByPath(entity.id)
        dataContext.photoDao.deleteAll(photos)

        // The interview row is deleted last, after its attached records and photos.
        dao.delete(entity)
    }

    override fun deleteByUniqueKey(uniqueKey: String) = dao.deleteByUniqueKey(uniqueKey)

    override fun getAllByUploadState(uploadState: Boolean): List<Interview> =
        dao.getAllByUploadState(uploadState)

    override fun getByProjectAndUploadState(projectId: Long, uploadState: Boolean): List<Interview> =
        dao.getByProjectAndUploadState(projectId, uploadState)

    override fun getByUniqueKey(id: String) = dao.getByUniqueKey(id)

    override fun update(entity: Interview) {
        // The count is derived from the list so that it matches what is stored; for example, 3
        // questions store 3.
        entity.questionsCount = entity.questions.size.toLong()
        dao.update(entity)
    }

    override fun existsByUniqueKey(interviewId: String) = dao.existsByUniqueKey(interviewId)

    override fun markDeleted(interviewId: String) = dao.markDeleted(interviewId)

    override fun save(entity: Interview) {
        entity.questionsCount = entity.questions.size.toLong()
        dao.save(entity)
    }
}
