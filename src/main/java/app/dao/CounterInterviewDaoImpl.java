/*
 * Stores and reads rows of the counterinterview table, which pairs a numeric counter_id with a
 * string interview_id under a numeric id. Writes go through adapters or shared statements that the
 * constructor compiles once and that are then reused. Each shared statement must be acquired,
 * bound, run and released in that order, and each write runs in its own transaction so that a
 * failure rolls it back. Reads bind a pooled query, walk a cursor and release both in a finally
 * block. Every method that runs SQL directly first checks that it is not being called from a
 * suspending transaction.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talrora.dal.entities.CounterInterview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CounterInterviewDaoImpl extends CounterInterviewDao {
    private final RoomDatabase db;

    /**
     * Binds id, counter_id and interview_id in the order of the INSERT column list, and binds a
     * null id or interview_id as SQL NULL. With OR REPLACE, a row that clashes on a key is removed
     * and the new one is written in its place, so inserting twice with the same id leaves one row.
     */
    private final EntityInsertionAdapter<CounterInterview> insertionAdapter;

    /**
     * Deletes the row whose id equals the entity's id. Only the id is bound, so the entity's other
     * fields play no part.
     */
    private final EntityDeletionOrUpdateAdapter<CounterInterview> deletionAdapter;

    /**
     * Binds four parameters: the three new column values, then the id again for the WHERE clause,
     * so the row is matched and rewritten under the same id. With OR ABORT a constraint conflict
     * throws, setTransactionSuccessful is then skipped, and the surrounding transaction rolls
     * back.
     */
    private final EntityDeletionOrUpdateAdapter<CounterInterview> updateAdapter;

    /**
     * The three shared statements below are compiled once and handed out by acquire. Each caller
     * must bind and run its statement and then release it in a finally block so that it can be
     * reused.
     */
    private final SharedSQLiteStatement deleteByInterviewIdStatement;

    private final SharedSQLiteStatement deleteByCounterIdStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public CounterInterviewDaoImpl(RoomDatabase __db) {

        this.db = __db;

        this.insertionAdapter = new EntityInsertionAdapter<CounterInterview>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, CounterInterview entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }

                statement.bindLong(2, entity.getCounterId());

                if (entity.getInterviewId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getInterviewId());
                }

            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `counterinterview` (`id`,`counter_id`,`interview_id`) VALUES (?,?,?)";
            }
        };

        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<CounterInterview>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, CounterInterview entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }

            }

            @Override
            public String createQuery() {
                return "DELETE FROM `counterinterview` WHERE `id` = ?";
            }
        };

        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CounterInterview>(__db) {
            @Override
            public void bind(SupportSQLiteStatement statement, CounterInterview entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }

                statement.bindLong(2, entity.getCounterId());

                if (entity.getInterviewId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getInterviewId());
                }

                if (entity.getId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, entity.getId());
                }

            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `counterinterview` SET `id` = ?,`counter_id` = ?,`interview_id` = ? WHERE `id` = ?";
            }
        };

        this.deleteByInterviewIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM counterinterview WHERE interview_id = ?";

                return query;
            }
        };

        this.deleteByCounterIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM counterinterview WHERE counter_id = ?";

                return query;
            }
        };

        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM counterinterview;";

                return query;
            }
        };

    }

    /**
     * Returns an empty list because every column here is a plain long or string that binds without
     * a type converter.
     */
    public static List<Class<?>> getRequiredConverters() {

        return Collections.emptyList();
    }

    @Override
    public void clearAll() {

        // Throws when called from within a suspending transaction's context, where this blocking
        // call would run outside that transaction.
        this.db.assertNotSuspendingTransaction();

        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        {
            // setTransactionSuccessful is reached only when the delete does not throw.
            // endTransaction in finally then commits, or rolls back on failure, and the statement
            // is released either way.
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
    public int countByInterview(long counterId) {

        // The argument is bound to counter_id, so the result is the number of rows that carry this
        // counter id, whatever interview they belong to.
        final String sql  = "SELECT COUNT(*) FROM counterinterview WHERE counter_id = ?";

        final RoomSQLiteQuery stmt  = RoomSQLiteQuery.acquire(sql, 1);

        stmt.bindLong(1, counterId);

        this.db.assertNotSuspendingTransaction();

        final Cursor _c  = DBUtil.query(this.db, stmt, false, null);

        try {

            int _result;

            // COUNT(*) without GROUP BY yields one row even when nothing matches, so the fallback
            // of 0 only covers a cursor with no rows.
            if(_c.moveToFirst()) {

                _result = _c.getInt(0);

            } else {

                _result = 0;

            }

            return _result;

        } finally {

            // The cursor is closed before the query is released, because the query object goes
            // back to a shared pool for reuse.
            _c.close();

            stmt.release();
        }
    }

    @Override
    public void insert(CounterInterview interview) {

        this.db.assertNotSuspendingTransaction();

        // The transaction applies the insert, including any replacement of an older row with the
        // same key, as a whole or not at all.
        db.beginTransaction();

        try {

            this.insertionAdapter.insert(interview);

            db.setTransactionSuccessful();

        } finally {

            db.endTransaction();
        }
    }

    @Override
    public void deleteByInterview(long counterId) {

        this.db.assertNotSuspendingTransaction();

        // Uses the counter_id statement, so every link row with the given counter id is removed.
        // For example, counterId 7 deletes all rows whose counter_id is 7.
        final SupportSQLiteStatement _stmt = this.deleteByCounterIdStatement.acquire();

        _stmt.bindLong(1, counterId);

        {
            db.beginTransaction();

            try {

                _stmt.executeUpdateDelete();

                db.setTransactionSuccessful();

            } finally {

                db.endTransaction();

                this.deleteByCounterIdStatement.release(_stmt);

            }

        }
    }

    @Override
    public void deleteById(String interviewId) {

        this.db.assertNotSuspendingTransaction();

        final SupportSQLiteStatement _stmt = this.deleteByInterviewIdStatement.acquire();

        // A null id is bound as NULL. Because interview_id = NULL is never true in SQL, the delete
        // then removes no rows.
        if(interviewId == null) {

            _stmt.bindNull(1);

        } else {

            _stmt.bindString(1, interviewId);

        }

        {
            db.beginTransaction();

            try {

                _stmt.executeUpdateDelete();

                db.setTransactionSuccessful();

            } finally {

                db.endTransaction();

                this.deleteByInterviewIdStatement.release(_stmt);

            }

        }
    }

    @Override
    public List<CounterInterview> getByInterviewId(String interviewId) {

        final String sql  = "SELECT * FROM counterinterview WHERE interview_id = ?";

        final RoomSQLiteQuery stmt  = RoomSQLiteQuery.acquire(sql, 1);

        // As in deleteById, a null argument binds NULL and matches no rows, so the result is an
        // empty list.
        if(interviewId == null) {

            stmt.bindNull(1);

        } else {

            stmt.bindString(1, interviewId);

        }

        this.db.assertNotSuspendingTransaction();

        final Cursor _c  = DBUtil.query(this.db, stmt, false, null);

        try {

            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if one of the columns is absent from the result.
            final int _cursorIndexOfId  = CursorUtil.getColumnIndexOrThrow(_c, "id");

            final int _cursorIndexOfCounterId  = CursorUtil.getColumnIndexOrThrow(_c, "counter_id");

            final int _cursorIndexOfInterviewId  = CursorUtil.getColumnIndexOrThrow(_c, "interview_id");

            // getCount sizes the list up front so that it does not have to grow while rows are
            // added.
            final List<CounterInterview> _result  = new ArrayList<CounterInterview>(_c.getCount());

            while(_c.moveToNext()) {

                final CounterInterview _item;

                _item = new com.talrora.dal.entities.CounterInterview();

                // id and interview_id are checked for NULL and mapped to null, while counter_id is
                // read straight into a long.
                if(_c.isNull(_cursorIndexOfId)) {

                    _item.setId(null);

                } else {

                    _item.setId(_c.getLong(_cursorIndexOfId));

                }

                _item.setCounterId(_c.getLong(_cursorIndexOfCounterId));

                if(_c.isNull(_cursorIndexOfInterviewId)) {

                    _item.setInterviewId(null);

                } else {

                    _item.setInterviewId(_c.getString(_cursorIndexOfInterviewId));
                }

                _result.add(_item);
            }

            return _result;

        } finally {

            _c.close();

            stmt.release();
        }
    }

    @Override
    public void incrementCounters(String interviewId) {
        // Runs the superclass logic inside one transaction, so all the writes it makes commit
        // together or roll back together if it throws.
        db.beginTransaction();
        try {
            super.incrementCounters(interviewId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(CounterInterview interview) {

        this.db.assertNotSuspendingTransaction();

        db.beginTransaction();

        try {

            // This goes through the UPDATE adapter. A row that does not exist yet is left
            // untouched, and an existing one is updated by its id.
            this.updateAdapter.handle(interview);

            db.setTransactionSuccessful();

        } finally {

            db.endTransaction();
        }
    }
}
