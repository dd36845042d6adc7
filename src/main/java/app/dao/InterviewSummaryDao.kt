package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.talrora.dal.entities.InterviewSummary

/**
 * Доступ к реактивной статистике интервью.
 */
@Dao
abstract class InterviewSummaryDao {

    /**
     * Without GROUP BY this always yields exactly one row; with no matching interviews total is 0,
     * the COALESCE columns are 0 and the other sums are NULL.
     */
    @Query(
        "SELECT project_id, COUNT(*) AS total, " +
        "SUM(CASE WHEN status = 0 THEN 1 ELSE 0 END) AS started, " +
        "SUM(CASE WHEN status = 1 THEN 1 ELSE 0 END) AS finished, " +
        "SUM(CASE WHEN status = 2 THEN 1 ELSE 0 END) AS rejected, " +
        "SUM(CASE WHEN uploaded = 1 AND deleted = 0 THEN 1 ELSE 0 END) AS uploaded, " +
        "SUM(CASE WHEN uploaded = 0 AND deleted = 0 AND status = 1 THEN 1 ELSE 0 END) AS notUploaded, " +
        "COALESCE(SUM(CASE WHEN voice_record = 1 AND status = 1 THEN 1 ELSE 0 END), 0) AS recorded, " +
        "COALESCE(SUM(CASE WHEN voice_record = 1 AND uploaded = 0 THEN 1 ELSE 0 END), 0) AS recordingsPending, " +
        "COALESCE(SUM(CASE WHEN voice_record = 1 AND inactivity > 0 AND uploaded = 0 THEN 1 ELSE 0 END), 0) AS recordingsError, " +
        "0 AS photoPending, 0 AS photoError " +
        "FROM interview WHERE project_id = :projectId AND deleted = 0 AND uploaded = :uploaded"
    )
    abstract fun observeSummaries(projectId: Long, uploaded: Boolean): LiveData<List<InterviewSummary>>

    /**
     * Grouped by project, so a project with no undeleted interviews yields an empty list. Photo
     * columns are a constant 0 in both queries.
     */
    @Query(
        "SELECT project_id, COUNT(*) AS total, " +
        "SUM(CASE WHEN status = 0 THEN 1 ELSE 0 END) AS started, " +
        "SUM(CASE WHEN status = 1 THEN 1 ELSE 0 END) AS finished, " +
        "SUM(CASE WHEN status = 2 THEN 1 ELSE 0 END) AS rejected, " +
        "SUM(CASE WHEN uploaded = 1 AND deleted = 0 THEN 1 ELSE 0 END) AS uploaded, " +
        "SUM(CASE WHEN uploaded = 0 AND deleted = 0 AND status = 1 THEN 1 ELSE 0 END) AS notUploaded, " +
        "COALESCE(SUM(CASE WHEN voice_record = 1 AND status = 1 THEN 1 ELSE 0 END), 0) AS recorded, " +
        "COALESCE(SUM(CASE WHEN voice_record = 1 AND uploaded = 0 THEN 1 ELSE 0 END), 0) AS recordingsPending, " +
        "COALESCE(SUM(CASE WHEN voice_record = 1 AND inactivity > 0 AND uploaded = 0 THEN 1 ELSE 0 END), 0) AS recordingsError, " +
        "0 AS photoPending, 0 AS photoError " +
        "FROM interview WHERE project_id = :projectId AND deleted = 0 GROUP BY project_id"
    )
    abstract fun observeSummariesByProject(projectId: Long): LiveData<List<InterviewSummary>>
}
