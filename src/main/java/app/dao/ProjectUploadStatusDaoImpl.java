package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.talrora.dal.entities.ProjectUploadStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for the upload status of each project. An interview, audio record or photo
 * counts as failed when it is not uploaded and its last upload attempt left an error code.
 */
public final class ProjectUploadStatusDaoImpl extends ProjectUploadStatusDao {
  private static final String FAILED_COUNTS = "SELECT project.id AS projectId, project.title AS projectTitle,\n"
      + "        (SELECT COUNT(*) FROM interview WHERE interview.project_id = project.id AND interview.is_uploaded = 0 AND interview.last_upload_attempt_result IS NOT NULL) AS failedInterviews,\n"
      + "        (SELECT COUNT(*) FROM audio INNER JOIN interview ON audio.interview_id = interview.id WHERE interview.project_id = project.id AND audio.is_uploaded = 0 AND audio.last_upload_attempt_result IS NOT NULL) AS failedRecords,\n"
      + "        (SELECT COUNT(*) FROM photo INNER JOIN interview ON photo.interview_id = interview.id WHERE interview.project_id = project.id AND photo.is_uploaded = 0 AND photo.last_upload_attempt_result IS NOT NULL) AS failedPhotos\n"
      + "        FROM project";

  private final RoomDatabase __db;

  public ProjectUploadStatusDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public LiveData<Long> observeByProject(final long projectId) {
    final String _sql = "SELECT TOTAL(failedInterviews + failedRecords + failedPhotos) FROM (" + FAILED_COUNTS + " WHERE project.id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, projectId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"project","interview","audio","photo"}, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        return readCount(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Projects with nothing failed are left out, so an empty list means every upload went through.
  @Override
  public LiveData<List<ProjectUploadStatus>> observeAll() {
    final String _sql = "SELECT * FROM (" + FAILED_COUNTS + ") WHERE failedInterviews + failedRecords + failedPhotos > 0 ORDER BY projectTitle ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"project","interview","audio","photo"}, false, new Callable<List<ProjectUploadStatus>>() {
      @Override
      public List<ProjectUploadStatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "projectId");
          final int _cursorIndexOfProjectTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "projectTitle");
          final int _cursorIndexOfFailedInterviews = CursorUtil.getColumnIndexOrThrow(_cursor, "failedInterviews");
          final int _cursorIndexOfFailedRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "failedRecords");
          final int _cursorIndexOfFailedPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "failedPhotos");
          final List<ProjectUploadStatus> _result = new ArrayList<ProjectUploadStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
            final String _tmpProjectTitle = _cursor.getString(_cursorIndexOfProjectTitle);
            final Long _tmpFailedInterviews = _cursor.isNull(_cursorIndexOfFailedInterviews) ? null : _cursor.getLong(_cursorIndexOfFailedInterviews);
            final Long _tmpFailedRecords = _cursor.isNull(_cursorIndexOfFailedRecords) ? null : _cursor.getLong(_cursorIndexOfFailedRecords);
            final Long _tmpFailedPhotos = _cursor.isNull(_cursorIndexOfFailedPhotos) ? null : _cursor.getLong(_cursorIndexOfFailedPhotos);
            _result.add(new ProjectUploadStatus(_tmpProjectId, _tmpProjectTitle, _tmpFailedInterviews, _tmpFailedRecords, _tmpFailedPhotos));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Long> observeTotal() {
    final String _sql = "SELECT TOTAL(failedInterviews + failedRecords + failedPhotos) FROM (" + FAILED_COUNTS + ")";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"project","interview","audio","photo"}, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        return readCount(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // TOTAL gives 0 when there is no row (an unknown project), so the count is never null.
  private Long readCount(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getLong(0) : 0L;
    } finally {
      _cursor.close();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
