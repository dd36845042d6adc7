/*
 * Maps AudioRecord objects to and from rows of the audio table of a RoomDatabase. Writes go
 * through three statement adapters built once in the constructor (insert-or-replace, delete by id,
 * update by id) and one reusable statement that empties the table, and each write runs in its own
 * transaction. Reads bind their arguments to a pooled query, walk the resulting Cursor and copy
 * each row's five columns into a new AudioRecord. Every data-access method except save asserts it
 * is off the main thread before touching the database; save runs the inherited logic inside a
 * single transaction.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talrora.dal.entities.AudioRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AudioRecordDaoImpl extends AudioRecordDao {
  // Database that every adapter and query runs against; it also supplies the transactions and the
  // main-thread check used below.
  private final RoomDatabase __db;

  // Writes a whole AudioRecord with INSERT OR REPLACE, so a row that conflicts on a unique key is
  // overwritten rather than making the insert fail.
  private final EntityInsertionAdapter<AudioRecord> __insertionAdapterOfAudioRecord;

  // Deletes by id alone; the other fields of the record passed in play no part.
  private final EntityDeletionOrUpdateAdapter<AudioRecord> __deletionAdapterOfAudioRecord;

  // Rewrites all five columns of the row whose id matches; OR ABORT makes a constraint conflict
  // fail the statement instead of removing another row.
  private final EntityDeletionOrUpdateAdapter<AudioRecord> __updateAdapterOfAudioRecord;

  // One DELETE of every row, reused across clearAll calls through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  // Builds each adapter once against the given database, so later calls only bind values and run
  // the statements these adapters hold.
  public AudioRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAudioRecord = new EntityInsertionAdapter<AudioRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `audio` (`id`,`absolute_path`,`is_uploaded`,`interview_id`,`last_upload_attempt_result`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioRecord value) {
        // Nullable fields are bound as SQL NULL rather than a default value; slots 1 to 5 follow
        // the column order in the INSERT text.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getFileAbsolutePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileAbsolutePath());
        }
        final int _tmp;
        // is_uploaded is stored as an integer: true becomes 1 and false becomes 0, and the readers
        // turn any nonzero value back into true.
        _tmp = value.isUploaded() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getInterviewId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getInterviewId());
        }
        if (value.getLastUploadAttemptResult() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getLastUploadAttemptResult());
        }
      }
    };
    this.__deletionAdapterOfAudioRecord = new EntityDeletionOrUpdateAdapter<AudioRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `audio` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioRecord value) {
        // With a null id the WHERE clause compares against NULL, which matches no row, so nothing
        // is deleted and no error is raised.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfAudioRecord = new EntityDeletionOrUpdateAdapter<AudioRecord>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `audio` SET `id` = ?,`absolute_path` = ?,`is_uploaded` = ?,`interview_id` = ?,`last_upload_attempt_result` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AudioRecord value) {
        // Slots 1 to 5 carry the new values and slot 6 is the WHERE key; both id slots come from
        // getId, so a record with id 7 yields SET id = 7 ... WHERE id = 7 and the key never
        // changes.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getFileAbsolutePath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileAbsolutePath());
        }
        final int _tmp;
        _tmp = value.isUploaded() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getInterviewId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getInterviewId());
        }
        if (value.getLastUploadAttemptResult() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getLastUploadAttemptResult());
        }
        // A null id makes the WHERE clause id = NULL, which matches no row, so the update silently
        // changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM audio;";
        return _query;
      }
    };
  }

  // Empty because every column maps straight to a long, string or integer flag, so no type
  // converters take part.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public   void clearAll() {
    // The assertion comes before the statement is acquired and the transaction begins, so a call
    // from the main thread fails without holding either.
    __db.assertNotMainThread();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement goes back for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Without this mark, endTransaction in the finally block rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public   long countUploaded(boolean isUploaded) {
    // The flag is bound as 1 or 0, so true counts only rows storing exactly 1 and false only rows
    // storing 0; a row holding another nonzero value is counted by neither.
    final String _sql = "SELECT COUNT(*) FROM audio WHERE is_uploaded = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isUploaded ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // COUNT(*) returns one row even on an empty table (value 0), so the 0L fallback only covers
      // a cursor that unexpectedly has no row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released after the cursor closes, and both happen in finally so a
      // failing read still frees them.
      _statement.release();
    }
  }

  @Override
  public   void delete(AudioRecord audio) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // handle binds this record's id and runs the delete once; the transaction commits it only if
      // no exception escapes.
      __deletionAdapterOfAudioRecord.handle(audio);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public   void deleteAll(List<AudioRecord> audios) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Every record is deleted by its id inside the same transaction, so if one deletion throws
      // none of the earlier ones are kept; an empty list commits nothing.
      __deletionAdapterOfAudioRecord.handleMultiple(audios);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public   List<AudioRecord> getAll() {
    final String _sql = "SELECT * FROM audio";
    // No parameters are bound, so the pooled query is acquired with zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once before the loop; a missing column throws here
      // instead of reading the wrong field later.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "absolute_path");
      final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploaded");
      final int _cursorIndexOfInterviewId = CursorUtil.getColumnIndexOrThrow(_cursor, "interview_id");
      final int _cursorIndexOfLastUploadAttemptResult = CursorUtil.getColumnIndexOrThrow(_cursor, "last_upload_attempt_result");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<AudioRecord> _result = new ArrayList<AudioRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AudioRecord _item;
        _item = new AudioRecord();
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
        final boolean _tmpIsUploaded;
        final int _tmp;
        // is_uploaded is read without a null check and any nonzero integer becomes true.
        _tmp = _cursor.getInt(_cursorIndexOfIsUploaded);
        _tmpIsUploaded = _tmp != 0;
        _item.setUploaded(_tmpIsUploaded);
        final String _tmpInterviewId;
        if (_cursor.isNull(_cursorIndexOfInterviewId)) {
          _tmpInterviewId = null;
        } else {
          _tmpInterviewId = _cursor.getString(_cursorIndexOfInterviewId);
        }
        _item.setInterviewId(_tmpInterviewId);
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
  public   List<AudioRecord> findByPath(String interviewId) {
    // Rows are matched on the interview_id column with the argument compared for equality.
    final String _sql = "SELECT * FROM audio WHERE interview_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and since interview_id = NULL is never true in SQL the result is
    // then an empty list.
    if (interviewId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, interviewId);
    }
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "absolute_path");
      final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploaded");
      final int _cursorIndexOfInterviewId = CursorUtil.getColumnIndexOrThrow(_cursor, "interview_id");
      final int _cursorIndexOfLastUploadAttemptResult = CursorUtil.getColumnIndexOrThrow(_cursor, "last_upload_attempt_result");
      // Presized from the matched row count; no match gives an empty list.
      final List<AudioRecord> _result = new ArrayList<AudioRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AudioRecord _item;
        _item = new AudioRecord();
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
        final boolean _tmpIsUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUploaded);
        _tmpIsUploaded = _tmp != 0;
        _item.setUploaded(_tmpIsUploaded);
        final String _tmpInterviewId;
        if (_cursor.isNull(_cursorIndexOfInterviewId)) {
          _tmpInterviewId = null;
        } else {
          _tmpInterviewId = _cursor.getString(_cursorIndexOfInterviewId);
        }
        _item.setInterviewId(_tmpInterviewId);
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
  public   List<AudioRecord> getUnuploaded() {
    // Only rows storing exactly 0 qualify, while getAll reads any nonzero value as uploaded, so
    // the two views agree for rows holding 0 or 1.
    final String _sql = "SELECT * FROM audio WHERE is_uploaded = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFileAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "absolute_path");
      final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "is_uploaded");
      final int _cursorIndexOfInterviewId = CursorUtil.getColumnIndexOrThrow(_cursor, "interview_id");
      final int _cursorIndexOfLastUploadAttemptResult = CursorUtil.getColumnIndexOrThrow(_cursor, "last_upload_attempt_result");
      final List<AudioRecord> _result = new ArrayList<AudioRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AudioRecord _item;
        _item = new AudioRecord();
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
        final boolean _tmpIsUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUploaded);
        _tmpIsUploaded = _tmp != 0;
        _item.setUploaded(_tmpIsUploaded);
        final String _tmpInterviewId;
        if (_cursor.isNull(_cursorIndexOfInterviewId)) {
          _tmpInterviewId = null;
        } else {
          _tmpInterviewId = _cursor.getString(_cursorIndexOfInterviewId);
        }
        _item.setInterviewId(_tmpInterviewId);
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
  public   void update(AudioRecord audio) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Matches on id; a record whose id has no row changes nothing and raises no error.
      __updateAdapterOfAudioRecord.handle(audio);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the inherited implementation inside a transaction.
   */
  @Override
  public   void save(AudioRecord audio) {
    // If the inherited save throws, setTransactionSuccessful is skipped and endTransaction rolls
    // back everything it wrote through this database.
    __db.beginTransaction();
    try {
      super.save(audio);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public   void insert(AudioRecord audioRecord) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Passes through INSERT OR REPLACE, so an existing conflicting row is replaced in full
      // rather than merged field by field.
      __insertionAdapterOfAudioRecord.insert(audioRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
