package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.talrora.dal.entities.ProjectUploadStatus

@Dao
abstract class ProjectUploadStatusDao {

    @Query("""
        SELECT project_id AS projectId, 'test_interviews' AS category,
               COUNT(*) AS totalCount,
               SUM(CASE WHEN uploaded = 1 THEN 1 ELSE 0 END) AS sentCount
        FROM interview WHERE project_id = :projectId AND deleted = 0 AND is_test = 1
    """)
    abstract fun observeByProject(projectId: Long): LiveData<Long>

    /**
     * Per project, totalCount is its undeleted test interviews and sentCount those already
     * uploaded; projects without any are absent.
     */
    @Query("""
        SELECT project_id AS projectId, 'test_interviews' AS category,
               COUNT(*) AS totalCount,
               SUM(CASE WHEN uploaded = 1 THEN 1 ELSE 0 END) AS sentCount
        FROM interview WHERE deleted = 0 AND is_test = 1
        GROUP BY project_id
    """)
    abstract fun observeAll(): LiveData<List<ProjectUploadStatus>>

    /**
     * Counts undeleted test interviews across all projects.
     */
    @Query("SELECT COUNT(*) FROM interview WHERE deleted = 0 AND is_test = 1")
    abstract fun observeTotal(): LiveData<Long>
}
