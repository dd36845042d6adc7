/*
 * Builds live-updating lists of interview summaries for one project from the interview table. Each
 * row carries per-interview photo and audio counts computed by correlated subqueries. Each public
 * method binds its arguments into one pooled RoomSQLiteQuery and hands a Callable to the
 * database's invalidation tracker. The returned LiveData reruns that Callable whenever the photo,
 * audio or interview table changes while it is observed. Both methods share the same
 * column-to-object mapping and differ only in their WHERE clause; the only shared state is the
 * RoomDatabase given to the constructor.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.talrora.dal.entities.InterviewSummary;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InterviewSummaryDaoImpl extends InterviewSummaryDao {
  // Database every query runs against; it also supplies the invalidation tracker that drives the
  // LiveData results.
  private final RoomDatabase __db;

  public InterviewSummaryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Returns an empty list because the mapping below reads every column with plain cursor getters
  // and needs no converter class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Emits the project's interviews whose is_uploaded equals the given flag and whose is_suspended
  // is 0, newest end_time first; suspended interviews are left to observeSummariesByProject.
  @Override
  public LiveData<List<InterviewSummary>> observeSummaries(final long projectId,
      final boolean uploaded) {
    // Each subquery counts photo or audio rows whose interview_id equals this interview's id, two
    // of them limited to is_uploaded = 1. An interview with no media gets 0 rather than NULL,
    // because COUNT(*) over no rows is 0. The ordering column end_time is not itself selected.
    final String _sql = "SELECT id, project_id, start_time, questions_count, is_uploaded, is_suspended, suspension_comment,\n        (SELECT COUNT(*) FROM photo WHERE photo.is_uploaded = 1 AND photo.interview_id = interview.id) as uploaded_photos_count,\n\t    (SELECT COUNT(*) FROM photo WHERE photo.interview_id = interview.id) as photos_count,\n\t    (SELECT COUNT(*) FROM audio WHERE audio.is_uploaded = 1 AND audio.interview_id = interview.id) as uploaded_records_count,\n\t    (SELECT COUNT(*) FROM audio WHERE audio.interview_id = interview.id) as records_count\n        FROM interview\n        WHERE project_id = ? AND is_uploaded = ? AND is_suspended = 0\n        ORDER BY end_time DESC";
    // The statement is acquired with two bind slots and is not released here, because the
    // LiveData's Callable reuses it on every rerun.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, projectId);
    _argIndex = 2;
    // Booleans are stored as integers: true binds 1 and false binds 0, so uploaded=true matches
    // only rows holding exactly 1.
    _statement.bindLong(_argIndex, uploaded ? 1L : 0L);
    // The table array names every table the SQL reads, including the two subquery tables. A photo
    // or audio row being added or marked uploaded therefore refreshes the list too. The false flag
    // runs the Callable outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"photo","audio","interview"}, false, new Callable<List<InterviewSummary>>() {
      @Override
      public List<InterviewSummary> call() throws Exception {
        // Reruns the same bound statement each time the tracker invokes call(); the null
        // cancellation signal means a run cannot be cancelled midway.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name once per run, not per row. A column or alias missing
          // from the SQL makes this throw IllegalArgumentException, so these names must match the
          // query text.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfQuestionsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "questions_count");
          final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploaded");
          final int _cursorIndexOfIsSuspended = CursorUtil.getColumnIndexOrThrow(_cursor, "is_suspended");
          final int _cursorIndexOfSuspensionComment = CursorUtil.getColumnIndexOrThrow(_cursor, "suspension_comment");
          final int _cursorIndexOfUploadedPhotosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_photos_count");
          final int _cursorIndexOfPhotosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "photos_count");
          final int _cursorIndexOfUploadedRecordsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_records_count");
          final int _cursorIndexOfRecordsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "records_count");
          // Presized to the row count; a project with no matching interviews yields an empty list,
          // never null.
          final List<InterviewSummary> _result = new ArrayList<InterviewSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InterviewSummary _item;
            final String _tmpId;
            // id is nullable text, so a NULL cell is mapped to Java null explicitly.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final long _tmpProjectId;
            // project_id, start_time and questions_count go straight into primitives without a
            // NULL check.
            _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final int _tmpQuestionsCount;
            _tmpQuestionsCount = _cursor.getInt(_cursorIndexOfQuestionsCount);
            final boolean _tmpIsUploaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsUploaded);
            // Any nonzero stored integer reads as true, so 1 and 2 both mean uploaded.
            _tmpIsUploaded = _tmp != 0;
            final boolean _tmpIsSuspended;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSuspended);
            _tmpIsSuspended = _tmp_1 != 0;
            final String _tmpSuspensionComment;
            if (_cursor.isNull(_cursorIndexOfSuspensionComment)) {
              _tmpSuspensionComment = null;
            } else {
              _tmpSuspensionComment = _cursor.getString(_cursorIndexOfSuspensionComment);
            }
            // The COUNT aliases are read as text, so a count of 3 arrives as the string "3".
            final String uploadedPhotos;
            if (_cursor.isNull(_cursorIndexOfUploadedPhotosCount)) {
              uploadedPhotos = null;
            } else {
              uploadedPhotos = _cursor.getString(_cursorIndexOfUploadedPhotosCount);
            }
            final String photos;
            if (_cursor.isNull(_cursorIndexOfPhotosCount)) {
              photos = null;
            } else {
              photos = _cursor.getString(_cursorIndexOfPhotosCount);
            }
            final String uploadedRecords;
            if (_cursor.isNull(_cursorIndexOfUploadedRecordsCount)) {
              uploadedRecords = null;
            } else {
              uploadedRecords = _cursor.getString(_cursorIndexOfUploadedRecordsCount);
            }
            final String records;
            if (_cursor.isNull(_cursorIndexOfRecordsCount)) {
              records = null;
            } else {
              records = _cursor.getString(_cursorIndexOfRecordsCount);
            }
            // The constructor takes the audio counts (uploadedRecords, records) before the photo
            // counts (uploadedPhotos, photos), the reverse of the SELECT order; keep this pairing
            // if either side changes.
            _item = new InterviewSummary(_tmpId,_tmpProjectId,_tmpStartTime,_tmpQuestionsCount,_tmpIsUploaded,_tmpIsSuspended,_tmpSuspensionComment,uploadedRecords,records,uploadedPhotos,photos);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or mapping step throws.
          _cursor.close();
        }
      }

      // The pooled statement goes back to the pool only when this Callable is garbage-collected,
      // after the LiveData stops referencing it; until then the bound statement stays checked out.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the project's suspended interviews, whatever their upload state, newest end_time first,
  // with the same media counts and row mapping as observeSummaries.
  @Override
  public LiveData<List<InterviewSummary>> observeSummariesByProject(final long projectId) {
    // Differs from the query above only in the WHERE clause: is_suspended = 1 and no is_uploaded
    // filter, which leaves a single placeholder.
    final String _sql = "SELECT id, project_id, start_time, questions_count, is_uploaded, is_suspended, suspension_comment,\n        (SELECT COUNT(*) FROM photo WHERE photo.is_uploaded = 1 AND photo.interview_id = interview.id) as uploaded_photos_count,\n\t    (SELECT COUNT(*) FROM photo WHERE photo.interview_id = interview.id) as photos_count,\n\t    (SELECT COUNT(*) FROM audio WHERE audio.is_uploaded = 1 AND audio.interview_id = interview.id) as uploaded_records_count,\n\t    (SELECT COUNT(*) FROM audio WHERE audio.interview_id = interview.id) as records_count\n        FROM interview\n        WHERE project_id = ? AND is_suspended = 1\n        ORDER BY end_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, projectId);
    // Watches the same three tables, so media count changes also refresh the suspended list.
    return __db.getInvalidationTracker().createLiveData(new String[] {"photo","audio","interview"}, false, new Callable<List<InterviewSummary>>() {
      @Override
      public List<InterviewSummary> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfQuestionsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "questions_count");
          final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploaded");
          final int _cursorIndexOfIsSuspended = CursorUtil.getColumnIndexOrThrow(_cursor, "is_suspended");
          final int _cursorIndexOfSuspensionComment = CursorUtil.getColumnIndexOrThrow(_cursor, "suspension_comment");
          final int _cursorIndexOfUploadedPhotosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_photos_count");
          final int _cursorIndexOfPhotosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "photos_count");
          final int _cursorIndexOfUploadedRecordsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_records_count");
          final int _cursorIndexOfRecordsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "records_count");
          final List<InterviewSummary> _result = new ArrayList<InterviewSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InterviewSummary _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final long _tmpProjectId;
            _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final int _tmpQuestionsCount;
            _tmpQuestionsCount = _cursor.getInt(_cursorIndexOfQuestionsCount);
            final boolean _tmpIsUploaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsUploaded);
            _tmpIsUploaded = _tmp != 0;
            final boolean _tmpIsSuspended;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSuspended);
            _tmpIsSuspended = _tmp_1 != 0;
            final String _tmpSuspensionComment;
            if (_cursor.isNull(_cursorIndexOfSuspensionComment)) {
              _tmpSuspensionComment = null;
            } else {
              _tmpSuspensionComment = _cursor.getString(_cursorIndexOfSuspensionComment);
            }
            final String uploadedPhotos;
            if (_cursor.isNull(_cursorIndexOfUploadedPhotosCount)) {
              uploadedPhotos = null;
            } else {
              uploadedPhotos = _cursor.getString(_cursorIndexOfUploadedPhotosCount);
            }
            final String photos;
            if (_cursor.isNull(_cursorIndexOfPhotosCount)) {
              photos = null;
            } else {
              photos = _cursor.getString(_cursorIndexOfPhotosCount);
            }
            final String uploadedRecords;
            if (_cursor.isNull(_cursorIndexOfUploadedRecordsCount)) {
              uploadedRecords = null;
            } else {
              uploadedRecords = _cursor.getString(_cursorIndexOfUploadedRecordsCount);
            }
            final String records;
            if (_cursor.isNull(_cursorIndexOfRecordsCount)) {
              records = null;
            } else {
              records = _cursor.getString(_cursorIndexOfRecordsCount);
            }
            // Same argument order as in observeSummaries: audio counts first, then photo counts.
            _item = new InterviewSummary(_tmpId,_tmpProjectId,_tmpStartTime,_tmpQuestionsCount,_tmpIsUploaded,_tmpIsSuspended,_tmpSuspensionComment,uploadedRecords,records,uploadedPhotos,photos);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released on garbage collection, as in observeSummaries.
        _statement.release();
      }
    });
  }
}
