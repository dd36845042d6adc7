/*
 * Maps Project objects to and from the `project` table of one RoomDatabase and offers one-shot
 * reads, writes and two observable queries. The write methods open a transaction on the shared
 * database, run a prepared adapter or statement, mark the transaction successful and end it in a
 * finally block, so an exception leaves nothing committed. One-shot reads acquire a
 * RoomSQLiteQuery, bind its arguments, walk a Cursor into Project objects, then close the cursor
 * and release the query. The two LiveData methods instead give a Callable to the database's
 * invalidation tracker, which reruns it whenever one of the named tables changes, and release
 * their query only when that Callable is finalized. The three adapters and the shared delete
 * statement are built once in the constructor and reused by every call.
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

import com.talrora.dal.entities.Project;
import com.talrora.dal.entities.ProjectSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete ProjectDao whose methods all run against the single database passed to the constructor;
 * syncProjects keeps its logic in the superclass and only adds a transaction around it here.
 */
public final class ProjectDaoImpl extends ProjectDao {
    /**
     * Database that every adapter, query, cursor and transaction in this class goes through; each
     * beginTransaction on it is matched by an endTransaction in a finally block.
     */
    private final RoomDatabase __db;

    /**
     * Insert adapter whose SQL uses INSERT OR REPLACE, so a row that collides on a unique column
     * is replaced rather than making the insert fail.
     */
    private final EntityInsertionAdapter<Project> __insertionAdapterOfProject;

    /**
     * Delete adapter keyed on id alone; every other field of the Project it receives is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<Project> __deletionAdapterOfProject;

    /**
     * Update adapter using UPDATE OR ABORT; it rewrites all sixteen columns of the row whose id
     * matches the Project, and a constraint conflict aborts the statement with an exception.
     */
    private final EntityDeletionOrUpdateAdapter<Project> __updateAdapterOfProject;

