/*
 * Stores and reads Server rows, each a url plus a nullable id, in the serverurl table. The
 * constructor builds three adapters: insert-or-replace, delete by id and update by id. The write
 * methods run each adapter for one entity inside a transaction that commits only when the adapter
 * returns normally. getById reads once off the main thread, and observeAll returns LiveData that
 * re-queries the table after each change.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talrora.dal.entities.Server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ServerDaoImpl extends ServerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Server> __insertionAdapterOfServer;

  private final EntityDeletionOrUpdateAdapter<Server> __deletionAdapterOfServer;

  private final EntityDeletionOrUpdateAdapter<Server> __updateAdapterOfServer;

  public ServerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServer = new EntityInsertionAdapter<Server>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes an existing row that clashes on a unique or primary key and stores
        // this one in its place; a null id is bound as NULL.
        return "INSERT OR REPLACE INTO `serverurl` (`url`,`id`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Server entity) {
        if (entity.getUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUrl());
        }
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getId());
        }
      }
    };
    this.__deletionAdapterOfServer = new EntityDeletionOrUpdateAdapter<Server>(__db) {
      @Override
      public String createQuery() {
        // A Server with a null id binds NULL, and id = NULL matches no row, so nothing is deleted.
        return "DELETE FROM `serverurl` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Server entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfServer = new EntityDeletionOrUpdateAdapter<Server>(__db) {
      @Override
      public String createQuery() {
        // The id is bound for both SET and WHERE, so the row keeps its id and only url changes; OR
        // ABORT makes a constraint clash throw, and the surrounding transaction then rolls back.
        return "UPDATE OR ABORT `serverurl` SET `url` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Server entity) {
        if (entity.getUrl() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUrl());
        }
        if (entity.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getId());
        }
        if (entity.getId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getId());
        }
      }
    };
  }

  @Override
  public long insert(final Server server) {
    this.__db.assertNotMainThread();
    this.__db.beginTransaction();
    try {
      // insertAndReturnId returns the rowid SQLite reports for the inserted row; if the insert
      // throws, the transaction rolls back and no id is returned.
      long _result = this.__insertionAdapterOfServer.insertAndReturnId(server);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(final Server server) {
    this.__db.assertNotMainThread();
    this.__db.beginTransaction();
    try {
      // Deletion is keyed only on id, so the url held by the passed object plays no part.
      this.__deletionAdapterOfServer.handle(server);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void update(final Server server) {
    this.__db.assertNotMainThread();
    this.__db.beginTransaction();
    try {
      this.__updateAdapterOfServer.handle(server);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public Server getById(final int id) {
    final String _sql = "SELECT * FROM serverurl WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to long for binding.
    _statement.bindLong(_argIndex, id);
    this.__db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final Server _result;
      // Returns null when no row has this id; otherwise only the first row is mapped.
      if(_cursor.moveToFirst()) {
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          // A NULL id column maps to a null Integer rather than 0.
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result = new Server(_tmpUrl,_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Server>> observeAll() {
    // SQLite sorts NULL urls before any text in ascending order.
    final String _sql = "SELECT * FROM serverurl ORDER BY url ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs on every change to serverurl while observed; the statement is acquired once above
    // and released only in finalize.
    return this.__db.getInvalidationTracker().createLiveData(new String[] {"serverurl"}, false, new Callable<List<Server>>() {
      @Override
      public List<Server> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<Server> _result = new ArrayList<Server>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Server _item;
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            _item = new Server(_tmpUrl,_tmpId);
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

  /**
   * No type converters are needed, since url and id map straight to text and integer columns.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
