/*
 * Maps Counter objects to and from the counter table of a RoomDatabase, matching rows by table_id
 * and grouping them by project_id. Writes use adapters built once in the constructor: INSERT OR
 * REPLACE for saveAll, UPDATE OR REPLACE by table_id for save, DELETE by table_id for
 * deleteCounters, plus a reusable statement that empties the table for clearAll. Reads copy all
 * fifteen columns into new Counter objects; getByProjectId returns a snapshot ordered by
 * order_index, while observeByProjectId returns LiveData that reruns a similar query, without
 * hidden rows, whenever the counter table changes. mergeCounters runs the inherited logic inside
 * one transaction so its writes commit or roll back together.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talrora.dal.entities.Counter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CounterDaoImpl extends CounterDao {
  // Database behind every adapter, query and LiveData here; also supplies transactions, the
  // main-thread check and the invalidation tracker.
  private final RoomDatabase __db;

  // Inserts or replaces whole rows; used by saveAll for every element of its list.
  private final EntityInsertionAdapter<Counter> __insertionAdapterOfCounter;

  // Deletes one row per Counter, located only by table_id.
  private final EntityDeletionOrUpdateAdapter<Counter> __deletionAdapterOfCounter;

  // Rewrites every column of the row found by table_id; used by save.
  private final EntityDeletionOrUpdateAdapter<Counter> __updateAdapterOfCounter;

  // One DELETE of every counter row, reused through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public CounterDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCounter = new EntityInsertionAdapter<Counter>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL instead of a bound table_id of 0, so a Counter still holding 0
        // does not claim key 0; with NULL, SQLite picks the key when table_id is an integer
        // primary key. Any other value, say 12, is written as 12 and replaces an existing row 12.
        return "INSERT OR REPLACE INTO `counter` (`table_id`,`id`,`server_value`,`order_index`,`name`,`tag`,`expression`,`quota_expression`,`quota`,`hidden`,`display_bold`,`display_muted`,`success_marker`,`include_success_marker`,`project_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Counter value) {
        // tableId, id, orderIndex and projectId are bound without a null check; the other nullable
        // fields below become SQL NULL when absent.
        stmt.bindLong(1, value.getTableId());
        stmt.bindLong(2, value.getId());
        if (value.getServerValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getServerValue());
        }
        stmt.bindLong(4, value.getOrderIndex());
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getTag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTag());
        }
        if (value.getExpression() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExpression());
        }
        if (value.getQuotaExpression() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getQuotaExpression());
        }
        if (value.getQuota() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getQuota());
        }
        final int _tmp;
        // Each of the five flags is stored as 1 for true and 0 for false; readers turn any nonzero
        // value back into true.
        _tmp = value.getHidden() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getDisplayBold() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getDisplayMuted() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getSuccessMarker() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getIncludeSuccessMarker() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        stmt.bindLong(15, value.getProjectId());
      }
    };
    this.__deletionAdapterOfCounter = new EntityDeletionOrUpdateAdapter<Counter>(__db) {
      @Override
      public String createQuery() {
        // Only table_id identifies the row; id and project_id of the passed Counter are ignored
        // here.
        return "DELETE FROM `counter` WHERE `table_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Counter value) {
        stmt.bindLong(1, value.getTableId());
      }
    };
    this.__updateAdapterOfCounter = new EntityDeletionOrUpdateAdapter<Counter>(__db) {
      @Override
      public String createQuery() {
        // Rows are located by table_id; OR REPLACE means that if the new values collide with
        // another row on a unique constraint, that other row is removed instead of the update
        // failing.
        return "UPDATE OR REPLACE `counter` SET `table_id` = ?,`id` = ?,`server_value` = ?,`order_index` = ?,`name` = ?,`tag` = ?,`expression` = ?,`quota_expression` = ?,`quota` = ?,`hidden` = ?,`display_bold` = ?,`display_muted` = ?,`success_marker` = ?,`include_success_marker` = ?,`project_id` = ? WHERE `table_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Counter value) {
        stmt.bindLong(1, value.getTableId());
        stmt.bindLong(2, value.getId());
        if (value.getServerValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getServerValue());
        }
        stmt.bindLong(4, value.getOrderIndex());
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getTag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTag());
        }
        if (value.getExpression() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getExpression());
        }
        if (value.getQuotaExpression() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getQuotaExpression());
        }
        if (value.getQuota() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getQuota());
        }
        final int _tmp;
        _tmp = value.getHidden() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getDisplayBold() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getDisplayMuted() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getSuccessMarker() ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getIncludeSuccessMarker() ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        stmt.bindLong(15, value.getProjectId());
        // Slot 16 is the WHERE key and carries the same value as slot 1, so a Counter with tableId
        // 5 yields SET table_id = 5 ... WHERE table_id = 5 and the key never changes.
        stmt.bindLong(16, value.getTableId());
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM counter;";
        return _query;
      }
    };
  }

  // Empty because every column maps directly to a long, integer, string or flag, so no type
  // converters take part.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public   void clearAll() {
    __db.assertNotMainThread();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement returns for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Without this mark endTransaction rolls back the delete.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public   void deleteCounters(List<Counter> counters) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Each Counter is deleted by its table_id in one transaction; an exception on any element
      // rolls back all earlier deletions of the call, and an empty list commits nothing.
      __deletionAdapterOfCounter.handleMultiple(counters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public   List<Counter> getByProjectId(long projectId) {
    // Hidden counters are included here, unlike observeByProjectId; rows come back by ascending
    // order_index, and rows sharing an order_index have no defined order between them.
    final String _sql = "SELECT * FROM counter WHERE project_id = ? ORDER BY order_index ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, projectId);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once before the loop; a missing column throws here
      // instead of reading the wrong field.
      final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "table_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerValue = CursorUtil.getColumnIndexOrThrow(_cursor, "server_value");
      final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "order_index");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfExpression = CursorUtil.getColumnIndexOrThrow(_cursor, "expression");
      final int _cursorIndexOfQuotaExpression = CursorUtil.getColumnIndexOrThrow(_cursor, "quota_expression");
      final int _cursorIndexOfQuota = CursorUtil.getColumnIndexOrThrow(_cursor, "quota");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfDisplayBold = CursorUtil.getColumnIndexOrThrow(_cursor, "display_bold");
      final int _cursorIndexOfDisplayMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "display_muted");
      final int _cursorIndexOfSuccessMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "success_marker");
      final int _cursorIndexOfIncludeSuccessMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "include_success_marker");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      // Presized to the row count; a project with no counters gives an empty list, never null.
      final List<Counter> _result = new ArrayList<Counter>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Counter _item;
        _item = new Counter();
        final long _tmpTableId;
        // table_id, id, order_index and project_id are read without a null check, matching how
        // they are bound on write.
        _tmpTableId = _cursor.getLong(_cursorIndexOfTableId);
        _item.setTableId(_tmpTableId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        // server_value and quota are nullable and come back as null Integers when the column is
        // NULL.
        final Integer _tmpServerValue;
        if (_cursor.isNull(_cursorIndexOfServerValue)) {
          _tmpServerValue = null;
        } else {
          _tmpServerValue = _cursor.getInt(_cursorIndexOfServerValue);
        }
        _item.setServerValue(_tmpServerValue);
        final int _tmpOrderIndex;
        _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        _item.setOrderIndex(_tmpOrderIndex);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
        }
        _item.setTag(_tmpTag);
        final String _tmpExpression;
        if (_cursor.isNull(_cursorIndexOfExpression)) {
          _tmpExpression = null;
        } else {
          _tmpExpression = _cursor.getString(_cursorIndexOfExpression);
        }
        _item.setExpression(_tmpExpression);
        final String _tmpQuotaExpression;
        if (_cursor.isNull(_cursorIndexOfQuotaExpression)) {
          _tmpQuotaExpression = null;
        } else {
          _tmpQuotaExpression = _cursor.getString(_cursorIndexOfQuotaExpression);
        }
        _item.setQuotaExpression(_tmpQuotaExpression);
        final Integer _tmpQuota;
        if (_cursor.isNull(_cursorIndexOfQuota)) {
          _tmpQuota = null;
        } else {
          _tmpQuota = _cursor.getInt(_cursorIndexOfQuota);
        }
        _item.setQuota(_tmpQuota);
        final boolean _tmpHidden;
        final int _tmp;
        // Flags are read as integers and any nonzero value, not only 1, becomes true.
        _tmp = _cursor.getInt(_cursorIndexOfHidden);
        _tmpHidden = _tmp != 0;
        _item.setHidden(_tmpHidden);
        final boolean _tmpDisplayBold;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDisplayBold);
        _tmpDisplayBold = _tmp_1 != 0;
        _item.setDisplayBold(_tmpDisplayBold);
        final boolean _tmpDisplayMuted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDisplayMuted);
        _tmpDisplayMuted = _tmp_2 != 0;
        _item.setDisplayMuted(_tmpDisplayMuted);
        final boolean _tmpSuccessMarker;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSuccessMarker);
        _tmpSuccessMarker = _tmp_3 != 0;
        _item.setSuccessMarker(_tmpSuccessMarker);
        final boolean _tmpIncludeSuccessMarker;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIncludeSuccessMarker);
        _tmpIncludeSuccessMarker = _tmp_4 != 0;
        _item.setIncludeSuccessMarker(_tmpIncludeSuccessMarker);
        final long _tmpProjectId;
        _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
        _item.setProjectId(_tmpProjectId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public   LiveData<List<Counter>> observeByProjectId(long projectId) {
    // hidden = 0 keeps only rows storing exactly 0; the projectId is bound once here and reused on
    // every rerun, so the LiveData always follows that one project.
    final String _sql = "SELECT * FROM counter WHERE project_id = ? AND hidden = 0 ORDER BY order_index ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, projectId);
    // The invalidation tracker watches the counter table; when it reports a change while the
    // LiveData is active, call() runs again on Room's query executor and the new list is
    // delivered. The false argument means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"counter"}, false, new Callable<List<Counter>>() {
      @Override
      protected void finalize() {
        // The bound query is shared by every rerun, so it is released only when this callable is
        // garbage collected, not after each call.
        _statement.release();
      }

      @Override
      public List<Counter> call() throws Exception {
        // Runs off the main thread on the executor, which is why no main-thread assertion appears
        // here, and reuses the statement bound above.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "table_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfServerValue = CursorUtil.getColumnIndexOrThrow(_cursor, "server_value");
          final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "order_index");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
          final int _cursorIndexOfExpression = CursorUtil.getColumnIndexOrThrow(_cursor, "expression");
          final int _cursorIndexOfQuotaExpression = CursorUtil.getColumnIndexOrThrow(_cursor, "quota_expression");
          final int _cursorIndexOfQuota = CursorUtil.getColumnIndexOrThrow(_cursor, "quota");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfDisplayBold = CursorUtil.getColumnIndexOrThrow(_cursor, "display_bold");
          final int _cursorIndexOfDisplayMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "display_muted");
          final int _cursorIndexOfSuccessMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "success_marker");
          final int _cursorIndexOfIncludeSuccessMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "include_success_marker");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final List<Counter> _result = new ArrayList<Counter>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Counter _item;
            _item = new Counter();
            final long _tmpTableId;
            _tmpTableId = _cursor.getLong(_cursorIndexOfTableId);
            _item.setTableId(_tmpTableId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final Integer _tmpServerValue;
            if (_cursor.isNull(_cursorIndexOfServerValue)) {
              _tmpServerValue = null;
            } else {
              _tmpServerValue = _cursor.getInt(_cursorIndexOfServerValue);
            }
            _item.setServerValue(_tmpServerValue);
            final int _tmpOrderIndex;
            _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
            _item.setOrderIndex(_tmpOrderIndex);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }
            _item.setTag(_tmpTag);
            final String _tmpExpression;
            if (_cursor.isNull(_cursorIndexOfExpression)) {
              _tmpExpression = null;
            } else {
              _tmpExpression = _cursor.getString(_cursorIndexOfExpression);
            }
            _item.setExpression(_tmpExpression);
            final String _tmpQuotaExpression;
            if (_cursor.isNull(_cursorIndexOfQuotaExpression)) {
              _tmpQuotaExpression = null;
            } else {
              _tmpQuotaExpression = _cursor.getString(_cursorIndexOfQuotaExpression);
            }
            _item.setQuotaExpression(_tmpQuotaExpression);
            final Integer _tmpQuota;
            if (_cursor.isNull(_cursorIndexOfQuota)) {
              _tmpQuota = null;
            } else {
              _tmpQuota = _cursor.getInt(_cursorIndexOfQuota);
            }
            _item.setQuota(_tmpQuota);
            final boolean _tmpHidden;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp != 0;
            _item.setHidden(_tmpHidden);
            final boolean _tmpDisplayBold;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDisplayBold);
            _tmpDisplayBold = _tmp_1 != 0;
            _item.setDisplayBold(_tmpDisplayBold);
            final boolean _tmpDisplayMuted;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfDisplayMuted);
            _tmpDisplayMuted = _tmp_2 != 0;
            _item.setDisplayMuted(_tmpDisplayMuted);
            final boolean _tmpSuccessMarker;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfSuccessMarker);
            _tmpSuccessMarker = _tmp_3 != 0;
            _item.setSuccessMarker(_tmpSuccessMarker);
            final boolean _tmpIncludeSuccessMarker;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIncludeSuccessMarker);
            _tmpIncludeSuccessMarker = _tmp_4 != 0;
            _item.setIncludeSuccessMarker(_tmpIncludeSuccessMarker);
            final long _tmpProjectId;
            _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
            _item.setProjectId(_tmpProjectId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run; the statement stays held for the next rerun.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public   Counter getById(long tableId) {
    // Looks up a single row by table_id; if several rows matched, only the first would be read.
    final String _sql = "SELECT * FROM counter WHERE table_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tableId);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "table_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerValue = CursorUtil.getColumnIndexOrThrow(_cursor, "server_value");
      final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "order_index");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfExpression = CursorUtil.getColumnIndexOrThrow(_cursor, "expression");
      final int _cursorIndexOfQuotaExpression = CursorUtil.getColumnIndexOrThrow(_cursor, "quota_expression");
      final int _cursorIndexOfQuota = CursorUtil.getColumnIndexOrThrow(_cursor, "quota");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfDisplayBold = CursorUtil.getColumnIndexOrThrow(_cursor, "display_bold");
      final int _cursorIndexOfDisplayMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "display_muted");
      final int _cursorIndexOfSuccessMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "success_marker");
      final int _cursorIndexOfIncludeSuccessMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "include_success_marker");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final Counter _result;
      // No matching row yields null rather than an exception, so callers must check the result
      // before use.
      if(_cursor.moveToFirst()) {
        _result = new Counter();
        final long _tmpTableId;
        _tmpTableId = _cursor.getLong(_cursorIndexOfTableId);
        _result.setTableId(_tmpTableId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final Integer _tmpServerValue;
        if (_cursor.isNull(_cursorIndexOfServerValue)) {
          _tmpServerValue = null;
        } else {
          _tmpServerValue = _cursor.getInt(_cursorIndexOfServerValue);
        }
        _result.setServerValue(_tmpServerValue);
        final int _tmpOrderIndex;
        _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
        _result.setOrderIndex(_tmpOrderIndex);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpTag;
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
        }
        _result.setTag(_tmpTag);
        final String _tmpExpression;
        if (_cursor.isNull(_cursorIndexOfExpression)) {
          _tmpExpression = null;
        } else {
          _tmpExpression = _cursor.getString(_cursorIndexOfExpression);
        }
        _result.setExpression(_tmpExpression);
        final String _tmpQuotaExpression;
        if (_cursor.isNull(_cursorIndexOfQuotaExpression)) {
          _tmpQuotaExpression = null;
        } else {
          _tmpQuotaExpression = _cursor.getString(_cursorIndexOfQuotaExpression);
        }
        _result.setQuotaExpression(_tmpQuotaExpression);
        final Integer _tmpQuota;
        if (_cursor.isNull(_cursorIndexOfQuota)) {
          _tmpQuota = null;
        } else {
          _tmpQuota = _cursor.getInt(_cursorIndexOfQuota);
        }
        _result.setQuota(_tmpQuota);
        final boolean _tmpHidden;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHidden);
        _tmpHidden = _tmp != 0;
        _result.setHidden(_tmpHidden);
        final boolean _tmpDisplayBold;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDisplayBold);
        _tmpDisplayBold = _tmp_1 != 0;
        _result.setDisplayBold(_tmpDisplayBold);
        final boolean _tmpDisplayMuted;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfDisplayMuted);
        _tmpDisplayMuted = _tmp_2 != 0;
        _result.setDisplayMuted(_tmpDisplayMuted);
        final boolean _tmpSuccessMarker;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSuccessMarker);
        _tmpSuccessMarker = _tmp_3 != 0;
        _result.setSuccessMarker(_tmpSuccessMarker);
        final boolean _tmpIncludeSuccessMarker;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIncludeSuccessMarker);
        _tmpIncludeSuccessMarker = _tmp_4 != 0;
        _result.setIncludeSuccessMarker(_tmpIncludeSuccessMarker);
        final long _tmpProjectId;
        _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
        _result.setProjectId(_tmpProjectId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Cursor and pooled query are both freed in finally, so a failing read still releases them.
      _statement.release();
    }
  }

  @Override
  public   void saveAll(List<Counter> counters) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Every element goes through INSERT OR REPLACE in one transaction: a Counter with tableId 0
      // gets a new key, one with an existing tableId overwrites that row, and an exception on any
      // element rolls back the whole list.
      __insertionAdapterOfCounter.insert(counters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the inherited implementation inside a transaction.
   */
  @Override
  public   void mergeCounters(long projectId, List<Counter> counters) {
    // If the inherited mergeCounters throws, the success mark is skipped and endTransaction undoes
    // every write it made through this database.
    __db.beginTransaction();
    try {
      super.mergeCounters(projectId, counters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public   void save(Counter counter) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // save goes through the UPDATE adapter, not the insert one: a Counter whose tableId has no
      // row, such as an unsaved one holding 0, is not written and no error is raised.
      __updateAdapterOfCounter.handle(counter);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
