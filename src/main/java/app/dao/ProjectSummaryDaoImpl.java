/*
 * Maps ProjectSummary objects to and from rows of the project table through SQLite statements run
 * on one shared RoomDatabase. Writes go through two adapters built once in the constructor: an
 * insert-or-replace and an update keyed by id. Each write method wraps its statement in a
 * transaction that commits only if the statement finishes without throwing. Reads either run once
 * on the calling thread, which must not be the main thread, or return LiveData whose callable
 * re-runs its query whenever the project table changes. Queries split the table on whether status
 * equals 2, and every read rebuilds ProjectSummary by looking columns up by name.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talrora.dal.entities.ProjectSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ProjectSummaryDaoImpl extends ProjectSummaryDao {
  /**
   * Database shared by every adapter and query here; transactions, statement compilation and
   * change tracking all go through it.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter; it compiles the SQL from createQuery and reuses that statement for each insert
   * call on this DAO.
   */
  private final EntityInsertionAdapter<ProjectSummary> __insertionAdapterOfProjectSummary;

  /**
   * Update adapter that rewrites all fifteen columns of the row whose id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<ProjectSummary> __updateAdapterOfProjectSummary;

  public ProjectSummaryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Both adapters bind the same fifteen values in the order of the column list in their SQL, so
    // adding or moving a column means changing the SQL string and every bind index together.
    this.__insertionAdapterOfProjectSummary = new EntityInsertionAdapter<ProjectSummary>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert that clashes on a unique or primary key column delete the
        // existing row and store the new one instead of failing.
        return "INSERT OR REPLACE INTO `project` (`id`,`unique_key`,`title`,`status`,`inactive`,`download_timestamp`,`last_changed`,`state`,`progress`,`uploaded_interviews_count`,`interviews_count`,`uploaded_records_count`,`records_count`,`uploaded_photos_count`,`photos_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ProjectSummary entity) {
        statement.bindLong(1, entity.getId());
        // Null text values are bound as SQL NULL, so they read back as null rather than as text.
        if (entity.getUniqueKey() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUniqueKey());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTitle());
        }
        statement.bindLong(4, entity.getStatus());
        final int _tmp;
        // The boolean is stored as an integer, true as 1 and false as 0; the readers below treat
        // any nonzero value as true.
        _tmp = entity.getInactive() ? 1 : 0;
        statement.bindLong(5, _tmp);
        statement.bindLong(6, entity.getDownloadTimestamp());
        statement.bindLong(7, entity.getLastChanged());
        // state and progress are written as longs here but read back narrowed to byte, so values
        // round-trip only within the byte range.
        statement.bindLong(8, entity.getState());
        statement.bindLong(9, entity.getProgress());
        // The six count fields are stored as text columns, not numbers, and each null count is
        // stored as SQL NULL and comes back as null.
        if (entity.getUploadedInterviewsCount() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getUploadedInterviewsCount());
        }
        if (entity.getInterviewsCount() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getInterviewsCount());
        }
        if (entity.getUploadedRecordsCount() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getUploadedRecordsCount());
        }
        if (entity.getRecordsCount() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getRecordsCount());
        }
        if (entity.getUploadedPhotosCount() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getUploadedPhotosCount());
        }
        if (entity.getPhotosCount() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPhotosCount());
        }
      }
    };
    this.__updateAdapterOfProjectSummary = new EntityDeletionOrUpdateAdapter<ProjectSummary>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: position 1 sets the id column and position 16 selects the row in
        // the WHERE clause, both taken from getId, so this statement never changes a row's id, and
        // a summary whose id has no row changes nothing. OR REPLACE deletes any other row that
        // would clash on a unique column after the update.
        return "UPDATE OR REPLACE `project` SET `id` = ?,`unique_key` = ?,`title` = ?,`status` = ?,`inactive` = ?,`download_timestamp` = ?,`last_changed` = ?,`state` = ?,`progress` = ?,`uploaded_interviews_count` = ?,`interviews_count` = ?,`uploaded_records_count` = ?,`records_count` = ?,`uploaded_photos_count` = ?,`photos_count` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ProjectSummary entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getUniqueKey() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUniqueKey());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTitle());
        }
        // Same binding order and null handling as the insert adapter, so both statements write
        // identical values for the same entity.
        statement.bindLong(4, entity.getStatus());
        final int _tmp;
        _tmp = entity.getInactive() ? 1 : 0;
        statement.bindLong(5, _tmp);
        statement.bindLong(6, entity.getDownloadTimestamp());
        statement.bindLong(7, entity.getLastChanged());
        statement.bindLong(8, entity.getState());
        statement.bindLong(9, entity.getProgress());
        if (entity.getUploadedInterviewsCount() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getUploadedInterviewsCount());
        }
        if (entity.getInterviewsCount() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getInterviewsCount());
        }
        if (entity.getUploadedRecordsCount() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getUploadedRecordsCount());
        }
        if (entity.getRecordsCount() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getRecordsCount());
        }
        if (entity.getUploadedPhotosCount() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getUploadedPhotosCount());
        }
        if (entity.getPhotosCount() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getPhotosCount());
        }
        // WHERE id gets the same value as position 1, which keys the update on the entity's
        // current id.
        statement.bindLong(16, entity.getId());
      }
    };
  }

  @Override
  public void insert(final ProjectSummary summary) {
    // Throws if called on the main thread, before any transaction is opened.
    this.__db.assertNotMainThread();
    this.__db.beginTransaction();
    try {
      // setTransactionSuccessful runs only when insert returns normally; if it throws,
      // endTransaction in finally rolls the write back and the exception propagates to the caller.
      this.__insertionAdapterOfProjectSummary.insert(summary);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void update(final ProjectSummary summary) {
    // Same thread check and transaction pattern as insert.
    this.__db.assertNotMainThread();
    this.__db.beginTransaction();
    try {
      // handle runs the UPDATE for this one entity; the number of rows it changed is not passed
      // back to the caller.
      this.__updateAdapterOfProjectSummary.handle(summary);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  // Runs the base implementation inside a single transaction.
  @Override
  public void refreshSummaries(final List<ProjectSummary> summaries) {
    this.__db.beginTransaction();
    try {
      // If the base method throws, the success flag is never set and endTransaction rolls back
      // everything it wrote, so readers see either the whole refresh or none of it.
      super.refreshSummaries(summaries);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public ProjectSummary getByUniqueKey(final String uniqueKey) {
    // A null key binds NULL, and unique_key = NULL matches no row in SQL, so a null key returns
    // null.
    final String _sql = "SELECT * FROM project WHERE unique_key = ?";
    // RoomSQLiteQuery objects come from a shared pool and must be released after use, which the
    // finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uniqueKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uniqueKey);
    }
    this.__db.assertNotMainThread();
    // The cursor is closed and the pooled statement released in finally on every path, including
    // when a column lookup throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once per query, so the column order of SELECT * does
      // not matter; a missing column throws instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_key");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfInactive = CursorUtil.getColumnIndexOrThrow(_cursor, "inactive");
      final int _cursorIndexOfDownloadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "download_timestamp");
      final int _cursorIndexOfLastChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "last_changed");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfUploadedInterviewsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_interviews_count");
      final int _cursorIndexOfInterviewsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "interviews_count");
      final int _cursorIndexOfUploadedRecordsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_records_count");
      final int _cursorIndexOfRecordsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "records_count");
      final int _cursorIndexOfUploadedPhotosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_photos_count");
      final int _cursorIndexOfPhotosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "photos_count");
      final ProjectSummary _result;
      // Only the first row is read; the query has no ORDER BY, so if several rows share a key,
      // which one is returned is not fixed here, and with no rows the result is null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpUniqueKey;
        if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
          _tmpUniqueKey = null;
        } else {
          _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final boolean _tmpInactive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfInactive);
        // Any nonzero stored value reads as true, so 1 and 5 both give inactive = true.
        _tmpInactive = _tmp != 0;
        final long _tmpDownloadTimestamp;
        _tmpDownloadTimestamp = _cursor.getLong(_cursorIndexOfDownloadTimestamp);
        final long _tmpLastChanged;
        _tmpLastChanged = _cursor.getLong(_cursorIndexOfLastChanged);
        final byte _tmpState;
        // state and progress are read as short and narrowed to byte, so stored values outside
        // -128..127 wrap; for example 200 reads as -56 and 300 as 44.
        _tmpState = (byte) _cursor.getShort(_cursorIndexOfState);
        final byte _tmpProgress;
        _tmpProgress = (byte) _cursor.getShort(_cursorIndexOfProgress);
        final String _tmpUploadedInterviewsCount;
        if (_cursor.isNull(_cursorIndexOfUploadedInterviewsCount)) {
          _tmpUploadedInterviewsCount = null;
        } else {
          _tmpUploadedInterviewsCount = _cursor.getString(_cursorIndexOfUploadedInterviewsCount);
        }
        final String _tmpInterviewsCount;
        if (_cursor.isNull(_cursorIndexOfInterviewsCount)) {
          _tmpInterviewsCount = null;
        } else {
          _tmpInterviewsCount = _cursor.getString(_cursorIndexOfInterviewsCount);
        }
        final String _tmpUploadedRecordsCount;
        if (_cursor.isNull(_cursorIndexOfUploadedRecordsCount)) {
          _tmpUploadedRecordsCount = null;
        } else {
          _tmpUploadedRecordsCount = _cursor.getString(_cursorIndexOfUploadedRecordsCount);
        }
        final String _tmpRecordsCount;
        if (_cursor.isNull(_cursorIndexOfRecordsCount)) {
          _tmpRecordsCount = null;
        } else {
          _tmpRecordsCount = _cursor.getString(_cursorIndexOfRecordsCount);
        }
        final String _tmpUploadedPhotosCount;
        if (_cursor.isNull(_cursorIndexOfUploadedPhotosCount)) {
          _tmpUploadedPhotosCount = null;
        } else {
          _tmpUploadedPhotosCount = _cursor.getString(_cursorIndexOfUploadedPhotosCount);
        }
        final String _tmpPhotosCount;
        if (_cursor.isNull(_cursorIndexOfPhotosCount)) {
          _tmpPhotosCount = null;
        } else {
          _tmpPhotosCount = _cursor.getString(_cursorIndexOfPhotosCount);
        }
        // Constructor arguments follow the same order as the column list of the INSERT statement.
        _result = new ProjectSummary(_tmpId,_tmpUniqueKey,_tmpTitle,_tmpStatus,_tmpInactive,_tmpDownloadTimestamp,_tmpLastChanged,_tmpState,_tmpProgress,_tmpUploadedInterviewsCount,_tmpInterviewsCount,_tmpUploadedRecordsCount,_tmpRecordsCount,_tmpUploadedPhotosCount,_tmpPhotosCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // After release the statement goes back to the pool and must not be touched again.
      _statement.release();
    }
  }

  @Override
  public List<ProjectSummary> getAll() {
    // Excludes rows whose status is 2; a row with NULL status is excluded too, because NOT (NULL =
    // 2) is NULL, not true.
    final String _sql = "SELECT * FROM project WHERE NOT status = 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotMainThread();
    // Runs on the calling thread, which the line above has checked is not the main thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_key");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfInactive = CursorUtil.getColumnIndexOrThrow(_cursor, "inactive");
      final int _cursorIndexOfDownloadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "download_timestamp");
      final int _cursorIndexOfLastChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "last_changed");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfUploadedInterviewsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_interviews_count");
      final int _cursorIndexOfInterviewsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "interviews_count");
      final int _cursorIndexOfUploadedRecordsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_records_count");
      final int _cursorIndexOfRecordsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "records_count");
      final int _cursorIndexOfUploadedPhotosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_photos_count");
      final int _cursorIndexOfPhotosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "photos_count");
      // The list is presized to the row count; an empty result gives an empty list, never null.
      final List<ProjectSummary> _result = new ArrayList<ProjectSummary>(_cursor.getCount());
      // moveToNext starts before the first row, so each row is visited once, in whatever order
      // SQLite returns since this query has no ORDER BY.
      while(_cursor.moveToNext()) {
        final ProjectSummary _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpUniqueKey;
        if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
          _tmpUniqueKey = null;
        } else {
          _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final boolean _tmpInactive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfInactive);
        _tmpInactive = _tmp != 0;
        final long _tmpDownloadTimestamp;
        _tmpDownloadTimestamp = _cursor.getLong(_cursorIndexOfDownloadTimestamp);
        final long _tmpLastChanged;
        _tmpLastChanged = _cursor.getLong(_cursorIndexOfLastChanged);
        final byte _tmpState;
        // Same narrowing as in getByUniqueKey: stored 200 becomes -56.
        _tmpState = (byte) _cursor.getShort(_cursorIndexOfState);
        final byte _tmpProgress;
        _tmpProgress = (byte) _cursor.getShort(_cursorIndexOfProgress);
        final String _tmpUploadedInterviewsCount;
        if (_cursor.isNull(_cursorIndexOfUploadedInterviewsCount)) {
          _tmpUploadedInterviewsCount = null;
        } else {
          _tmpUploadedInterviewsCount = _cursor.getString(_cursorIndexOfUploadedInterviewsCount);
        }
        final String _tmpInterviewsCount;
        if (_cursor.isNull(_cursorIndexOfInterviewsCount)) {
          _tmpInterviewsCount = null;
        } else {
          _tmpInterviewsCount = _cursor.getString(_cursorIndexOfInterviewsCount);
        }
        final String _tmpUploadedRecordsCount;
        if (_cursor.isNull(_cursorIndexOfUploadedRecordsCount)) {
          _tmpUploadedRecordsCount = null;
        } else {
          _tmpUploadedRecordsCount = _cursor.getString(_cursorIndexOfUploadedRecordsCount);
        }
        final String _tmpRecordsCount;
        if (_cursor.isNull(_cursorIndexOfRecordsCount)) {
          _tmpRecordsCount = null;
        } else {
          _tmpRecordsCount = _cursor.getString(_cursorIndexOfRecordsCount);
        }
        final String _tmpUploadedPhotosCount;
        if (_cursor.isNull(_cursorIndexOfUploadedPhotosCount)) {
          _tmpUploadedPhotosCount = null;
        } else {
          _tmpUploadedPhotosCount = _cursor.getString(_cursorIndexOfUploadedPhotosCount);
        }
        final String _tmpPhotosCount;
        if (_cursor.isNull(_cursorIndexOfPhotosCount)) {
          _tmpPhotosCount = null;
        } else {
          _tmpPhotosCount = _cursor.getString(_cursorIndexOfPhotosCount);
        }
        // Each row becomes a new ProjectSummary; rows are not shared between calls.
        _item = new ProjectSummary(_tmpId,_tmpUniqueKey,_tmpTitle,_tmpStatus,_tmpInactive,_tmpDownloadTimestamp,_tmpLastChanged,_tmpState,_tmpProgress,_tmpUploadedInterviewsCount,_tmpInterviewsCount,_tmpUploadedRecordsCount,_tmpRecordsCount,_tmpUploadedPhotosCount,_tmpPhotosCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<ProjectSummary>> observeActive() {
    // Rows with status other than 2, inactive = 0 before inactive = 1, and within each group
    // newest download_timestamp first; for example two active rows with timestamps 300 and 100
    // come out 300 then 100, ahead of every inactive row.
    final String _sql = "SELECT * FROM project\n"
            + "        WHERE NOT status = 2\n"
            + "        ORDER BY inactive ASC, download_timestamp DESC";
    // The statement is acquired once and reused by every re-run of the callable, so it is released
    // in the callable's finalize rather than after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches only the project table and runs the query outside a transaction; while
    // it is observed, each change to project re-runs call and delivers a fresh list.
    return this.__db.getInvalidationTracker().createLiveData(new String[] {"project"}, false, new Callable<List<ProjectSummary>>() {
      @Override
      public List<ProjectSummary> call() throws Exception {
        // There is no main-thread check here because LiveData runs this callable on a background
        // executor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_key");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfInactive = CursorUtil.getColumnIndexOrThrow(_cursor, "inactive");
          final int _cursorIndexOfDownloadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "download_timestamp");
          final int _cursorIndexOfLastChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "last_changed");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfUploadedInterviewsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_interviews_count");
          final int _cursorIndexOfInterviewsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "interviews_count");
          final int _cursorIndexOfUploadedRecordsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_records_count");
          final int _cursorIndexOfRecordsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "records_count");
          final int _cursorIndexOfUploadedPhotosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_photos_count");
          final int _cursorIndexOfPhotosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "photos_count");
          // A fresh list is built on every re-run, so observers never receive a list that is later
          // changed in place.
          final List<ProjectSummary> _result = new ArrayList<ProjectSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ProjectSummary _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUniqueKey;
            if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
              _tmpUniqueKey = null;
            } else {
              _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpInactive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfInactive);
            _tmpInactive = _tmp != 0;
            final long _tmpDownloadTimestamp;
            _tmpDownloadTimestamp = _cursor.getLong(_cursorIndexOfDownloadTimestamp);
            final long _tmpLastChanged;
            _tmpLastChanged = _cursor.getLong(_cursorIndexOfLastChanged);
            final byte _tmpState;
            // Same byte narrowing as the one-shot readers.
            _tmpState = (byte) _cursor.getShort(_cursorIndexOfState);
            final byte _tmpProgress;
            _tmpProgress = (byte) _cursor.getShort(_cursorIndexOfProgress);
            final String _tmpUploadedInterviewsCount;
            if (_cursor.isNull(_cursorIndexOfUploadedInterviewsCount)) {
              _tmpUploadedInterviewsCount = null;
            } else {
              _tmpUploadedInterviewsCount = _cursor.getString(_cursorIndexOfUploadedInterviewsCount);
            }
            final String _tmpInterviewsCount;
            if (_cursor.isNull(_cursorIndexOfInterviewsCount)) {
              _tmpInterviewsCount = null;
            } else {
              _tmpInterviewsCount = _cursor.getString(_cursorIndexOfInterviewsCount);
            }
            final String _tmpUploadedRecordsCount;
            if (_cursor.isNull(_cursorIndexOfUploadedRecordsCount)) {
              _tmpUploadedRecordsCount = null;
            } else {
              _tmpUploadedRecordsCount = _cursor.getString(_cursorIndexOfUploadedRecordsCount);
            }
            final String _tmpRecordsCount;
            if (_cursor.isNull(_cursorIndexOfRecordsCount)) {
              _tmpRecordsCount = null;
            } else {
              _tmpRecordsCount = _cursor.getString(_cursorIndexOfRecordsCount);
            }
            final String _tmpUploadedPhotosCount;
            if (_cursor.isNull(_cursorIndexOfUploadedPhotosCount)) {
              _tmpUploadedPhotosCount = null;
            } else {
              _tmpUploadedPhotosCount = _cursor.getString(_cursorIndexOfUploadedPhotosCount);
            }
            final String _tmpPhotosCount;
            if (_cursor.isNull(_cursorIndexOfPhotosCount)) {
              _tmpPhotosCount = null;
            } else {
              _tmpPhotosCount = _cursor.getString(_cursorIndexOfPhotosCount);
            }
            // Rows are mapped exactly as in getAll; only the filter and ordering of the query
            // differ.
            _item = new ProjectSummary(_tmpId,_tmpUniqueKey,_tmpTitle,_tmpStatus,_tmpInactive,_tmpDownloadTimestamp,_tmpLastChanged,_tmpState,_tmpProgress,_tmpUploadedInterviewsCount,_tmpInterviewsCount,_tmpUploadedRecordsCount,_tmpRecordsCount,_tmpUploadedPhotosCount,_tmpPhotosCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays alive for the next re-run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared statement to the pool once the callable itself is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<ProjectSummary>> observeAll() {
    // The opposite filter to observeActive: only rows whose status is exactly 2, with the most
    // recent last_changed first.
    final String _sql = "SELECT * FROM project\n"
            + "        WHERE status = 2\n"
            + "        ORDER BY last_changed DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The same invalidation setup as observeActive, so both LiveData objects refresh on any write
    // to project, whichever rows that write touches.
    return this.__db.getInvalidationTracker().createLiveData(new String[] {"project"}, false, new Callable<List<ProjectSummary>>() {
      @Override
      public List<ProjectSummary> call() throws Exception {
        // The query reads the shared statement, which stays acquired until finalize below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_key");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfInactive = CursorUtil.getColumnIndexOrThrow(_cursor, "inactive");
          final int _cursorIndexOfDownloadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "download_timestamp");
          final int _cursorIndexOfLastChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "last_changed");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfUploadedInterviewsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_interviews_count");
          final int _cursorIndexOfInterviewsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "interviews_count");
          final int _cursorIndexOfUploadedRecordsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_records_count");
          final int _cursorIndexOfRecordsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "records_count");
          final int _cursorIndexOfUploadedPhotosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_photos_count");
          final int _cursorIndexOfPhotosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "photos_count");
          final List<ProjectSummary> _result = new ArrayList<ProjectSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ProjectSummary _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUniqueKey;
            if (_cursor.isNull(_cursorIndexOfUniqueKey)) {
              _tmpUniqueKey = null;
            } else {
              _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpInactive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfInactive);
            _tmpInactive = _tmp != 0;
            final long _tmpDownloadTimestamp;
            _tmpDownloadTimestamp = _cursor.getLong(_cursorIndexOfDownloadTimestamp);
            final long _tmpLastChanged;
            _tmpLastChanged = _cursor.getLong(_cursorIndexOfLastChanged);
            final byte _tmpState;
            // A stored progress of 300 would arrive here as 44, as in the other readers.
            _tmpState = (byte) _cursor.getShort(_cursorIndexOfState);
            final byte _tmpProgress;
            _tmpProgress = (byte) _cursor.getShort(_cursorIndexOfProgress);
            final String _tmpUploadedInterviewsCount;
            if (_cursor.isNull(_cursorIndexOfUploadedInterviewsCount)) {
              _tmpUploadedInterviewsCount = null;
            } else {
              _tmpUploadedInterviewsCount = _cursor.getString(_cursorIndexOfUploadedInterviewsCount);
            }
            final String _tmpInterviewsCount;
            if (_cursor.isNull(_cursorIndexOfInterviewsCount)) {
              _tmpInterviewsCount = null;
            } else {
              _tmpInterviewsCount = _cursor.getString(_cursorIndexOfInterviewsCount);
            }
            final String _tmpUploadedRecordsCount;
            if (_cursor.isNull(_cursorIndexOfUploadedRecordsCount)) {
              _tmpUploadedRecordsCount = null;
            } else {
              _tmpUploadedRecordsCount = _cursor.getString(_cursorIndexOfUploadedRecordsCount);
            }
            final String _tmpRecordsCount;
            if (_cursor.isNull(_cursorIndexOfRecordsCount)) {
              _tmpRecordsCount = null;
            } else {
              _tmpRecordsCount = _cursor.getString(_cursorIndexOfRecordsCount);
            }
            final String _tmpUploadedPhotosCount;
            if (_cursor.isNull(_cursorIndexOfUploadedPhotosCount)) {
              _tmpUploadedPhotosCount = null;
            } else {
              _tmpUploadedPhotosCount = _cursor.getString(_cursorIndexOfUploadedPhotosCount);
            }
            final String _tmpPhotosCount;
            if (_cursor.isNull(_cursorIndexOfPhotosCount)) {
              _tmpPhotosCount = null;
            } else {
              _tmpPhotosCount = _cursor.getString(_cursorIndexOfPhotosCount);
            }
            // Rows are mapped the same way as in observeActive.
            _item = new ProjectSummary(_tmpId,_tmpUniqueKey,_tmpTitle,_tmpStatus,_tmpInactive,_tmpDownloadTimestamp,_tmpLastChanged,_tmpState,_tmpProgress,_tmpUploadedInterviewsCount,_tmpInterviewsCount,_tmpUploadedRecordsCount,_tmpRecordsCount,_tmpUploadedPhotosCount,_tmpPhotosCount);
            _result.add(_item);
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
  public LiveData<Long> observeCount() {
    // Counts the same rows getAll returns, those whose status is not 2.
    final String _sql = "SELECT COUNT(*) FROM project WHERE NOT status = 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-counts after every change to project while observed, the same way the list queries
    // refresh.
    return this.__db.getInvalidationTracker().createLiveData(new String[] {"project"}, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // COUNT(*) always yields one non-null row, so observers receive 0 rather than null for
          // an empty table.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled statement once this callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Long> observeTotalCount() {
    // Counts the rows observeAll emits, those whose status is exactly 2; together with
    // observeCount this covers every row with a non-null status.
    final String _sql = "SELECT COUNT(*) FROM project WHERE status = 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return this.__db.getInvalidationTracker().createLiveData(new String[] {"project"}, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            // COUNT(*) is never NULL, so this branch does not change the delivered value in
            // practice.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same release rule as the other observed queries.
        _statement.release();
      }
    });
  }

  @Override
  public void deleteMissing(final List<String> uniqueKeys) {
    this.__db.assertNotMainThread();
    // The IN list gets one placeholder per key, so the SQL text is rebuilt and compiled on each
    // call; for three keys it ends in NOT IN (?,?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM project WHERE unique_key NOT IN (");
    final int _inputSize = uniqueKeys.size();
    // With an empty list no placeholders are added; SQLite treats NOT IN () as true for every row,
    // so the statement then deletes the whole table.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
    int _argIndex = 1;
    // Keys bind in list order starting at index 1. A null key binds NULL, and NOT IN with a NULL
    // in the list is never true, so in that case no row is deleted.
    for (String _item : uniqueKeys) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is built and bound before the transaction opens; only its execution is inside
    // it.
    this.__db.beginTransaction();
    try {
      // Rows whose unique_key is NULL survive a non-empty list, since NULL NOT IN (...) is not
      // true.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  /**
   * Reports no type converters, since every field here maps to a long, a string or a boolean
   * stored as an integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
