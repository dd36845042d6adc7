/*
 * Builds and checks the SQLite schema behind FileDatabase, with eight tables (counter,
 * counterinterview, geolocationcache, interview, project, serverurl, photo, audio). It hands out
 * one lazily built DAO object for each of its ten accessors, and it can empty every table on
 * request. Room calls createOpenHelper once. The helper it returns runs createAllTables on a new
 * file, onValidateSchema to compare the stored tables with the expected layout, and onOpen on each
 * open, which turns on foreign keys and starts the change tracking that createInvalidationTracker
 * sets up. Each DAO is constructed with this database instance.
 */
package com.talrora.dal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.AudioRecordDao;
import app.dao.AudioRecordDaoImpl;
import app.dao.CounterDao;
import app.dao.CounterDaoImpl;
import app.dao.CounterInterviewDao;
import app.dao.CounterInterviewDaoImpl;
import app.dao.GeolocationCacheDao;
import app.dao.GeolocationCacheDaoImpl;
import app.dao.InterviewDao;
import app.dao.InterviewDaoImpl;
import app.dao.InterviewSummaryDao;
import app.dao.InterviewSummaryDaoImpl;
import app.dao.PhotoDao;
import app.dao.PhotoDaoImpl;
import app.dao.ProjectDao;
import app.dao.ProjectDaoImpl;
import app.dao.ServerDao;
import app.dao.ServerDaoImpl;
import app.dao.ProjectUploadStatusDao;
import app.dao.ProjectUploadStatusDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class FileDatabase_Impl extends FileDatabase {
  /**
   * Each of these ten volatile fields caches one DAO and starts null. Because they are volatile,
   * the unlocked first check in an accessor sees an object only after its constructor has finished
   * on another thread.
   */
  private volatile CounterDao counterDao;

  private volatile CounterInterviewDao counterInterviewDao;

  private volatile GeolocationCacheDao geolocationCacheDao;

  private volatile InterviewDao interviewDao;

  private volatile ProjectDao projectDao;

  private volatile ServerDao serverDao;

  private volatile AudioRecordDao audioRecordDao;

  private volatile PhotoDao photoDao;

  private volatile InterviewSummaryDao interviewSummaryDao;

  private volatile ProjectUploadStatusDao settingsDao;

  /**
   * Double-checked lazy creation: the first caller builds AudioRecordDaoImpl with this database,
   * and later callers get the same object without locking. Every other accessor below follows the
   * same steps with its own field and Impl class.
   */
  @Override
  public AudioRecordDao audioRecordDao() {
    // Fast path: nothing in this code sets a field back to null once it is filled, so no lock is
    // needed here.
    if (audioRecordDao != null) {
      return audioRecordDao;
    } else {
      // Two threads can both see null above. Locking on this database object lets only one of them
      // construct the DAO at a time.
      synchronized(this) {
        // Checked again under the lock, so a thread that waited returns the instance the first
        // thread built instead of creating a second one.
        if(audioRecordDao == null) {
          audioRecordDao = new AudioRecordDaoImpl(this);
        }
        return audioRecordDao;
      }
    }
  }

  @Override
  public CounterDao counterDao() {
    if (counterDao != null) {
      return counterDao;
    } else {
      synchronized(this) {
        if(counterDao == null) {
          counterDao = new CounterDaoImpl(this);
        }
        return counterDao;
      }
    }
  }

  @Override
  public CounterInterviewDao counterInterviewDao() {
    if (counterInterviewDao != null) {
      return counterInterviewDao;
    } else {
      synchronized(this) {
        if(counterInterviewDao == null) {
          counterInterviewDao = new CounterInterviewDaoImpl(this);
        }
        return counterInterviewDao;
      }
    }
  }

  @Override
  public GeolocationCacheDao geolocationCacheDao() {
    if (geolocationCacheDao != null) {
      return geolocationCacheDao;
    } else {
      synchronized(this) {
        if(geolocationCacheDao == null) {
          geolocationCacheDao = new GeolocationCacheDaoImpl(this);
        }
        return geolocationCacheDao;
      }
    }
  }

  @Override
  public InterviewDao interviewDao() {
    if (interviewDao != null) {
      return interviewDao;
    } else {
      synchronized(this) {
        if(interviewDao == null) {
          interviewDao = new InterviewDaoImpl(this);
        }
        return interviewDao;
      }
    }
  }

  @Override
  public InterviewSummaryDao interviewSummaryDao() {
    if (interviewSummaryDao != null) {
      return interviewSummaryDao;
    } else {
      synchronized(this) {
        if(interviewSummaryDao == null) {
          interviewSummaryDao = new InterviewSummaryDaoImpl(this);
        }
        return interviewSummaryDao;
      }
    }
  }

  @Override
  public PhotoDao photoDao() {
    if (photoDao != null) {
      return photoDao;
    } else {
      synchronized(this) {
        if(photoDao == null) {
          photoDao = new PhotoDaoImpl(this);
        }
        return photoDao;
      }
    }
  }

  @Override
  public ProjectDao projectDao() {
    if (projectDao != null) {
      return projectDao;
    } else {
      synchronized(this) {
        if(projectDao == null) {
          projectDao = new ProjectDaoImpl(this);
        }
        return projectDao;
      }
    }
  }

  @Override
  public ServerDao serverDao() {
    if (serverDao != null) {
      return serverDao;
    } else {
      synchronized(this) {
        if(serverDao == null) {
          serverDao = new ServerDaoImpl(this);
        }
        return serverDao;
      }
    }
  }

  /**
   * The field and method are named settingsDao, but they build and return a
   * ProjectUploadStatusDaoImpl.
   */
  @Override
  public ProjectUploadStatusDao settingsDao() {
    if (settingsDao != null) {
      return settingsDao;
    } else {
      synchronized(this) {
        if(settingsDao == null) {
          settingsDao = new ProjectUploadStatusDaoImpl(this);
        }
        return settingsDao;
      }
    }
  }

  /**
   * Empties all eight tables in one transaction, then checkpoints the write-ahead log and compacts
   * the file. A failure in any DELETE rolls back every delete, because setTransactionSuccessful is
   * reached only after all of them have run.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries, since
    // the deletes and VACUUM block on disk I/O.
    super.assertNotMainThread();
    // The connection is fetched before the transaction starts, so the same object can run the
    // checkpoint and VACUUM after endTransaction.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Goes through RoomDatabase rather than _db directly, so the invalidation tracker's triggers
      // are synced before the writes.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Only the eight entity tables are emptied; room_master_table keeps its identity row.
      _db.execSQL("DELETE FROM `counter`");
      _db.execSQL("DELETE FROM `counterinterview`");
      _db.execSQL("DELETE FROM `geolocationcache`");
      _db.execSQL("DELETE FROM `interview`");
      _db.execSQL("DELETE FROM `project`");
      _db.execSQL("DELETE FROM `serverurl`");
      _db.execSQL("DELETE FROM `photo`");
      _db.execSQL("DELETE FROM `audio`");
      // Marks the work for commit. If an exception escapes before this line, endTransaction in the
      // finally block rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so the transaction is closed before the maintenance
      // steps.
      super.endTransaction();
      // A FULL checkpoint copies the log's pages into the main database file. The cursor is closed
      // at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Lists the eight tables whose changes notify observers and refresh observable queries. The
   * empty maps mean there are no shadow (FTS) tables and no views. A table added to the schema
   * must also be listed here for its changes to be reported.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "counter","counterinterview","geolocationcache","interview","project","serverurl","photo","audio");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper drives these hooks. 20 is the schema version the file is opened and migrated
    // to. The two hash strings after the delegate identify the expected schema and are checked
    // against the value stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(20) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // counter has a surrogate key, table_id, that is separate from id. The unique index below
        // keeps id unique only within one project: for example, id 3 may exist once for project 1
        // and once for project 2. Deleting a project deletes its counters through ON DELETE
        // CASCADE.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `counter` (`table_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `server_value` INTEGER, `order_index` INTEGER NOT NULL, `name` TEXT NOT NULL, `tag` TEXT, `expression` TEXT NOT NULL, `quota_expression` TEXT, `quota` INTEGER, `hidden` INTEGER NOT NULL, `display_bold` INTEGER NOT NULL, `display_muted` INTEGER NOT NULL, `success_marker` INTEGER NOT NULL, `include_success_marker` INTEGER NOT NULL, `project_id` INTEGER NOT NULL, FOREIGN KEY(`project_id`) REFERENCES `project`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_counter_id_project_id` ON `counter` (`id`, `project_id`)");
        // A separate index on project_id is needed because the composite index above leads with
        // id, so it cannot serve lookups by project_id alone, such as the cascade on project
        // delete.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_counter_project_id` ON `counter` (`project_id`)");
        // counterinterview links counters to interviews. counter_id refers to counter.table_id,
        // not counter.id, and interview_id is TEXT to match interview's text key. Removing either
        // side cascades to the link row, and the unique pair index allows each counter–interview
        // pair only once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `counterinterview` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `counter_id` INTEGER NOT NULL, `interview_id` TEXT NOT NULL, FOREIGN KEY(`counter_id`) REFERENCES `counter`(`table_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`interview_id`) REFERENCES `interview`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_counterinterview_counter_id_interview_id` ON `counterinterview` (`counter_id`, `interview_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_counterinterview_counter_id` ON `counterinterview` (`counter_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_counterinterview_interview_id` ON `counterinterview` (`interview_id`)");
        // Caches one address per latitude/longitude pair, both stored as text. The unique index
        // makes a second insert of the same pair conflict.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `geolocationcache` (`latitude` TEXT NOT NULL, `longitude` TEXT NOT NULL, `address` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_geolocationcache_latitude_longitude` ON `geolocationcache` (`latitude`, `longitude`)");
        // interview uses a TEXT id supplied on insert as its primary key, not an autoincrement. It
        // belongs to a project with cascade delete, and its own deletion cascades to its photo,
        // audio and counterinterview rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `interview` (`id` TEXT NOT NULL, `project_id` INTEGER NOT NULL, `is_uploaded` INTEGER NOT NULL, `last_upload_attempt_result` INTEGER, `is_suspended` INTEGER NOT NULL, `suspension_comment` TEXT, `json` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `questions_count` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`project_id`) REFERENCES `project`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_interview_project_id` ON `interview` (`project_id`)");
        // project's id is INTEGER NOT NULL PRIMARY KEY without AUTOINCREMENT, so the stored id is
        // whatever the insert supplies. unique_key must be unique across all projects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `project` (`id` INTEGER NOT NULL, `unique_key` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `created` INTEGER NOT NULL, `last_changed` INTEGER NOT NULL, `immediately_delete_sent_interview` INTEGER NOT NULL, `min_test_runs` INTEGER, `interviewer_instructions` TEXT, `actual_test_runs` INTEGER NOT NULL, `instructions_read` INTEGER NOT NULL, `status` INTEGER NOT NULL, `download_timestamp` INTEGER NOT NULL, `shift_counter` INTEGER NOT NULL, `inactive` INTEGER NOT NULL, `last_counters_update` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_project_unique_key` ON `project` (`unique_key`)");
        // The unique index allows each url only once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `serverurl` (`url` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_serverurl_url` ON `serverurl` (`url`)");
        // absolute_path is unique, so one file cannot be registered twice. interview_id is indexed
        // for the cascade from interview and for lookups by interview.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `photo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `absolute_path` TEXT NOT NULL, `interview_id` TEXT NOT NULL, `is_uploaded` INTEGER NOT NULL, `last_upload_attempt_result` INTEGER, FOREIGN KEY(`interview_id`) REFERENCES `interview`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_photo_absolute_path` ON `photo` (`absolute_path`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_photo_interview_id` ON `photo` (`interview_id`)");
        // Same constraints as photo, with is_uploaded placed before interview_id. Validation
        // matches columns by name, so this order does not affect it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `audio` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `absolute_path` TEXT NOT NULL, `is_uploaded` INTEGER NOT NULL, `interview_id` TEXT NOT NULL, `last_upload_attempt_result` INTEGER, FOREIGN KEY(`interview_id`) REFERENCES `interview`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_audio_absolute_path` ON `audio` (`absolute_path`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_audio_interview_id` ON `audio` (`interview_id`)");
        // Room's bookkeeping table. The row with id 42 stores the schema's identity hash, which
        // RoomOpenHelper reads on later opens and compares with the hash passed below. The two
        // literals must stay equal, or opening fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aa2c207e4bdbe9dc90c14da7a22a2aef')");
      }

      // Used by destructive migration: drops the eight entity tables, then tells each registered
      // callback about it.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `counter`");
        _db.execSQL("DROP TABLE IF EXISTS `counterinterview`");
        _db.execSQL("DROP TABLE IF EXISTS `geolocationcache`");
        _db.execSQL("DROP TABLE IF EXISTS `interview`");
        _db.execSQL("DROP TABLE IF EXISTS `project`");
        _db.execSQL("DROP TABLE IF EXISTS `serverurl`");
        _db.execSQL("DROP TABLE IF EXISTS `photo`");
        _db.execSQL("DROP TABLE IF EXISTS `audio`");
        // mCallbacks may be null when the builder registered no callbacks, so each loop over it is
        // guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file, so the callbacks see the finished schema.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the database is opened, after any creation, migration and validation.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened connection in the base-class field that RoomDatabase uses.
        mDatabase = _db;
        // SQLite leaves foreign keys off on each new connection. Without this line, the CASCADE
        // rules above would not delete child rows, and references would go unchecked.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection for the tables listed in
        // createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // Removes any FTS sync triggers left by migrations. None of the tables here is an FTS table.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Rebuilds the expected layout of each table and compares it with what is found in the file,
      // table by table, in createAllTables order. The first difference returns a failed result
      // naming the table, its entity, and both descriptions. The result is valid only when all
      // eight tables match.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes its name, SQL type, a not-null flag, its 1-based primary key position
        // (0 when not in the key), a default value and its origin. Any change to a CREATE
        // statement above must be mirrored here; for example, adding NOT NULL to a column means
        // setting its flag to true.
        final HashMap<String, TableInfo.Column> _columnsCounter = new HashMap<String, TableInfo.Column>(15);
        _columnsCounter.put("table_id", new TableInfo.Column("table_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounter.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounter.put("server_value", new TableInfo.Column("server_value", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounter.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounter.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounter.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounter.put("expression", new TableInfo.Column("expression", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounter.put("quota_expression", new TableInfo.Column("quota_expression", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounter.put("quota", new TableInfo.Column("quota", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounter.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounter.put("display_bold", new TableInfo.Column("display_bold", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounter.put("display_muted", new TableInfo.Column("display_muted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounter.put("success_marker", new TableInfo.Column("success_marker", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounter.put("include_success_marker", new TableInfo.Column("include_success_marker", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounter.put("project_id", new TableInfo.Column("project_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCounter = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey takes the referenced table, the ON DELETE action, the ON UPDATE action, the
        // local columns and the referenced columns. These match ON DELETE CASCADE ON UPDATE NO
        // ACTION in the CREATE statement.
        _foreignKeysCounter.add(new TableInfo.ForeignKey("project", "CASCADE", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCounter = new HashSet<TableInfo.Index>(2);
        // Index takes a name, a unique flag and its columns in order. The columns must be listed
        // as id, then project_id, to match the created index.
        _indicesCounter.add(new TableInfo.Index("index_counter_id_project_id", true, Arrays.asList("id", "project_id")));
        _indicesCounter.add(new TableInfo.Index("index_counter_project_id", false, Arrays.asList("project_id")));
        final TableInfo _infoCounter = new TableInfo("counter", _columnsCounter, _foreignKeysCounter, _indicesCounter);
        // Reads the columns, foreign keys and indices actually present in the open file for this
        // table.
        final TableInfo _existingCounter = TableInfo.read(_db, "counter");
        // On a mismatch, the message shows the table, its entity class, and the expected and found
        // layouts, so the differing column, key or index can be spotted.
        if (! _infoCounter.equals(_existingCounter)) {
          return new RoomOpenHelper.ValidationResult(false, "counter(com.talrora.dal.entities.Counter).\n"
                  + " Expected:\n" + _infoCounter + "\n"
                  + " Found:\n" + _existingCounter);
        }
        final HashMap<String, TableInfo.Column> _columnsCounterinterview = new HashMap<String, TableInfo.Column>(3);
        // The not-null flag is false although this is the primary key. The CREATE statement
        // declares id INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL, and the flags must match
        // that declaration.
        _columnsCounterinterview.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterinterview.put("counter_id", new TableInfo.Column("counter_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCounterinterview.put("interview_id", new TableInfo.Column("interview_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCounterinterview = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysCounterinterview.add(new TableInfo.ForeignKey("counter", "CASCADE", "NO ACTION", Arrays.asList("counter_id"), Arrays.asList("table_id")));
        _foreignKeysCounterinterview.add(new TableInfo.ForeignKey("interview", "CASCADE", "NO ACTION", Arrays.asList("interview_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCounterinterview = new HashSet<TableInfo.Index>(3);
        _indicesCounterinterview.add(new TableInfo.Index("index_counterinterview_counter_id_interview_id", true, Arrays.asList("counter_id", "interview_id")));
        _indicesCounterinterview.add(new TableInfo.Index("index_counterinterview_counter_id", false, Arrays.asList("counter_id")));
        _indicesCounterinterview.add(new TableInfo.Index("index_counterinterview_interview_id", false, Arrays.asList("interview_id")));
        final TableInfo _infoCounterinterview = new TableInfo("counterinterview", _columnsCounterinterview, _foreignKeysCounterinterview, _indicesCounterinterview);
        final TableInfo _existingCounterinterview = TableInfo.read(_db, "counterinterview");
        if (! _infoCounterinterview.equals(_existingCounterinterview)) {
          return new RoomOpenHelper.ValidationResult(false, "counterinterview(com.talrora.dal.entities.CounterInterview).\n"
                  + " Expected:\n" + _infoCounterinterview + "\n"
                  + " Found:\n" + _existingCounterinterview);
        }
        final HashMap<String, TableInfo.Column> _columnsGeolocationcache = new HashMap<String, TableInfo.Column>(4);
        _columnsGeolocationcache.put("latitude", new TableInfo.Column("latitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocationcache.put("longitude", new TableInfo.Column("longitude", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeolocationcache.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is nullable with key position 1, matching its CREATE statement, where id is the last
        // column and lacks NOT NULL. What counts is its position in the key, not in the column
        // list.
        _columnsGeolocationcache.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeolocationcache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeolocationcache = new HashSet<TableInfo.Index>(1);
        _indicesGeolocationcache.add(new TableInfo.Index("index_geolocationcache_latitude_longitude", true, Arrays.asList("latitude", "longitude")));
        final TableInfo _infoGeolocationcache = new TableInfo("geolocationcache", _columnsGeolocationcache, _foreignKeysGeolocationcache, _indicesGeolocationcache);
        final TableInfo _existingGeolocationcache = TableInfo.read(_db, "geolocationcache");
        if (! _infoGeolocationcache.equals(_existingGeolocationcache)) {
          return new RoomOpenHelper.ValidationResult(false, "geolocationcache(com.talrora.dal.entities.GeolocationCache).\n"
                  + " Expected:\n" + _infoGeolocationcache + "\n"
                  + " Found:\n" + _existingGeolocationcache);
        }
        final HashMap<String, TableInfo.Column> _columnsInterview = new HashMap<String, TableInfo.Column>(10);
        // interview's key is a not-null TEXT id at key position 1, unlike the integer
        // autoincrement keys of counterinterview, geolocationcache, serverurl, photo and audio.
        _columnsInterview.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterview.put("project_id", new TableInfo.Column("project_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterview.put("is_uploaded", new TableInfo.Column("is_uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterview.put("last_upload_attempt_result", new TableInfo.Column("last_upload_attempt_result", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterview.put("is_suspended", new TableInfo.Column("is_suspended", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterview.put("suspension_comment", new TableInfo.Column("suspension_comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterview.put("json", new TableInfo.Column("json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterview.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterview.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInterview.put("questions_count", new TableInfo.Column("questions_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInterview = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysInterview.add(new TableInfo.ForeignKey("project", "CASCADE", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesInterview = new HashSet<TableInfo.Index>(1);
        _indicesInterview.add(new TableInfo.Index("index_interview_project_id", false, Arrays.asList("project_id")));
        final TableInfo _infoInterview = new TableInfo("interview", _columnsInterview, _foreignKeysInterview, _indicesInterview);
        final TableInfo _existingInterview = TableInfo.read(_db, "interview");
        if (! _infoInterview.equals(_existingInterview)) {
          return new RoomOpenHelper.ValidationResult(false, "interview(com.talrora.dal.entities.Interview).\n"
                  + " Expected:\n" + _infoInterview + "\n"
                  + " Found:\n" + _existingInterview);
        }
        // Sixteen expected columns, one for each column in the project CREATE statement; the map's
        // initial capacity matches that count.
        final HashMap<String, TableInfo.Column> _columnsProject = new HashMap<String, TableInfo.Column>(16);
        _columnsProject.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("unique_key", new TableInfo.Column("unique_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("last_changed", new TableInfo.Column("last_changed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("immediately_delete_sent_interview", new TableInfo.Column("immediately_delete_sent_interview", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("min_test_runs", new TableInfo.Column("min_test_runs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("interviewer_instructions", new TableInfo.Column("interviewer_instructions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("actual_test_runs", new TableInfo.Column("actual_test_runs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("instructions_read", new TableInfo.Column("instructions_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("download_timestamp", new TableInfo.Column("download_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("shift_counter", new TableInfo.Column("shift_counter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("inactive", new TableInfo.Column("inactive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("last_counters_update", new TableInfo.Column("last_counters_update", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProject = new HashSet<TableInfo.Index>(1);
        _indicesProject.add(new TableInfo.Index("index_project_unique_key", true, Arrays.asList("unique_key")));
        final TableInfo _infoProject = new TableInfo("project", _columnsProject, _foreignKeysProject, _indicesProject);
        final TableInfo _existingProject = TableInfo.read(_db, "project");
        if (! _infoProject.equals(_existingProject)) {
          return new RoomOpenHelper.ValidationResult(false, "project(com.talrora.dal.entities.Project).\n"
                  + " Expected:\n" + _infoProject + "\n"
                  + " Found:\n" + _existingProject);
        }
        final HashMap<String, TableInfo.Column> _columnsServerurl = new HashMap<String, TableInfo.Column>(2);
        _columnsServerurl.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerurl.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServerurl = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServerurl = new HashSet<TableInfo.Index>(1);
        _indicesServerurl.add(new TableInfo.Index("index_serverurl_url", true, Arrays.asList("url")));
        final TableInfo _infoServerurl = new TableInfo("serverurl", _columnsServerurl, _foreignKeysServerurl, _indicesServerurl);
        final TableInfo _existingServerurl = TableInfo.read(_db, "serverurl");
        if (! _infoServerurl.equals(_existingServerurl)) {
          return new RoomOpenHelper.ValidationResult(false, "serverurl(com.talrora.dal.entities.Server).\n"
                  + " Expected:\n" + _infoServerurl + "\n"
                  + " Found:\n" + _existingServerurl);
        }
        final HashMap<String, TableInfo.Column> _columnsPhoto = new HashMap<String, TableInfo.Column>(5);
        _columnsPhoto.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhoto.put("absolute_path", new TableInfo.Column("absolute_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhoto.put("interview_id", new TableInfo.Column("interview_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhoto.put("is_uploaded", new TableInfo.Column("is_uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhoto.put("last_upload_attempt_result", new TableInfo.Column("last_upload_attempt_result", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhoto = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPhoto.add(new TableInfo.ForeignKey("interview", "CASCADE", "NO ACTION", Arrays.asList("interview_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPhoto = new HashSet<TableInfo.Index>(2);
        _indicesPhoto.add(new TableInfo.Index("index_photo_absolute_path", true, Arrays.asList("absolute_path")));
        _indicesPhoto.add(new TableInfo.Index("index_photo_interview_id", false, Arrays.asList("interview_id")));
        final TableInfo _infoPhoto = new TableInfo("photo", _columnsPhoto, _foreignKeysPhoto, _indicesPhoto);
        final TableInfo _existingPhoto = TableInfo.read(_db, "photo");
        if (! _infoPhoto.equals(_existingPhoto)) {
          return new RoomOpenHelper.ValidationResult(false, "photo(com.talrora.dal.entities.Photo).\n"
                  + " Expected:\n" + _infoPhoto + "\n"
                  + " Found:\n" + _existingPhoto);
        }
        final HashMap<String, TableInfo.Column> _columnsAudio = new HashMap<String, TableInfo.Column>(5);
        _columnsAudio.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudio.put("absolute_path", new TableInfo.Column("absolute_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudio.put("is_uploaded", new TableInfo.Column("is_uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudio.put("interview_id", new TableInfo.Column("interview_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudio.put("last_upload_attempt_result", new TableInfo.Column("last_upload_attempt_result", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAudio = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysAudio.add(new TableInfo.ForeignKey("interview", "CASCADE", "NO ACTION", Arrays.asList("interview_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesAudio = new HashSet<TableInfo.Index>(2);
        _indicesAudio.add(new TableInfo.Index("index_audio_absolute_path", true, Arrays.asList("absolute_path")));
        _indicesAudio.add(new TableInfo.Index("index_audio_interview_id", false, Arrays.asList("interview_id")));
        final TableInfo _infoAudio = new TableInfo("audio", _columnsAudio, _foreignKeysAudio, _indicesAudio);
        final TableInfo _existingAudio = TableInfo.read(_db, "audio");
        if (! _infoAudio.equals(_existingAudio)) {
          return new RoomOpenHelper.ValidationResult(false, "audio(com.talrora.dal.entities.AudioRecord).\n"
                  + " Expected:\n" + _infoAudio + "\n"
                  + " Found:\n" + _existingAudio);
        }
        // Reached only when all eight tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "aa2c207e4bdbe9dc90c14da7a22a2aef", "990b5f9e25e3ad07c8d48ddaee9b15f8");
    // Passes the configured database name and the RoomOpenHelper callback to the helper
    // configuration. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in the builder supplies the SQLite implementation. The helper it returns
    // calls the callback's create, upgrade and open hooks when the database is first opened.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation needs, so Room can
   * check them against the converters given to the builder. There is one entry for each of the ten
   * accessors above.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CounterDao.class, CounterDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CounterInterviewDao.class, CounterInterviewDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(GeolocationCacheDao.class, GeolocationCacheDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(InterviewDao.class, InterviewDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ProjectDao.class, ProjectDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ServerDao.class, ServerDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AudioRecordDao.class, AudioRecordDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PhotoDao.class, PhotoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(InterviewSummaryDao.class, InterviewSummaryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ProjectUploadStatusDao.class, ProjectUploadStatusDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
