/*
 * Room database implementation behind InMemoryDatabase, with one table, project, and one DAO.
 * createOpenHelper builds the SQLite helper. Its callback creates the table at schema version 1,
 * records an identity hash, checks the existing table against the 15 expected columns, and
 * initialises the invalidation tracker that watches project for changes. inMemoryDao creates the
 * ProjectSummaryDaoImpl on first use and shares it afterwards, and clearAllTables empties project
 * inside a transaction before reclaiming space.
 */
package com.talrora.dal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.dao.ProjectSummaryDaoImpl;
import app.dao.ProjectSummaryDao;

public final class InMemoryDatabase_Impl extends InMemoryDatabase {
  /**
   * Declared volatile so that threads taking the unlocked fast path in inMemoryDao see a DAO that
   * was fully built under the lock.
   */
  private volatile ProjectSummaryDao projectDao;

  @Override
  public ProjectSummaryDao inMemoryDao() {
    // Double-checked locking: the first read skips the lock once the DAO is set, and the second
    // check under the lock stops two threads that both saw null from creating two DAOs.
    if (projectDao != null) {
      return projectDao;
    } else {
      synchronized(this) {
        if(projectDao == null) {
          projectDao = new ProjectSummaryDaoImpl(this);
        }
        return projectDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the delete, checkpoint and VACUUM below block on
    // disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `project`");
      super.setTransactionSuccessful();
    } finally {
      // Cleanup runs even when the delete throws. The transaction ends first, then a full WAL
      // checkpoint writes the log back into the main database file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no database views, so both maps are empty and only
    // project is tracked.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "project");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 is the schema version. The two strings after the delegate are the
    // identity hash and the legacy hash, which are compared with room_master_table when the
    // database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `project` (`id` INTEGER NOT NULL, `unique_key` TEXT NOT NULL, `title` TEXT NOT NULL, `status` INTEGER NOT NULL, `inactive` INTEGER NOT NULL, `download_timestamp` INTEGER NOT NULL, `last_changed` INTEGER NOT NULL, `state` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `uploaded_interviews_count` TEXT NOT NULL, `interviews_count` TEXT NOT NULL, `uploaded_records_count` TEXT NOT NULL, `records_count` TEXT NOT NULL, `uploaded_photos_count` TEXT NOT NULL, `photos_count` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row with id 42 stores the identity hash. It must equal the first hash passed to
        // RoomOpenHelper, or the identity check fails on a later open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9f29361a60133f73e1ce5e73f3e886a0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `project`");
        // Callbacks registered when the database was built are told after the table is dropped, so
        // they can react to the lost data.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialised before user callbacks run, so
        // a callback that queries through Room finds the database ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears FTS sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsProject = new HashMap<String, TableInfo.Column>(15);
        // The arguments are name, type, NOT NULL flag, primary key position and default value. id
        // has position 1 and is the only key column; every other column has 0.
        _columnsProject.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("unique_key", new TableInfo.Column("unique_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("inactive", new TableInfo.Column("inactive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("download_timestamp", new TableInfo.Column("download_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("last_changed", new TableInfo.Column("last_changed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("uploaded_interviews_count", new TableInfo.Column("uploaded_interviews_count", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("interviews_count", new TableInfo.Column("interviews_count", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("uploaded_records_count", new TableInfo.Column("uploaded_records_count", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("records_count", new TableInfo.Column("records_count", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("uploaded_photos_count", new TableInfo.Column("uploaded_photos_count", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("photos_count", new TableInfo.Column("photos_count", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProject = new TableInfo("project", _columnsProject, _foreignKeysProject, _indicesProject);
        // Reads the live schema. Any difference in columns, types, nullability, key positions,
        // foreign keys or indices makes equals return false.
        final TableInfo _existingProject = TableInfo.read(_db, "project");
        if (! _infoProject.equals(_existingProject)) {
          // A false result makes Room reject the database, with this message showing the expected
          // and found table descriptions.
          return new RoomOpenHelper.ValidationResult(false, "project(com.talrora.dal.entities.ProjectSummary).\n"
                  + " Expected:\n" + _infoProject + "\n"
                  + " Found:\n" + _existingProject);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9f29361a60133f73e1ce5e73f3e886a0", "07c6d1ba0cb36bd4e88af8195f32e7b7");
    // The helper is built from the configuration's factory with this callback, so table creation,
    // validation and tracker setup run only when a connection is first opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO's required type converters come from ProjectSummaryDaoImpl.
    _typeConvertersMap.put(ProjectSummaryDao.class, ProjectSummaryDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