    /**
     * Statement that clearAll reuses on every call; each acquire must be paired with a release so
     * that later calls can use it again.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    /**
     * Builds each adapter and the shared statement against the given database; they hold no
     * per-call state, so one instance can serve every later call.
     */
    public ProjectDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfProject = new EntityInsertionAdapter<Project>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indexes 1 to 16 used in bind below; adding,
                // removing or reordering a column means changing both together, or values land in
                // the wrong columns.
                return "INSERT OR REPLACE INTO `project` (`id`,`unique_key`,`title`,`description`,`created`,`last_changed`,`immediately_delete_sent_interview`,`min_test_runs`,`interviewer_instructions`,`actual_test_runs`,`instructions_read`,`status`,`download_timestamp`,`shift_counter`,`inactive`,`last_counters_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Project value) {
                // Indexes follow the column list above: 1 is id, 2 unique_key, and so on up to 16,
                // last_counters_update.
                stmt.bindLong(1, value.getId());
                // Nullable strings are checked first so that a Java null is stored as SQL NULL
                // rather than passed to bindString.
                if (value.getUniqueKey() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUniqueKey());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDescription());
                }
                // created and last_changed come from primitive getters, so they are bound directly
                // with no null check.
                stmt.bindLong(5, value.getCreated());
                stmt.bindLong(6, value.getLastChanged());
                final int _tmp;
                // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false;
                // the readers below map any nonzero value back to true.
                _tmp = value.getImmediatelyDeleteSentInterviews() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                // min_test_runs comes from a boxed Integer; null becomes SQL NULL and any other
                // value is unboxed and widened to a long, so 3 is bound as 3L.
                if (value.getMinTestRuns() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getMinTestRuns());
                }
                if (value.getInterviewerInstructions() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getInterviewerInstructions());
                }
                // actual_test_runs, status, download_timestamp and shift_counter are primitives
                // and are bound as longs without a null check.
                stmt.bindLong(10, value.getActualTestRuns());
                final int _tmp_1;
                _tmp_1 = value.getInstructionsRead() ? 1 : 0;
                stmt.bindLong(11, _tmp_1);
                stmt.bindLong(12, value.getStatus());
                stmt.bindLong(13, value.getDownloadTimestamp());
                stmt.bindLong(14, value.getShiftCounter());
                final int _tmp_2;
                // inactive uses the same 1/0 encoding, so an inactive project is stored with 1 in
                // column 15.
                _tmp_2 = value.getInactive() ? 1 : 0;
                stmt.bindLong(15, _tmp_2);
                // last_counters_update is a boxed Long; null is kept as SQL NULL so a read gives
                // null back instead of a number.
                if (value.getLastCountersUpdate() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getLastCountersUpdate());
                }
            }
        };
        this.__deletionAdapterOfProject = new EntityDeletionOrUpdateAdapter<Project>(__db) {
            @Override
            public String createQuery() {
                // Removes at most the rows whose id equals the bound value; when no row matches,
                // nothing is deleted and no error is raised.
                return "DELETE FROM `project` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Project value) {
                // Only the id is bound, so a Project built with just its id set is enough to
                // delete the stored row.
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfProject = new EntityDeletionOrUpdateAdapter<Project>(__db) {
            @Override
            public String createQuery() {
                // Seventeen placeholders: 1 to 16 set every column and 17 selects the row; because
                // id is both set and matched from the same getter, the row keeps its id.
                return "UPDATE OR ABORT `project` SET `id` = ?,`unique_key` = ?,`title` = ?,`description` = ?,`created` = ?,`last_changed` = ?,`immediately_delete_sent_interview` = ?,`min_test_runs` = ?,`interviewer_instructions` = ?,`actual_test_runs` = ?,`instructions_read` = ?,`status` = ?,`download_timestamp` = ?,`shift_counter` = ?,`inactive` = ?,`last_counters_update` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Project value) {
                // Indexes 1 to 16 repeat the insertion adapter's mapping exactly, including the
                // 1/0 booleans and NULL for null boxed values.
                stmt.bindLong(1, value.getId());
                if (value.getUniqueKey() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUniqueKey());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDescription());
                }
                stmt.bindLong(5, value.getCreated());
                stmt.bindLong(6, value.getLastChanged());
                final int _tmp;
                _tmp = value.getImmediatelyDeleteSentInterviews() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                if (value.getMinTestRuns() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getMinTestRuns());
                }
                if (value.getInterviewerInstructions() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getInterviewerInstructions());
                }
                stmt.bindLong(10, value.getActualTestRuns());
                final int _tmp_1;
                _tmp_1 = value.getInstructionsRead() ? 1 : 0;
                stmt.bindLong(11, _tmp_1);
                stmt.bindLong(12, value.getStatus());
                stmt.bindLong(13, value.getDownloadTimestamp());
                stmt.bindLong(14, value.getShiftCounter());
                final int _tmp_2;
                _tmp_2 = value.getInactive() ? 1 : 0;
                stmt.bindLong(15, _tmp_2);
                if (value.getLastCountersUpdate() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, value.getLastCountersUpdate());
                }
                // Index 17 fills the WHERE clause; if no row has this id the update changes
                // nothing and inserts nothing.
                stmt.bindLong(17, value.getId());
            }
        };
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so every row of project is removed whatever its values.
                final String _query = "DELETE FROM project;";
                return _query;
            }
        };
    }

    /**
     * Returns an empty list because each Project column maps to a long, int, boolean, String,
     * Integer or Long and needs no type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void clearAll() {
        // Room's check that this blocking call is not made from inside a suspending transaction on
        // the same database.
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction starts and released in the finally block below, so the
        // statement goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        __db.beginTransaction();
        try {
            // The number of deleted rows that executeUpdateDelete returns is discarded; an empty
            // table is not an error.
            _stmt.executeUpdateDelete();
            // Without this mark, endTransaction rolls the delete back; it is reached only when the
            // delete did not throw.
            __db.setTransactionSuccessful();
        } finally {
            // The transaction is ended before the statement is released, and both happen on
            // success and on failure alike.
            __db.endTransaction();
            __preparedStmtOfClearAll.release(_stmt);
        }
    }

    @Override
    public void delete(final Project project) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter binds the project's id and runs the delete; a Project whose id is not
            // stored removes nothing.
            __deletionAdapterOfProject.handle(project);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Project> getAll() {
        final String _sql = "SELECT * FROM project";
        // Acquires a query with zero bind arguments, because this SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs the query on the calling thread; the last argument passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, so the mapping does
            // not depend on the column order SELECT * returns; a missing column throws here,
            // before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_key");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfLastChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "last_changed");
            final int _cursorIndexOfImmediatelyDeleteSentInterviews = CursorUtil.getColumnIndexOrThrow(_cursor, "immediately_delete_sent_interview");
            final int _cursorIndexOfMinTestRuns = CursorUtil.getColumnIndexOrThrow(_cursor, "min_test_runs");
            final int _cursorIndexOfInterviewerInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "interviewer_instructions");
            final int _cursorIndexOfActualTestRuns = CursorUtil.getColumnIndexOrThrow(_cursor, "actual_test_runs");
            final int _cursorIndexOfInstructionsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "instructions_read");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfDownloadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "download_timestamp");
            final int _cursorIndexOfShiftCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "shift_counter");
            final int _cursorIndexOfInactive = CursorUtil.getColumnIndexOrThrow(_cursor, "inactive");
            final int _cursorIndexOfLastCountersUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_counters_update");
            // The list is sized to the row count; an empty table gives an empty list, never null.
            final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Project _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpUniqueKey;
                // Each nullable column is tested with isNull before it is read, so SQL NULL
                // becomes Java null rather than a converted value.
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
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                // The object is built with the no-argument constructor and filled through setters,
                // in the same field order the insert binds them.
                _item = new Project();
                _item.setId(_tmpId);
                _item.setUniqueKey(_tmpUniqueKey);
                _item.setTitle(_tmpTitle);
                _item.setDescription(_tmpDescription);
                final long _tmpCreated;
                _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                _item.setCreated(_tmpCreated);
                final long _tmpLastChanged;
                _tmpLastChanged = _cursor.getLong(_cursorIndexOfLastChanged);
                _item.setLastChanged(_tmpLastChanged);
                final boolean _tmpImmediatelyDeleteSentInterviews;
                final int _tmp;
                // Stored flags are read as ints and compared with zero: 1 gives true, 0 gives
                // false, and any other nonzero value also gives true.
                _tmp = _cursor.getInt(_cursorIndexOfImmediatelyDeleteSentInterviews);
                _tmpImmediatelyDeleteSentInterviews = _tmp != 0;
                _item.setImmediatelyDeleteSentInterviews(_tmpImmediatelyDeleteSentInterviews);
                final Integer _tmpMinTestRuns;
                // The null check keeps a missing min_test_runs as null in the boxed Integer
                // instead of turning it into a number.
                if (_cursor.isNull(_cursorIndexOfMinTestRuns)) {
                    _tmpMinTestRuns = null;
                } else {
                    _tmpMinTestRuns = _cursor.getInt(_cursorIndexOfMinTestRuns);
                }
                _item.setMinTestRuns(_tmpMinTestRuns);
                final String _tmpInterviewerInstructions;
                if (_cursor.isNull(_cursorIndexOfInterviewerInstructions)) {
                    _tmpInterviewerInstructions = null;
                } else {
                    _tmpInterviewerInstructions = _cursor.getString(_cursorIndexOfInterviewerInstructions);
                }
                _item.setInterviewerInstructions(_tmpInterviewerInstructions);
                final int _tmpActualTestRuns;
                // actual_test_runs, status, download_timestamp and shift_counter are read straight
                // into primitives, matching their primitive setters.
                _tmpActualTestRuns = _cursor.getInt(_cursorIndexOfActualTestRuns);
                _item.setActualTestRuns(_tmpActualTestRuns);
                final boolean _tmpInstructionsRead;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfInstructionsRead);
                _tmpInstructionsRead = _tmp_1 != 0;
                _item.setInstructionsRead(_tmpInstructionsRead);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final long _tmpDownloadTimestamp;
                _tmpDownloadTimestamp = _cursor.getLong(_cursorIndexOfDownloadTimestamp);
                _item.setDownloadTimestamp(_tmpDownloadTimestamp);
                final long _tmpShiftCounter;
                _tmpShiftCounter = _cursor.getLong(_cursorIndexOfShiftCounter);
                _item.setShiftCounter(_tmpShiftCounter);
                final boolean _tmpInactive;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfInactive);
                _tmpInactive = _tmp_2 != 0;
                _item.setInactive(_tmpInactive);
                final Long _tmpLastCountersUpdate;
                // Same null test as min_test_runs, so a project with no counters update keeps a
                // null Long.
                if (_cursor.isNull(_cursorIndexOfLastCountersUpdate)) {
                    _tmpLastCountersUpdate = null;
                } else {
                    _tmpLastCountersUpdate = _cursor.getLong(_cursorIndexOfLastCountersUpdate);
                }
                _item.setLastCountersUpdate(_tmpLastCountersUpdate);
                // Rows are added in the order the cursor returns them; the SQL has no ORDER BY, so
                // no particular order is requested.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released in finally, so both are freed even when
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<ProjectSummary>> observeSummaries() {
        // Builds one summary row per project from a few of its columns, the literal 0 for state
        // and progress, and six correlated counts. Interview counts filter on project_id plus
        // is_uploaded = 1 or is_suspended = 0; for example, interviews A (uploaded, not suspended)
        // and B (suspended) give 1 and 1. Audio and photo counts reach the project through their
        // interview; since the WHERE tests interview.project_id, a media row with no matching
        // interview sees NULL there and is not counted.
        final String _sql = "\n        SELECT id, unique_key, title, status, inactive, download_timestamp, last_changed, 0 as state, 0 as progress,\n        (SELECT COUNT(*) FROM interview WHERE interview.project_id = project.id AND interview.is_uploaded = 1) as uploaded_interviews_count,\n        (SELECT COUNT(*) FROM interview WHERE interview.project_id = project.id AND interview.is_suspended = 0) as interviews_count,\n        (SELECT COUNT(*) FROM audio LEFT JOIN interview ON audio.interview_id = interview.id WHERE interview.project_id = project.id AND audio.is_uploaded = 1) as uploaded_records_count,\n        (SELECT COUNT(*) FROM audio LEFT JOIN interview ON audio.interview_id = interview.id WHERE interview.project_id = project.id) as records_count,\n        (SELECT COUNT(*) FROM photo LEFT JOIN interview ON photo.interview_id = interview.id WHERE interview.project_id = project.id AND photo.is_uploaded = 1) as uploaded_photos_count,\n        (SELECT COUNT(*) FROM photo LEFT JOIN interview ON photo.interview_id = interview.id WHERE interview.project_id = project.id) as photos_count\n        FROM project";
        // Acquired once and shared by every rerun of the Callable below; it is released only in
        // finalize, not at the end of each call.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The Callable is rerun whenever interview, audio, photo or project changes, since the
        // counts depend on all four tables; false means it is not run inside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"interview","audio","photo","project"}, false, new Callable<List<ProjectSummary>>() {
            @Override
            public List<ProjectSummary> call() throws Exception {
                // Each rerun runs the same bound query and returns a freshly built list, which the
                // LiveData then emits.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions come from the aliases in the SQL above, so renaming an
                    // alias there requires the same change here.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_key");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfInactive = CursorUtil.getColumnIndexOrThrow(_cursor, "inactive");
                    final int _cursorIndexOfDownloadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "download_timestamp");
                    final int _cursorIndexOfLastChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "last_changed");
                    // state and progress are the literal 0 in the SQL, so getShort reads 0 and the
                    // cast to byte keeps it 0 for every row.
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final int _cursorIndexOfUploadedInterviewsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_interviews_count");
                    final int _cursorIndexOfInterviewsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "interviews_count");
                    final int _cursorIndexOfUploadedRecordsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_records_count");
                    final int _cursorIndexOfRecordsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "records_count");
                    final int _cursorIndexOfUploadedPhotosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded_photos_count");
                    final int _cursorIndexOfPhotosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "photos_count");
                    final List<ProjectSummary> _result = new ArrayList<ProjectSummary>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ProjectSummary _item;
                        final long _tmpId;
                        // The project columns are read with the same null checks and 1/0 boolean
                        // decoding that getAll uses.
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
                        // Arguments are passed positionally in the order the SELECT lists them;
                        // any change to the ProjectSummary constructor order must be mirrored
                        // here.
                        _item = new ProjectSummary(_tmpId,_tmpUniqueKey,_tmpTitle,_tmpStatus,_tmpInactive,_tmpDownloadTimestamp,_tmpLastChanged,_tmpState,_tmpProgress,_tmpUploadedInterviewsCount,_tmpInterviewsCount,_tmpUploadedRecordsCount,_tmpRecordsCount,_tmpUploadedPhotosCount,_tmpPhotosCount);
                        _result.add(_item);
                    }
                    // A table with no projects gives an empty list, not null.
                    return _result;
                } finally {
                    // Only the cursor is closed here; the statement stays acquired so the next
                    // rerun can use it again.
                    _cursor.close();
                }
            }

            // Releases the shared statement once the Callable is garbage-collected, which happens
            // only after nothing keeps the LiveData and its Callable alive.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Project getById(final long id) {
        final String _sql = "SELECT * FROM project WHERE id = ?";
        // One bind argument is reserved for the id placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Placeholder indexes start at 1, and the id is bound before the query runs.
        _statement.bindLong(_argIndex, id);
        // The same Room check as in the write methods, made before the cursor is opened.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_key");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfLastChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "last_changed");
            final int _cursorIndexOfImmediatelyDeleteSentInterviews = CursorUtil.getColumnIndexOrThrow(_cursor, "immediately_delete_sent_interview");
            final int _cursorIndexOfMinTestRuns = CursorUtil.getColumnIndexOrThrow(_cursor, "min_test_runs");
            final int _cursorIndexOfInterviewerInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "interviewer_instructions");
            final int _cursorIndexOfActualTestRuns = CursorUtil.getColumnIndexOrThrow(_cursor, "actual_test_runs");
            final int _cursorIndexOfInstructionsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "instructions_read");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfDownloadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "download_timestamp");
            final int _cursorIndexOfShiftCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "shift_counter");
            final int _cursorIndexOfInactive = CursorUtil.getColumnIndexOrThrow(_cursor, "inactive");
            final int _cursorIndexOfLastCountersUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_counters_update");
            final Project _result;
            // Only the first row is mapped; a missing id makes moveToFirst return false, and any
            // further rows would be ignored.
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
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                // Fields are filled in the same order and with the same conversions as in getAll.
                _result = new Project();
                _result.setId(_tmpId);
                _result.setUniqueKey(_tmpUniqueKey);
                _result.setTitle(_tmpTitle);
                _result.setDescription(_tmpDescription);
                final long _tmpCreated;
                _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                _result.setCreated(_tmpCreated);
                final long _tmpLastChanged;
                _tmpLastChanged = _cursor.getLong(_cursorIndexOfLastChanged);
                _result.setLastChanged(_tmpLastChanged);
                final boolean _tmpImmediatelyDeleteSentInterviews;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfImmediatelyDeleteSentInterviews);
                _tmpImmediatelyDeleteSentInterviews = _tmp != 0;
                _result.setImmediatelyDeleteSentInterviews(_tmpImmediatelyDeleteSentInterviews);
                final Integer _tmpMinTestRuns;
                if (_cursor.isNull(_cursorIndexOfMinTestRuns)) {
                    _tmpMinTestRuns = null;
                } else {
                    _tmpMinTestRuns = _cursor.getInt(_cursorIndexOfMinTestRuns);
                }
                _result.setMinTestRuns(_tmpMinTestRuns);
                final String _tmpInterviewerInstructions;
                if (_cursor.isNull(_cursorIndexOfInterviewerInstructions)) {
                    _tmpInterviewerInstructions = null;
                } else {
                    _tmpInterviewerInstructions = _cursor.getString(_cursorIndexOfInterviewerInstructions);
                }
                _result.setInterviewerInstructions(_tmpInterviewerInstructions);
                final int _tmpActualTestRuns;
                _tmpActualTestRuns = _cursor.getInt(_cursorIndexOfActualTestRuns);
                _result.setActualTestRuns(_tmpActualTestRuns);
                final boolean _tmpInstructionsRead;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfInstructionsRead);
                _tmpInstructionsRead = _tmp_1 != 0;
                _result.setInstructionsRead(_tmpInstructionsRead);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final long _tmpDownloadTimestamp;
                _tmpDownloadTimestamp = _cursor.getLong(_cursorIndexOfDownloadTimestamp);
                _result.setDownloadTimestamp(_tmpDownloadTimestamp);
                final long _tmpShiftCounter;
                _tmpShiftCounter = _cursor.getLong(_cursorIndexOfShiftCounter);
                _result.setShiftCounter(_tmpShiftCounter);
                final boolean _tmpInactive;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfInactive);
                _tmpInactive = _tmp_2 != 0;
                _result.setInactive(_tmpInactive);
                final Long _tmpLastCountersUpdate;
                if (_cursor.isNull(_cursorIndexOfLastCountersUpdate)) {
                    _tmpLastCountersUpdate = null;
                } else {
                    _tmpLastCountersUpdate = _cursor.getLong(_cursorIndexOfLastCountersUpdate);
                }
                _result.setLastCountersUpdate(_tmpLastCountersUpdate);
            } else {
                // An unknown id yields null rather than an exception, so callers must handle a
                // null result.
                _result = null;
            }
            return _result;
        } finally {
            // Cleanup runs on both the found and the not-found path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Project getByUniqueKey(final String key) {
        final String _sql = "SELECT * FROM project WHERE unique_key = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null key is bound as SQL NULL, and because `unique_key = NULL` is never true in SQL, a
        // null key always returns null even when rows have a NULL unique_key.
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_key");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            final int _cursorIndexOfLastChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "last_changed");
            final int _cursorIndexOfImmediatelyDeleteSentInterviews = CursorUtil.getColumnIndexOrThrow(_cursor, "immediately_delete_sent_interview");
            final int _cursorIndexOfMinTestRuns = CursorUtil.getColumnIndexOrThrow(_cursor, "min_test_runs");
            final int _cursorIndexOfInterviewerInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "interviewer_instructions");
            final int _cursorIndexOfActualTestRuns = CursorUtil.getColumnIndexOrThrow(_cursor, "actual_test_runs");
            final int _cursorIndexOfInstructionsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "instructions_read");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfDownloadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "download_timestamp");
            final int _cursorIndexOfShiftCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "shift_counter");
            final int _cursorIndexOfInactive = CursorUtil.getColumnIndexOrThrow(_cursor, "inactive");
            final int _cursorIndexOfLastCountersUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_counters_update");
            final Project _result;
            // When several rows share the key, only the first the cursor returns is mapped.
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
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                _result = new Project();
                _result.setId(_tmpId);
                _result.setUniqueKey(_tmpUniqueKey);
                _result.setTitle(_tmpTitle);
                _result.setDescription(_tmpDescription);
                final long _tmpCreated;
                _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                _result.setCreated(_tmpCreated);
                final long _tmpLastChanged;
                _tmpLastChanged = _cursor.getLong(_cursorIndexOfLastChanged);
                _result.setLastChanged(_tmpLastChanged);
                final boolean _tmpImmediatelyDeleteSentInterviews;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfImmediatelyDeleteSentInterviews);
                _tmpImmediatelyDeleteSentInterviews = _tmp != 0;
                _result.setImmediatelyDeleteSentInterviews(_tmpImmediatelyDeleteSentInterviews);
                final Integer _tmpMinTestRuns;
                if (_cursor.isNull(_cursorIndexOfMinTestRuns)) {
                    _tmpMinTestRuns = null;
                } else {
                    _tmpMinTestRuns = _cursor.getInt(_cursorIndexOfMinTestRuns);
                }
                _result.setMinTestRuns(_tmpMinTestRuns);
                final String _tmpInterviewerInstructions;
                if (_cursor.isNull(_cursorIndexOfInterviewerInstructions)) {
                    _tmpInterviewerInstructions = null;
                } else {
                    _tmpInterviewerInstructions = _cursor.getString(_cursorIndexOfInterviewerInstructions);
                }
                _result.setInterviewerInstructions(_tmpInterviewerInstructions);
                final int _tmpActualTestRuns;
                _tmpActualTestRuns = _cursor.getInt(_cursorIndexOfActualTestRuns);
                _result.setActualTestRuns(_tmpActualTestRuns);
                final boolean _tmpInstructionsRead;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfInstructionsRead);
                _tmpInstructionsRead = _tmp_1 != 0;
                _result.setInstructionsRead(_tmpInstructionsRead);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final long _tmpDownloadTimestamp;
                _tmpDownloadTimestamp = _cursor.getLong(_cursorIndexOfDownloadTimestamp);
                _result.setDownloadTimestamp(_tmpDownloadTimestamp);
                final long _tmpShiftCounter;
                _tmpShiftCounter = _cursor.getLong(_cursorIndexOfShiftCounter);
                _result.setShiftCounter(_tmpShiftCounter);
                final boolean _tmpInactive;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfInactive);
                _tmpInactive = _tmp_2 != 0;
                _result.setInactive(_tmpInactive);
                final Long _tmpLastCountersUpdate;
                if (_cursor.isNull(_cursorIndexOfLastCountersUpdate)) {
                    _tmpLastCountersUpdate = null;
                } else {
                    _tmpLastCountersUpdate = _cursor.getLong(_cursorIndexOfLastCountersUpdate);
                }
                _result.setLastCountersUpdate(_tmpLastCountersUpdate);
            } else {
                // No matching key gives null, the same contract as getById.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<Project> observeById(final long id) {
        final String _sql = "SELECT * FROM project WHERE id = ?";
        // The id is bound once when the LiveData is created; every rerun queries the same id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Only project is tracked, so a change to any project row, not just this one, reruns the
        // query.
        return __db.getInvalidationTracker().createLiveData(new String[]{"project"}, false, new Callable<Project>() {
            @Override
            public Project call() throws Exception {
                // The statement is reused on every rerun and is not released at the end of each
                // call.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUniqueKey = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_key");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    final int _cursorIndexOfLastChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "last_changed");
                    final int _cursorIndexOfImmediatelyDeleteSentInterviews = CursorUtil.getColumnIndexOrThrow(_cursor, "immediately_delete_sent_interview");
                    final int _cursorIndexOfMinTestRuns = CursorUtil.getColumnIndexOrThrow(_cursor, "min_test_runs");
                    final int _cursorIndexOfInterviewerInstructions = CursorUtil.getColumnIndexOrThrow(_cursor, "interviewer_instructions");
                    final int _cursorIndexOfActualTestRuns = CursorUtil.getColumnIndexOrThrow(_cursor, "actual_test_runs");
                    final int _cursorIndexOfInstructionsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "instructions_read");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfDownloadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "download_timestamp");
                    final int _cursorIndexOfShiftCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "shift_counter");
                    final int _cursorIndexOfInactive = CursorUtil.getColumnIndexOrThrow(_cursor, "inactive");
                    final int _cursorIndexOfLastCountersUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_counters_update");
                    final Project _result;
                    // When the row is missing or has been deleted, the LiveData emits null, so
                    // observers must handle it.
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
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        _result = new Project();
                        _result.setId(_tmpId);
                        _result.setUniqueKey(_tmpUniqueKey);
                        _result.setTitle(_tmpTitle);
                        _result.setDescription(_tmpDescription);
                        final long _tmpCreated;
                        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                        _result.setCreated(_tmpCreated);
                        final long _tmpLastChanged;
                        _tmpLastChanged = _cursor.getLong(_cursorIndexOfLastChanged);
                        _result.setLastChanged(_tmpLastChanged);
                        final boolean _tmpImmediatelyDeleteSentInterviews;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfImmediatelyDeleteSentInterviews);
                        _tmpImmediatelyDeleteSentInterviews = _tmp != 0;
                        _result.setImmediatelyDeleteSentInterviews(_tmpImmediatelyDeleteSentInterviews);
                        final Integer _tmpMinTestRuns;
                        if (_cursor.isNull(_cursorIndexOfMinTestRuns)) {
                            _tmpMinTestRuns = null;
                        } else {
                            _tmpMinTestRuns = _cursor.getInt(_cursorIndexOfMinTestRuns);
                        }
                        _result.setMinTestRuns(_tmpMinTestRuns);
                        final String _tmpInterviewerInstructions;
                        if (_cursor.isNull(_cursorIndexOfInterviewerInstructions)) {
                            _tmpInterviewerInstructions = null;
                        } else {
                            _tmpInterviewerInstructions = _cursor.getString(_cursorIndexOfInterviewerInstructions);
                        }
                        _result.setInterviewerInstructions(_tmpInterviewerInstructions);
                        final int _tmpActualTestRuns;
                        _tmpActualTestRuns = _cursor.getInt(_cursorIndexOfActualTestRuns);
                        _result.setActualTestRuns(_tmpActualTestRuns);
                        final boolean _tmpInstructionsRead;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfInstructionsRead);
                        _tmpInstructionsRead = _tmp_1 != 0;
                        _result.setInstructionsRead(_tmpInstructionsRead);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _result.setStatus(_tmpStatus);
                        final long _tmpDownloadTimestamp;
                        _tmpDownloadTimestamp = _cursor.getLong(_cursorIndexOfDownloadTimestamp);
                        _result.setDownloadTimestamp(_tmpDownloadTimestamp);
                        final long _tmpShiftCounter;
                        _tmpShiftCounter = _cursor.getLong(_cursorIndexOfShiftCounter);
                        _result.setShiftCounter(_tmpShiftCounter);
                        final boolean _tmpInactive;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfInactive);
                        _tmpInactive = _tmp_2 != 0;
                        _result.setInactive(_tmpInactive);
                        final Long _tmpLastCountersUpdate;
                        if (_cursor.isNull(_cursorIndexOfLastCountersUpdate)) {
                            _tmpLastCountersUpdate = null;
                        } else {
                            _tmpLastCountersUpdate = _cursor.getLong(_cursorIndexOfLastCountersUpdate);
                        }
                        _result.setLastCountersUpdate(_tmpLastCountersUpdate);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed; the statement is kept for later reruns.
                    _cursor.close();
                }
            }

            // Releases the statement once the Callable is garbage-collected, mirroring
            // observeSummaries.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public void insert(final Project it) {
        // Same Room check as the other writes, made before the transaction begins.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Because of INSERT OR REPLACE, inserting a Project whose id is already stored
            // overwrites all sixteen columns of that row.
            __insertionAdapterOfProject.insert(it);
            // Marks success only once the insert returns; an exception skips this line and the
            // insert is rolled back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final Project it) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Any row count that handle returns is discarded; a Project whose id is not stored
            // changes nothing and is not inserted.
            __updateAdapterOfProject.handle(it);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<Project> projects) {
        __db.assertNotSuspendingTransaction();
        // Every element of the list is written inside this one transaction, so an exception on any
        // of them leaves none of the writes committed.
        __db.beginTransaction();
        try {
            __updateAdapterOfProject.handleMultiple(projects);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void syncProjects(final List<Project> list) {
        // Wraps the superclass logic in one transaction, so the writes it makes through this DAO
        // commit together or not at all.
        __db.beginTransaction();
        try {
            // Transactions that the called write methods open on the same database nest inside
            // this one; their work is committed only when this outer transaction ends
            // successfully.
            super.syncProjects(list);
            // Reached only if the superclass call returns normally; if it throws, the exception
            // propagates after endTransaction rolls everything back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
