package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.talrora.dal.entities.Project
import com.talrora.dal.entities.ProjectSummary

/**
 * Таблица описывающая проекты
 */
@Dao
abstract class ProjectDao {
    @Query("SELECT * FROM project ORDER BY id ASC")
    abstract fun getAll(): List<Project>

    @Query("SELECT * FROM project WHERE id = :id")
    abstract fun getById(id: Long): Project?

    @Query("SELECT * FROM project WHERE unique_key = :uniqueKey")
    abstract fun getByUniqueKey(uniqueKey: String): Project?

    @Insert (onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(project: Project)

    @Insert (onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(projects: List<Project>)

    @Update
    abstract fun update(projects: Project)

    @Delete
    abstract fun delete(projects: Project)

    @Query("SELECT * FROM project WHERE id = :id")
    abstract fun observeById(id: Long): LiveData<Project>

    @Query("DELETE FROM project")
    abstract fun clearAll()

    /**
     * Only projects with inactive = 0 appear, and deleted interviews are left out of every count.
     */
    @Query(
        "SELECT p.id AS projectId, p.title, " +
        "COALESCE((SELECT COUNT(*) FROM interview i WHERE i.project_id = p.id AND i.deleted = 0), 0) AS interviewCount, " +
        "COALESCE((SELECT COUNT(*) FROM interview i WHERE i.project_id = p.id AND i.uploaded = 1 AND i.deleted = 0), 0) AS uploadedCount, " +
        "COALESCE((SELECT COUNT(*) FROM interview i WHERE i.project_id = p.id AND i.uploaded = 0 AND i.deleted = 0 AND i.status = 1), 0) AS notUploadedCount " +
        "FROM project p WHERE p.inactive = 0"
    )
    abstract fun observeSummaries(): LiveData<List<ProjectSummary>>

    /**
     * Reconciles local projects with actualProjects by uniqueKey in one transaction.
     */
    @Transaction
    open fun syncProjects(actualProjects: List<Project>) {
        val projectsToDelete = getAll().filter { project ->
            actualProjects.none {it.uniqueKey == project.uniqueKey}
        }


        // Local projects absent from actualProjects: status 2 rows are deleted, the rest are kept
        // but set inactive with status 0.
        for (projectToDelete in projectsToDelete) {
            if (projectToDelete.status == 2) {
                delete(projectToDelete)
            } else {
                projectToDelete.status = 0
                projectToDelete.inactive = true
                update(projectToDelete)
            }
        }

        for (project in actualProjects) {
            val nativeProject = getByUniqueKey(project.uniqueKey)

            // A project unknown locally is inserted with status 2, whatever status it arrived
            // with.
            if (nativeProject == null) {
                project.status = 2
                insert(project)
            } else {
                // Known projects always take these fields from actualProjects and become active
                // again.
                nativeProject.title = project.title
                nativeProject.inactive = false
                nativeProject.immediatelyDeleteSentInterviews = project.immediatelyDeleteSentInterviews
                nativeProject.minTestRuns = project.minTestRuns
                nativeProject.interviewerInstructions = project.interviewerInstructions
                // lastChanged only moves forward; an equal or older incoming value keeps the local
                // lastChanged and status.
                if (nativeProject.lastChanged >= project.lastChanged) {
                    update(nativeProject)
                } else {
                    // Example: local status 0 with lastChanged 10 and incoming 12 gives status 1
                    // and lastChanged 12.
                    if (nativeProject.status == 0 &&
                            nativeProject.lastChanged < project.lastChanged) {
                        nativeProject.status = 1
                    }

                    nativeProject.lastChanged = project.lastChanged
                    update(nativeProject)
                }
            }
        }
    }
}
