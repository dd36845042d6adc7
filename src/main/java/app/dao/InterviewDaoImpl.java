/*
 * Persists interview rows. Each row holds a string id, a project id, upload and suspension flags,
 * an optional last upload result, a comment, a JSON payload, times and a question count. Flags are
 * stored as 1 or 0 and read back as true for any non-zero value. Writes run in their own
 * transactions through adapters or shared statements compiled once in the constructor. Reads bind
 * a pooled query, map cursor rows field by field into Interview objects, and release everything in
 * finally. existsByUniqueKey also consults the audio and photo tables, and observeCountByProject
 * reruns its count whenever the interview table changes.
 */
package app.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talrora.dal.entities.Interview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class InterviewDaoImpl extends InterviewDao {

    private final RoomDatabase db;

    /**
     * Binds the ten columns in the order of the INSERT list. id, last upload result, suspension
     * comment and json are bound as NULL when absent. The two flags become 1 or 0, and the times
     * and the question count are always bound as longs.
     */
    private final EntityInsertionAdapter<Interview> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<Interview> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<Interview> updateAdapter;

    private final SharedSQLiteStatement deleteByIdStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    private final SharedSQLiteStatement markNotUploadedStatement;

    public InterviewDaoImpl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<Interview>(__db){
            @Override
            public void bind(SupportSQLiteStatement statement, Interview entity) {

                if(entity.getId() == null) {

                    statement.bindNull(1);

                } else {

                    statement.bindString(1, entity.getId());
                }

                statement.bindLong(2, entity.getProjectId());

                final int _tmp;

                // For example, an uploaded interview binds 1 at position 3 and one that is not
                // uploaded binds 0. The query methods below compare against these same values.
                _tmp = entity.isUploaded()?1:0;

                statement.bindLong(3, _tmp);

                if(entity.getLastUploadAttemptResult() == null) {

                    statement.bindNull(4);

                } else {

                    statement.bindLong(4, entity.getLastUploadAttemptResult());

                }

                final int _tmp_1;

                _tmp_1 = entity.isSuspended()?1:0;

                statement.bindLong(5, _tmp_1);

                if(entity.getSuspensionComment() == null) {

                    statement.bindNull(6);

                } else {

                    statement.bindString(6, entity.getSuspensionComment());

                }

                if(entity.getJson() == null) {

                    statement.bindNull(7);

                } else {

                    statement.bindString(7, entity.getJson());

                }

                statement.bindLong(8, entity.getStartTime());

                statement.bindLong(9, entity.getEndTime());

                statement.bindLong(10, entity.getQuestionsCount());

            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `interview` (`id`,`project_id`,`is_uploaded`,`last_upload_attempt_result`,`is_suspended`,`suspension_comment`,`json`,`start_time`,`end_time`,`questions_count`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }
        };

        // Matches on id alone, so only the entity's id decides which row delete removes.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Interview>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Interview entity) {
                if(entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `interview` WHERE `id` = ?";
            }
        };

        // Binds eleven parameters: the ten new values, in the same order as the insert adapter,
        // then the id again at position 11 for the WHERE clause. The row is therefore found by its
        // current id and keeps it.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Interview>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, Interview entity) {
                if(entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                statement.bindLong(2, entity.getProjectId());
                final int _tmp;
                _tmp = entity.isUploaded() ? 1 : 0;
                statement.bindLong(3, _tmp);
                if(entity.getLastUploadAttemptResult() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, entity.getLastUploadAttemptResult());
                }
                final int _tmp_1;
                _tmp_1 = entity.isSuspended() ? 1 : 0;
                statement.bindLong(5, _tmp_1);
                if(entity.getSuspensionComment() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getSuspensionComment());
                }
                if(entity.getJson() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getJson());
                }

                statement.bindLong(8, entity.getStartTime());

                statement.bindLong(9, entity.getEndTime());

                statement.bindLong(10, entity.getQuestionsCount());

                if(entity.getId() == null) {

                    statement.bindNull(11);

                } else {

                    statement.bindString(11, entity.getId());

                }

            }

            @Override
            public String createQuery() {
                // With OR REPLACE, if the new values clash with another row on a uniqueness
                // constraint, SQLite deletes that other row instead of aborting the update.
                return "UPDATE OR REPLACE `interview` SET `id` = ?,`project_id` = ?,`is_uploaded` = ?,`last_upload_attempt_result` = ?,`is_suspended` = ?,`suspension_comment` = ?,`json` = ?,`start_time` = ?,`end_time` = ?,`questions_count` = ? WHERE `id` = ?";
            }
        };

        // Shared statements compiled once. The method that uses each one acquires it, binds it,
        // runs it in a transaction and releases it in finally.
        this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM interview WHERE id = ?";

                return query;
            }
        };

        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM interview;";

                return query;
            }
        };

        // Resets is_uploaded to 0 for one id. markDeleted is its only user, and it leaves the row
        // in the table.
        this.markNotUploadedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "UPDATE interview SET is_uploaded = 0 WHERE id = ?";

                return query;
            }
        };

    }

    public static List<Class<?>> getRequiredConverters() {

        return Collections.emptyList();
    }

    @Override
    public void clearAll() {

        this.db.assertNotSuspendingTransaction();

        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();

        {
            // All rows go in one statement, and the transaction commits only if that statement
            // finishes without throwing.
            db.beginTransaction();

            try {

                _stmt.executeUpdateDelete();

                db.setTransactionSuccessful();

            } finally {

                db.endTransaction();

                this.deleteAllStatement.release(_stmt);

            }

        }
    }

    @Override
    public long countByUploadState(boolean isUploaded) {

        // Suspended interviews are left out. For example, isUploaded false binds 0 and counts the
        // rows that have both is_uploaded 0 and is_suspended 0.
        final String sql = "SELECT COUNT(*) FROM interview WHERE is_uploaded = ? AND is_suspended = 0";

        final RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire(sql, 1);

        final int _tmp;

        _tmp = isUploaded?1:0;

        stmt.bindLong(1, _tmp);

        this.db.assertNotSuspendingTransaction();

        final Cursor _c = DBUtil.query(this.db, stmt, false, null);

        try {

            final long _result;

            // COUNT(*) returns one row even when nothing matches, so 0 here is only a fallback for
            // an empty cursor.
            if (_c.moveToFirst()) {

                _result = _c.getLong(0);

            } else {

                _result = 0;
            }

            return _result;

        } finally {

            _c.close();

            stmt.release();

        }
    }

    @Override
    public long countAll() {

        // The query counts only rows with is_suspended = 1. It has no placeholders, which is why
        // acquire is given 0 arguments.
        final String sql = "SELECT COUNT(*) FROM interview WHERE is_suspended = 1";

        final RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire(sql, 0);

        this.db.assertNotSuspendingTransaction();

        final Cursor _c = DBUtil.query(this.db, stmt, false, null);

        try {

            final long _result;

            if (_c.moveToFirst()) {

                _result = _c.getLong(0);

            } else {

                _result = 0;

            }

            return _result;

        } finally {

            _c.close();

            stmt.release();

        }
    }

    @Override
    public long countByProject(long projectId) {

        // A row is counted only when it has the given project_id and is_suspended = 1.
        final String sql = "SELECT COUNT(*) FROM interview WHERE project_id = ? AND is_suspended = 1";

        final RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire(sql, 1);

        stmt.bindLong(1, projectId);

        this.db.assertNotSuspendingTransaction();

        final Cursor _c = DBUtil.query(this.db, stmt, false, null);

        try {

            final long _result;

            if (_c.moveToFirst()) {

                _result = _c.getLong(0);

            } else {

                _result = 0;

            }

            return _result;

        } finally {

            _c.close();

            stmt.release();

        }
    }

    @Override
    public LiveData<Long> observeCountByProject(long projectId) {

        // Same filter as countByProject, but the query is kept for the life of the returned
        // LiveData instead of being released after one read.
        final String sql = "SELECT COUNT(*) FROM interview WHERE project_id = ? AND is_suspended = 1";

        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);

        statement.bindLong(1, projectId);

        // Room's invalidation tracker reruns the callable whenever the interview table is reported
        // as changed, so observers see a fresh count after each write to it. false means the read
        // is not wrapped in a transaction.
        return this.db.getInvalidationTracker().createLiveData(new String[]{"interview"}, false, new Callable<Long>() {

            @Override
            public Long call() {

                final Long _result;

                final Cursor _c = DBUtil.query(db, statement, false, null);

                try {

                    if (_c.moveToFirst()) {

                        final Long _tmp;

                        // A NULL value, or an empty cursor below, gives null rather than the 0
                        // that the blocking count methods return.
                        if (_c.isNull(0)) {

                            _tmp = null;

                        } else {

                            _tmp = _c.getLong(0);

                        }

                        _result = _tmp;

                    } else {

                        _result = null;

                    }

                    return _result;

                } finally {

                    // Only the cursor is closed on each run. The bound query stays in place for
                    // the next rerun.
                    _c.close();

                }
            }

            @Override
            protected void finalize() {

                // The pooled query is handed back only when the callable is finalized, so its
                // release depends on garbage collection of the callable held by the LiveData.
                statement.release();

            }
        });
    }

    @Override
    public void delete(Interview interview) {

        this.db.assertNotSuspendingTransaction();

        db.beginTransaction();

        try {

            // Removes the row whose id equals the entity's id. If no row matches, nothing changes
            // and no error is raised.
            this.deletionAdapter.handle(interview);

            db.setTransactionSuccessful();

        } finally {

            db.endTransaction();
        }
    }

    @Override
    public void deleteByUniqueKey(String id) {

        this.db.assertNotSuspendingTransaction();

        final SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();

        // A null id binds NULL, and id = NULL matches nothing, so the call then deletes no row.
        if (id == null) {

            _stmt.bindNull(1);

        } else {

            _stmt.bindString(1, id);
        }

        {
            db.beginTransaction();

            try {

                _stmt.executeUpdateDelete();

                db.setTransactionSuccessful();

            } finally {

                db.endTransaction();

                this.deleteByIdStatement.release(_stmt);
            }
        }
    }

    @Override
    public List<Interview> getAllByUploadState(boolean isUploaded) {

        // Same filter as countByUploadState, but returns the full rows instead of their number.
        final String sql = "SELECT * FROM interview WHERE is_uploaded = ? AND is_suspended = 0";

        final RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire(sql, 1);

        final int _tmp;

        _tmp = isUploaded?1:0;

        stmt.bindLong(1, _tmp);

        this.db.assertNotSuspendingTransaction();

        final Cursor _c = DBUtil.query(this.db, stmt, false, null);

        try {

            // Column indexes are resolved by name once, and the loop then reads each row by index.
            // A missing column throws here before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_c, "id");

            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_c, "project_id");

            final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_c, "is_uploaded");

            final int _cursorIndexOfLastUploadAttemptResult = CursorUtil.getColumnIndexOrThrow(_c, "last_upload_attempt_result");

            final int _cursorIndexOfIsSuspended = CursorUtil.getColumnIndexOrThrow(_c, "is_suspended");

            final int _cursorIndexOfSuspensionComment = CursorUtil.getColumnIndexOrThrow(_c, "suspension_comment");

            final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_c, "json");

            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_c, "start_time");

            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_c, "end_time");

            final int _cursorIndexOfQuestionsCount = CursorUtil.getColumnIndexOrThrow(_c, "questions_count");

            // The list is presized from the cursor's row count.
            final List<Interview> _result = new ArrayList<Interview>(_c.getCount());

            while (_c.moveToNext()) {

                final Interview _item;

                // A fresh Interview is built for each row and filled through setters, one column
                // at a time.
                _item = new com.talrora.dal.entities.Interview();

                final String _tmpId;

                if (_c.isNull(_cursorIndexOfId)) {

                    _tmpId = null;

                } else {

                    _tmpId = _c.getString(_cursorIndexOfId);
                }

                _item.setId(_tmpId);

                final long _tmpProjectId;

                _tmpProjectId = _c.getLong(_cursorIndexOfProjectId);

                _item.setProjectId(_tmpProjectId);

                final boolean _tmpIsUploaded;

                final int _tmp_1;

                _tmp_1 = _c.getInt(_cursorIndexOfIsUploaded);

                // Any non-zero stored value reads as true, and 0 reads as false.
                _tmpIsUploaded = _tmp_1 != 0;

                _item.setUploaded(_tmpIsUploaded);

                final Integer _tmpLastUploadAttemptResult;

                if (_c.isNull(_cursorIndexOfLastUploadAttemptResult)) {

                    _tmpLastUploadAttemptResult = null;

                } else {

                    // A NULL stays null, so a missing result remains distinct from a stored 0.
                    _tmpLastUploadAttemptResult = _c.getInt(_cursorIndexOfLastUploadAttemptResult);
                }

                _item.setLastUploadAttemptResult(_tmpLastUploadAttemptResult);

                final boolean _tmpIsSuspended;

                final int _tmp_2;

                _tmp_2 = _c.getInt(_cursorIndexOfIsSuspended);

                _tmpIsSuspended = _tmp_2 != 0;

                _item.setSuspended(_tmpIsSuspended);

                final String _tmpSuspensionComment;

                if (_c.isNull(_cursorIndexOfSuspensionComment)) {

                    _tmpSuspensionComment = null;

                } else {

                    _tmpSuspensionComment = _c.getString(_cursorIndexOfSuspensionComment);
                }

                _item.setSuspensionComment(_tmpSuspensionComment);

                final String _tmpJson;

                if (_c.isNull(_cursorIndexOfJson)) {

                    _tmpJson = null;

                } else {

                    _tmpJson = _c.getString(_cursorIndexOfJson);
                }

                _item.setJson(_tmpJson);

                final long _tmpStartTime;

                // start_time, end_time and questions_count are read as primitive longs without a
                // NULL check.
                _tmpStartTime = _c.getLong(_cursorIndexOfStartTime);

                _item.setStartTime(_tmpStartTime);

                final long _tmpEndTime;

                _tmpEndTime = _c.getLong(_cursorIndexOfEndTime);

                _item.setEndTime(_tmpEndTime);

                final long _tmpQuestionsCount;

                _tmpQuestionsCount = _c.getLong(_cursorIndexOfQuestionsCount);

                _item.setQuestionsCount(_tmpQuestionsCount);

                _result.add(_item);

            }

            return _result;

        } finally {

            _c.close();

            stmt.release();

        }
    }

    @Override
    public List<Interview> getByProjectAndUploadState(long projectId, boolean isUploaded) {

        // SQLite ignores the line break and spaces inside the SQL text. Placeholders are bound in
        // text order: the project id first, then the flag as 1 or 0.
        final String sql = "SELECT * FROM interview\n" +
                "        WHERE project_id = ? AND is_uploaded = ? AND is_suspended = 0";

        final RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire(sql, 2);

        stmt.bindLong(1, projectId);

        final int _tmp;
        _tmp = isUploaded?1:0;

        stmt.bindLong(2, _tmp);

        this.db.assertNotSuspendingTransaction();

        final Cursor _c = DBUtil.query(this.db, stmt, false, null);

        try {

            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_c, "id");

            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_c, "project_id");

            final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_c, "is_uploaded");

            final int _cursorIndexOfLastUploadAttemptResult = CursorUtil.getColumnIndexOrThrow(_c, "last_upload_attempt_result");

            final int _cursorIndexOfIsSuspended = CursorUtil.getColumnIndexOrThrow(_c, "is_suspended");

            final int _cursorIndexOfSuspensionComment = CursorUtil.getColumnIndexOrThrow(_c, "suspension_comment");

            final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_c, "json");

            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_c, "start_time");

            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_c, "end_time");

            final int _cursorIndexOfQuestionsCount = CursorUtil.getColumnIndexOrThrow(_c, "questions_count");

            // Rows of the project that are suspended, or whose upload flag differs from the
            // argument, never reach this loop.
            final List<Interview> _result = new ArrayList<Interview>(_c.getCount());

            while (_c.moveToNext()) {

                final Interview _item;

                _item = new com.talrora.dal.entities.Interview();

                final String _tmpId;

                if (_c.isNull(_cursorIndexOfId)) {

                    _tmpId = null;

                } else {

                    _tmpId = _c.getString(_cursorIndexOfId);
                }

                _item.setId(_tmpId);

                final long _tmpProjectId;

                _tmpProjectId = _c.getLong(_cursorIndexOfProjectId);

                _item.setProjectId(_tmpProjectId);

                final boolean _tmpIsUploaded;

                final int _tmp_1;

                _tmp_1 = _c.getInt(_cursorIndexOfIsUploaded);

                _tmpIsUploaded = _tmp_1 != 0;

                _item.setUploaded(_tmpIsUploaded);

                final Integer _tmpLastUploadAttemptResult;

                if (_c.isNull(_cursorIndexOfLastUploadAttemptResult)) {

                    _tmpLastUploadAttemptResult = null;

                } else {

                    _tmpLastUploadAttemptResult = _c.getInt(_cursorIndexOfLastUploadAttemptResult);
                }

                _item.setLastUploadAttemptResult(_tmpLastUploadAttemptResult);

                final boolean _tmpIsSuspended;

                final int _tmp_2;

                _tmp_2 = _c.getInt(_cursorIndexOfIsSuspended);

                _tmpIsSuspended = _tmp_2 != 0;

                _item.setSuspended(_tmpIsSuspended);

                final String _tmpSuspensionComment;

                if (_c.isNull(_cursorIndexOfSuspensionComment)) {

                    _tmpSuspensionComment = null;

                } else {

                    _tmpSuspensionComment = _c.getString(_cursorIndexOfSuspensionComment);
                }

                _item.setSuspensionComment(_tmpSuspensionComment);

                final String _tmpJson;

                if (_c.isNull(_cursorIndexOfJson)) {

                    _tmpJson = null;

                } else {

                    _tmpJson = _c.getString(_cursorIndexOfJson);
                }

                _item.setJson(_tmpJson);

                final long _tmpStartTime;

                _tmpStartTime = _c.getLong(_cursorIndexOfStartTime);

                _item.setStartTime(_tmpStartTime);

                final long _tmpEndTime;

                _tmpEndTime = _c.getLong(_cursorIndexOfEndTime);

                _item.setEndTime(_tmpEndTime);

                final long _tmpQuestionsCount;

                _tmpQuestionsCount = _c.getLong(_cursorIndexOfQuestionsCount);

                _item.setQuestionsCount(_tmpQuestionsCount);

                _result.add(_item);

            }

            return _result;

        } finally {

            _c.close();

            stmt.release();

        }
    }

    @Override
    public Interview getByUniqueKey(String id) {

        final String sql = "SELECT * FROM interview WHERE id = ?";

        // The result is the first row with this id, or null when no row has it or when id is null.
        final RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire(sql, 1);

        if (id == null) {

            stmt.bindNull(1);

        } else {

            stmt.bindString(1, id);

        }

        this.db.assertNotSuspendingTransaction();

        final Cursor _c = DBUtil.query(this.db, stmt, false, null);

        try {

            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_c, "id");

            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_c, "project_id");

            final int _cursorIndexOfIsUploaded = CursorUtil.getColumnIndexOrThrow(_c, "is_uploaded");

            final int _cursorIndexOfLastUploadAttemptResult = CursorUtil.getColumnIndexOrThrow(_c, "last_upload_attempt_result");

            final int _cursorIndexOfIsSuspended = CursorUtil.getColumnIndexOrThrow(_c, "is_suspended");

            final int _cursorIndexOfSuspensionComment = CursorUtil.getColumnIndexOrThrow(_c, "suspension_comment");

            final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_c, "json");

            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_c, "start_time");

            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_c, "end_time");

            final int _cursorIndexOfQuestionsCount = CursorUtil.getColumnIndexOrThrow(_c, "questions_count");

            final Interview _result;

            if (_c.moveToFirst()) {

                _result = new com.talrora.dal.entities.Interview();

                final String _tmpId;

                if (_c.isNull(_cursorIndexOfId)) {

                    _tmpId = null;

                } else {

                    _tmpId = _c.getString(_cursorIndexOfId);
                }

                _result.setId(_tmpId);

                final long _tmpProjectId;

                _tmpProjectId = _c.getLong(_cursorIndexOfProjectId);

                _result.setProjectId(_tmpProjectId);

                final boolean _tmpIsUploaded;

                final int _tmp;

                _tmp = _c.getInt(_cursorIndexOfIsUploaded);

                // For example, a stored 1 gives true and a stored 0 gives false.
                _tmpIsUploaded = _tmp != 0;

                _result.setUploaded(_tmpIsUploaded);

                final Integer _tmpLastUploadAttemptResult;

                if (_c.isNull(_cursorIndexOfLastUploadAttemptResult)) {

                    _tmpLastUploadAttemptResult = null;

                } else {

                    _tmpLastUploadAttemptResult = _c.getInt(_cursorIndexOfLastUploadAttemptResult);

                }

                _result.setLastUploadAttemptResult(_tmpLastUploadAttemptResult);

                final boolean _tmpIsSuspended;

                final int _tmp_1;

                _tmp_1 = _c.getInt(_cursorIndexOfIsSuspended);

                _tmpIsSuspended = _tmp_1 != 0;

                _result.setSuspended(_tmpIsSuspended);

                final String _tmpSuspensionComment;

                if (_c.isNull(_cursorIndexOfSuspensionComment)) {

                    _tmpSuspensionComment = null;

                } else {

                    _tmpSuspensionComment = _c.getString(_cursorIndexOfSuspensionComment);

                }

                _result.setSuspensionComment(_tmpSuspensionComment);

                final String _tmpJson;

                if (_c.isNull(_cursorIndexOfJson)) {

                    _tmpJson = null;

                } else {

                    _tmpJson = _c.getString(_cursorIndexOfJson);

                }

                _result.setJson(_tmpJson);

                final long _tmpStartTime;

                _tmpStartTime = _c.getLong(_cursorIndexOfStartTime);

                _result.setStartTime(_tmpStartTime);

                final long _tmpEndTime;

                _tmpEndTime = _c.getLong(_cursorIndexOfEndTime);

                _result.setEndTime(_tmpEndTime);

                final long _tmpQuestionsCount;

                _tmpQuestionsCount = _c.getLong(_cursorIndexOfQuestionsCount);

                _result.setQuestionsCount(_tmpQuestionsCount);

            } else {

                _result = null;

            }

            return _result;

        } finally {

            _c.close();

            stmt.release();

        }
    }

    @Override
    public void update(Interview interview) {

        this.db.assertNotSuspendingTransaction();

        db.beginTransaction();

        try {

            // The SET and WHERE clauses both use the entity's id, so this rewrites the row that
            // already has that id. If no row has it, nothing is written.
            this.updateAdapter.handle(interview);

            db.setTransactionSuccessful();

        } finally {

            db.endTransaction();
        }
    }

    @Override
    public boolean existsByUniqueKey(String id) {

        // Decides whether an interview and its files are all uploaded. The inner query yields 1
        // for an interview that is not uploaded, plus the counts of its audio and photo rows with
        // is_uploaded = 0. The outer query returns 0 if the sum is above 0, else 1. For example,
        // an uploaded interview with two pending audio rows and no pending photos gives 0 + 2 + 0
        // = 2, and the method returns false.
        final String sql = "\n" +
                "        SELECT CAST(CASE WHEN (not_uploaded_interview + not_uploaded_records + not_uploaded_photos) > 0 THEN 0 ELSE 1 END AS BIT) as 'completely_uploaded' from\n" +
                "        (\n" +
                "            SELECT CAST(CASE WHEN is_uploaded = 1 THEN 0 ELSE 1 END AS BIT) AS 'not_uploaded_interview',\n" +
                "            (SELECT COUNT(*) FROM audio WHERE audio.interview_id = interview.id AND audio.is_uploaded = 0) AS 'not_uploaded_records',\n" +
                "            (SELECT COUNT(*) FROM photo WHERE photo.interview_id = interview.id AND photo.is_uploaded = 0) AS 'not_uploaded_photos'\n" +
                "            FROM interview WHERE interview.id = ?\n" +
                "        );\n" +
                "    ";

        final RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire(sql, 1);

        if (id == null) {

            stmt.bindNull(1);

        } else {

            stmt.bindString(1, id);

        }

        this.db.assertNotSuspendingTransaction();

        final Cursor _c = DBUtil.query(this.db, stmt, false, null);

        try {

            final boolean _result;

            // When no interview has this id, the inner query yields no rows and neither does the
            // outer one, so the method returns false.
            if (_c.moveToFirst()) {

                final int _tmp;

                _tmp = _c.getInt(0);

                _result = _tmp != 0;

            } else {

                _result = false;

            }

            return _result;

        } finally {

            _c.close();

            stmt.release();

        }
    }

    @Override
    public void markDeleted(String id) {

        this.db.assertNotSuspendingTransaction();

        // The row stays in the table. Only its is_uploaded flag is set to 0, so the upload-state
        // queries above then treat it as not uploaded.
        final SupportSQLiteStatement _stmt = this.markNotUploadedStatement.acquire();

        if (id == null) {

            _stmt.bindNull(1);

        } else {

            _stmt.bindString(1, id);

        }

        {
            db.beginTransaction();

            try {

                _stmt.executeUpdateDelete();

                db.setTransactionSuccessful();

            } finally {

                db.endTransaction();

                this.markNotUploadedStatement.release(_stmt);

            }

        }
    }

    @Override
    public void saveUploaded(Interview interview) {

        // Runs the superclass logic inside one transaction, so every write it makes commits
        // together or rolls back together if it throws.
        db.beginTransaction();

        try {

            super.saveUploaded(interview);

            db.setTransactionSuccessful();

        } finally {

            db.endTransaction();

        }
    }

    @Override
    public void save(Interview interview) {

        this.db.assertNotSuspendingTransaction();

        db.beginTransaction();

        try {

            // Saving an interview whose id already exists overwrites the stored row with all ten
            // new values.
            this.insertionAdapter.insert(interview);

            db.setTransactionSuccessful();

        } finally {

            db.endTransaction();

        }
    }
}
