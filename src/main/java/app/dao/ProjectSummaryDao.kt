package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.talrora.dal.entities.ProjectSummary

/**
 * Доступ к сводкам проектов
 */
@Dao
abstract class ProjectSummaryDao {

    @Query("SELECT * FROM project_summary WHERE takenInWorkAt = 0 ORDER BY takenInWorkAt DESC")
    abstract fun observeAll(): LiveData<List<ProjectSummary>>

    @Query("SELECT * FROM project_summary")
    abstract fun getAll(): List<ProjectSummary>

    @Query("SELECT * FROM project_summary WHERE uniqueKey = :uniqueKey")
    abstract fun getByUniqueKey(uniqueKey: String): ProjectSummary?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(project: ProjectSummary)

    @Update
    abstract fun update(project: ProjectSummary)

    @Query("SELECT COUNT(*) FROM project_summary WHERE takenInWorkAt = 0")
    abstract fun observeCount(): LiveData<Long>

    @Query("SELECT COUNT(*) FROM project_summary")
    abstract fun observeTotalCount(): LiveData<Long>

    @Query("SELECT * FROM project_summary WHERE takenInWorkAt > 0")
    abstract fun observeActive(): LiveData<List<ProjectSummary>>

    /**
     * Makes the local summaries match the given list in one transaction: missing keys are deleted,
     * new ones inserted, existing ones updated.
     */
    @Transaction
    open fun refreshSummaries(projects: List<ProjectSummary>) {
        val serverUniqueKeys = projects.map { it.uniqueKey }
        deleteMissing(serverUniqueKeys)

        for (project in projects) {
            val existing = getByUniqueKey(project.uniqueKey)
            if (existing == null) {
                insert(project)
            } else {
                // Обновляем данные проекта, сохраняя состояние загрузки
                project.state = existing.state
                project.progress = existing.progress
                update(project)
            }
        }
    }

    /**
     * NOT IN with an empty list matches every row, so an empty server list deletes all summaries.
     */
    @Query("DELETE FROM project_summary WHERE uniqueKey NOT IN (:uniqueKeys)")
    abstract fun deleteMissing(uniqueKeys: List<String>)
}
