/*
 * Reads and writes Photo rows in the photo table through the Room library. The constructor builds
 * three adapters and one shared statement once and reuses them for every call: an INSERT OR
 * REPLACE insert, a delete by id, an update by id, and a delete of all rows. Reads build a fresh
 * RoomSQLiteQuery per call, map each row onto a new Photo through setters, and release both cursor
 * and statement in finally. Every method except save first asserts it is off the main thread; save
 * wraps the inherited save in a transaction.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.talrora.dal.entities.Photo;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps Photo entities to the photo table. Every write runs between database.beginTransaction() and database.endTransaction().
 * database.setTransactionSuccessful() is reached only when the body did not throw, while endTransaction() runs either way.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PhotoDaoImpl extends PhotoDao {
  // Database every statement compiles against and every transaction is opened on.
  private final RoomDatabase database;

  // With OR REPLACE, inserting a Photo whose id already exists replaces that row instead of
  // failing.
  private final EntityInsertionAdapter<Photo> insertionAdapter;

  // Deletes by id alone; every other field of the passed Photo is ignored.
  private final EntityDeletionOrUpdateAdapter<Photo> deletionAdapter;

  // Rewrites every column of the row whose id matches. OR ABORT makes a constraint violation abort
  // the statement and throw.
  private final EntityDeletionOrUpdateAdapter<Photo> updateAdapter;

  // Reusable statement that empties the table; clearAll acquires it and releases it around each
  // call.
  private final SharedSQLiteStatement deleteAllStatement;

  public PhotoDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Photo>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `photo` (`id`,`absolute_path`,`interview_id`,`is_uploaded`,`last_upload_attempt_result`) VALUES (?,?,?,?,?)";
      }

      // Binds the five placeholders in column order: id, absolute_path, interview_id, is_uploaded,
      // last_upload_attempt_result. Each nullable getter binds SQL NULL when it returns null.
      @Override
      public void bind(SupportSQLiteStatement statement, Photo entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getFileAbsolutePath() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFileAbsolutePath());
        }
        if (entity.getInterviewId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getInterviewId());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0, matching the is_uploaded = 0 and = 1 filters in the
        // queries.
        _tmp = entity.isUploaded() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (entity.getLastUploadAttemptResult() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getLastUploadAttemptResult());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Photo>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `photo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Photo entity) {
        // Only the id is bound. With a null id, WHERE id = NULL matches no row, so nothing is
        // deleted.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Photo>(database) {
      @Override
      public String createQuery() {
        // The SET clause also writes id from the first placeholder, while the sixth carries the
        // same id for the WHERE, so the row keeps its key.
        return "UPDATE OR ABORT `photo` SET `id` = ?,`absolute_path` = ?,`interview_id` = ?,`is_uploaded` = ?,`last_upload_attempt_result` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Photo entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getFileAbsolutePath() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFileAbsolutePath());
        }
        if (entity.getInterviewId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getInterviewId());
        }
        final int _tmp;
        _tmp = entity.isUploaded() ? 1 : 0;
        statement.bindLong(4, _tmp);
        if (entity.getLastUploadAttemptResult() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getLastUploadAttemptResult());
        }
        // Placeholder 6 is the WHERE key; with a null id no row matches and the update changes
        // nothing.
        if (entity.getId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getId());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM photo;";
        return _query;
      }
    };
  }

  // Returns an empty list; every column is bound or read with plain getters, so no converter class
  // is involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Empties the photo table in one transaction. The shared statement is released only after
  // endTransaction, so the next caller can acquire it again.
  @Override
  public void clearAll() {
    // Throws if called on the main thread, so callers must dispatch this to a background thread.
    database.assertNotMainThread();
    final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(stmt);
    }
  }

  // Deletes the row whose id matches the photo; a photo absent from the table leaves it unchanged.
  @Override
  public void delete(final Photo photo) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      deletionAdapter.handle(photo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Deletes each listed photo by id inside one transaction, so if one deletion throws, none of
  // them commit.
  @Override
  public void deleteAll(final List<Photo> list) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      deletionAdapter.handleMultiple(list);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Loads every photo row; an empty table yields an empty list.
  @Override
  public List<Photo> getAll() {
    final String _sql = "SELECT * FROM photo";
    // No placeholders, so the pooled statement is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "absolute_path");
      final int _cursorIndexOfInterviewId = CursorUtil.getColumnIndexOrThrow(_cursor, "interview_id");
      final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploaded");
      final int _cursorIndexOfLastUploadAttemptResult = CursorUtil.getColumnIndexOrThrow(_cursor, "last_upload_attempt_result");
      final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Photo _item;
        _item = new Photo();
        final Long _tmpId;
        // Read into a nullable Long so a NULL id stays null instead of becoming a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpFileAbsolutePath;
        if (_cursor.isNull(_cursorIndexOfFileAbsolutePath)) {
          _tmpFileAbsolutePath = null;
        } else {
          _tmpFileAbsolutePath = _cursor.getString(_cursorIndexOfFileAbsolutePath);
        }
        _item.setFileAbsolutePath(_tmpFileAbsolutePath);
        final String _tmpInterviewId;
        if (_cursor.isNull(_cursorIndexOfInterviewId)) {
          _tmpInterviewId = null;
        } else {
          _tmpInterviewId = _cursor.getString(_cursorIndexOfInterviewId);
        }
        _item.setInterviewId(_tmpInterviewId);
        final boolean _tmpIsUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUploaded);
        // Any nonzero stored integer reads as uploaded.
        _tmpIsUploaded = _tmp != 0;
        _item.setUploaded(_tmpIsUploaded);
        final Integer _tmpLastUploadAttemptResult;
        // A NULL cell stays null, so callers can tell a missing result apart from 0.
        if (_cursor.isNull(_cursorIndexOfLastUploadAttemptResult)) {
          _tmpLastUploadAttemptResult = null;
        } else {
          _tmpLastUploadAttemptResult = _cursor.getInt(_cursorIndexOfLastUploadAttemptResult);
        }
        _item.setLastUploadAttemptResult(_tmpLastUploadAttemptResult);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor closes before the statement returns to the pool; both steps run even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns photos whose interview_id equals the argument. A null argument binds NULL, and
  // interview_id = NULL matches no row, so the result is then empty.
  @Override
  public List<Photo> findByPath(final String interviewId) {
    final String _sql = "SELECT * FROM photo WHERE interview_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (interviewId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, interviewId);
    }
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "absolute_path");
      final int _cursorIndexOfInterviewId = CursorUtil.getColumnIndexOrThrow(_cursor, "interview_id");
      final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploaded");
      final int _cursorIndexOfLastUploadAttemptResult = CursorUtil.getColumnIndexOrThrow(_cursor, "last_upload_attempt_result");
      final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Photo _item;
        _item = new Photo();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpFileAbsolutePath;
        if (_cursor.isNull(_cursorIndexOfFileAbsolutePath)) {
          _tmpFileAbsolutePath = null;
        } else {
          _tmpFileAbsolutePath = _cursor.getString(_cursorIndexOfFileAbsolutePath);
        }
        _item.setFileAbsolutePath(_tmpFileAbsolutePath);
        final String _tmpInterviewId;
        if (_cursor.isNull(_cursorIndexOfInterviewId)) {
          _tmpInterviewId = null;
        } else {
          _tmpInterviewId = _cursor.getString(_cursorIndexOfInterviewId);
        }
        _item.setInterviewId(_tmpInterviewId);
        final boolean _tmpIsUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUploaded);
        _tmpIsUploaded = _tmp != 0;
        _item.setUploaded(_tmpIsUploaded);
        final Integer _tmpLastUploadAttemptResult;
        if (_cursor.isNull(_cursorIndexOfLastUploadAttemptResult)) {
          _tmpLastUploadAttemptResult = null;
        } else {
          _tmpLastUploadAttemptResult = _cursor.getInt(_cursorIndexOfLastUploadAttemptResult);
        }
        _item.setLastUploadAttemptResult(_tmpLastUploadAttemptResult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Photo> getUnuploaded() {
    // Matches only rows storing exactly 0, the value the adapters bind for false.
    final String _sql = "SELECT * FROM photo WHERE is_uploaded = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "absolute_path");
      final int _cursorIndexOfInterviewId = CursorUtil.getColumnIndexOrThrow(_cursor, "interview_id");
      final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploaded");
      final int _cursorIndexOfLastUploadAttemptResult = CursorUtil.getColumnIndexOrThrow(_cursor, "last_upload_attempt_result");
      final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Photo _item;
        _item = new Photo();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpFileAbsolutePath;
        if (_cursor.isNull(_cursorIndexOfFileAbsolutePath)) {
          _tmpFileAbsolutePath = null;
        } else {
          _tmpFileAbsolutePath = _cursor.getString(_cursorIndexOfFileAbsolutePath);
        }
        _item.setFileAbsolutePath(_tmpFileAbsolutePath);
        final String _tmpInterviewId;
        if (_cursor.isNull(_cursorIndexOfInterviewId)) {
          _tmpInterviewId = null;
        } else {
          _tmpInterviewId = _cursor.getString(_cursorIndexOfInterviewId);
        }
        _item.setInterviewId(_tmpInterviewId);
        final boolean _tmpIsUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUploaded);
        _tmpIsUploaded = _tmp != 0;
        _item.setUploaded(_tmpIsUploaded);
        final Integer _tmpLastUploadAttemptResult;
        if (_cursor.isNull(_cursorIndexOfLastUploadAttemptResult)) {
          _tmpLastUploadAttemptResult = null;
        } else {
          _tmpLastUploadAttemptResult = _cursor.getInt(_cursorIndexOfLastUploadAttemptResult);
        }
        _item.setLastUploadAttemptResult(_tmpLastUploadAttemptResult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Writes all columns of the row with this photo's id inside a transaction; when no row has that
  // id, nothing changes.
  @Override
  public void update(final Photo photo) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      updateAdapter.handle(photo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // The transaction begins before super.save runs, so the writes made on this database during that
  // call are part of this transaction. They commit together, or roll back together if it throws.
  @Override
  public void save(final Photo photo) {
    database.beginTransaction();
    try {
      super.save(photo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Inserts the photo as one transaction, replacing any existing row with the same id.
  @Override
  public void insert(final Photo photo) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      insertionAdapter.insert(photo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Counts photos whose is_uploaded equals the flag bound as 1 or 0; for example, with three rows
  // storing 1, countUploaded(true) returns 3.
  @Override
  public long countUploaded(final boolean uploaded) {
    final String _sql = "SELECT COUNT(*) FROM photo WHERE is_uploaded = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = uploaded ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final long _result;
      // COUNT(*) always produces one row, so the 0 fallback applies only when the cursor is empty.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
