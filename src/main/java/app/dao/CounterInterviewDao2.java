package app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.talrora.dal.entities.CounterInterview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-backed access to the counterinterview table. Every write below runs in its own transaction,
 * and the reads run outside one.
 */
public final class CounterInterviewDao2 extends CounterInterviewDao {
    private final RoomDatabase db;

    private final g1.j_2<CounterInterview> insertionAdapter;

    private final g1.i_2<CounterInterview> deletionAdapter;

    private final g1.o_2 deleteByInterviewIdStatement;

    private final g1.o_2 deleteByCounterIdStatement;

    private final g1.o_2 deleteAllStatement;

    public CounterInterviewDao2(RoomDatabase __db) {

        this.db = __db;

        // Slots 1 to 3 follow the column order of the INSERT below. A column added there needs a
        // slot here at the same position.
        this.insertionAdapter = new g1.j_2<CounterInterview>(__db) {
            @Override
            public void g(j1.f_2 statement, CounterInterview entity) {
                if (entity.getId() == null) {
                    statement.e0(1);
                } else {
                    statement.M(1, entity.getId());
                }

                statement.M(2, entity.getCounterId());

                if (entity.getInterviewId() == null) {
                    statement.e0(3);
                } else {
                    statement.t(3, entity.getInterviewId());
                }

            }

            @Override
            public String d() {
                // With OR REPLACE, a row whose key collides with an existing row deletes that row
                // and takes its place instead of failing.
                return "INSERT OR REPLACE INTO `counterinterview` (`id`,`counter_id`,`interview_id`) VALUES (?,?,?)";
            }
        };

        this.deletionAdapter = new g1.i_2<CounterInterview>(__db) {
            @Override
            public void g(j1.f_2 statement, CounterInterview entity) {
                if (entity.getId() == null) {
                    statement.e0(1);
                } else {
                    statement.M(1, entity.getId());
                }

            }

            @Override
            public String d() {
                return "DELETE FROM `counterinterview` WHERE `id` = ?";
            }
        };

        this.deleteByInterviewIdStatement = new g1.o_2(__db) {
            @Override
            public String d() {
                final String query = "DELETE FROM counterinterview WHERE interview_id = ?";

                return query;
            }
        };

        this.deleteByCounterIdStatement = new g1.o_2(__db) {
            @Override
            public String d() {
                final String query = "DELETE FROM counterinterview WHERE counter_id = ?";

                return query;
            }
        };

        this.deleteAllStatement = new g1.o_2(__db) {
            @Override
            public String d() {
                final String query = "DELETE FROM counterinterview;";

                return query;
            }
        };

    }

    /**
     * No column in this table needs a type converter, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {

        return Collections.emptyList();
    }

    @Override
    public void clearAll() {

        // Blocking calls must not run inside a Room suspending transaction. This check throws
        // before any statement is prepared.
        this.db.assertNotSuspendingTransaction();

        final j1.f_2 _stmt = this.deleteAllStatement.a();
        {
            // The finally block always ends the transaction. It commits only if
            // setTransactionSuccessful was reached, so a failing delete leaves the table as it
            // was.
            db.beginTransaction();

            try {

                _stmt.y();

                db.setTransactionSuccessful();

            } finally {

                db.endTransaction();

                this.deleteAllStatement.f(_stmt);

            }

        }
    }

    @Override
    public int countByInterview(long counterId) {

        // Counts the rows that carry the given counter_id.
        final String sql  = "SELECT COUNT(*) FROM counterinterview WHERE counter_id = ?";

        final g1.n_2 stmt  = g1.n_2.c(sql, 1);

        stmt.M(1, counterId);

        this.db.assertNotSuspendingTransaction();

        final Cursor _c  = i1.c_2.b(this.db, stmt, false, null);

        try {

            int _result;

            // COUNT(*) always yields exactly one row, so the zero branch only guards against an
            // unexpected empty cursor.
            if(_c.moveToFirst()) {

                _result = _c.getInt(0);

            } else {

                _result = 0;

            }

            return _result;

        } finally {

            _c.close();

            stmt.f();
        }
    }

    @Override
    public void insert(CounterInterview interview) {

        this.db.assertNotSuspendingTransaction();

        db.beginTransaction();

        try {

            this.deletionAdapter.h(interview);

            db.setTransactionSuccessful();

        } finally {

            db.endTransaction();
        }
    }

    @Override
    public void deleteByInterview(long counterId) {

        this.db.assertNotSuspendingTransaction();

        // Removes every row with the given counter_id, in one transaction.
        final j1.f_2 _stmt = this.deleteByCounterIdStatement.a();

        _stmt.M(1, counterId);

        {
            db.beginTransaction();

            try {

                _stmt.y();

                db.setTransactionSuccessful();

            } finally {

                db.endTransaction();

                this.deleteByCounterIdStatement.f(_stmt);

            }

        }
    }

    @Override
    public void deleteById(String interviewId) {

        this.db.assertNotSuspendingTransaction();

        final j1.f_2 _stmt = this.deleteByInterviewIdStatement.a();

        // In SQL, interview_id = NULL is never true, so a null id deletes nothing.
        if(interviewId == null) {

            _stmt.e0(1);

        } else {

            _stmt.t(1, interviewId);

        }

        {
            db.beginTransaction();

            try {

                _stmt.y();

                db.setTransactionSuccessful();

            } finally {

                db.endTransaction();

                this.deleteByInterviewIdStatement.f(_stmt);

            }

        }
    }

    @Override
    public List<CounterInterview> getByInterviewId(String interviewId) {

        final String sql  = "SELECT * FROM counterinterview WHERE interview_id = ?";

        final g1.n_2 stmt  = g1.n_2.c(sql, 1);

        // A null id never matches in SQL, so the result is then an empty list.
        if(interviewId == null) {

            stmt.e0(1);

        } else {

            stmt.t(1, interviewId);

        }

        this.db.assertNotSuspendingTransaction();

        final Cursor _c  = i1.c_2.b(this.db, stmt, false, null);

        try {

            final int _cursorIndexOfId  = i1.b_2.e(_c, "id");

            final int _cursorIndexOfCounterId  = i1.b_2.e(_c, "counter_id");

            final int _cursorIndexOfInterviewId  = i1.b_2.e(_c, "interview_id");

            // The list is sized from the cursor's row count. No matching rows gives an empty list,
            // never null.
            final List<CounterInterview> _result  = new ArrayList<CounterInterview>(_c.getCount());

            while(_c.moveToNext()) {

                final CounterInterview _item;

                _item = new com.talrora.dal.entities.CounterInterview();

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

            stmt.f();
        }
    }

    @Override
    public void incrementCounters(String interviewId) {
        // The base method's writes commit together or not at all. Transactions it opens itself
        // nest inside this one, so the outer endTransaction decides. Unlike the other writes here,
        // no suspending-transaction check runs first.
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

            // This goes through the INSERT OR REPLACE adapter. A row that does not exist yet is
            // created, and an existing one is replaced whole.
            this.insertionAdapter.i(interview);

            db.setTransactionSuccessful();

        } finally {

            db.endTransaction();
        }
    }
}
