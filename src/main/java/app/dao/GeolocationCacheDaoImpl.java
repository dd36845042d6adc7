/*
 * Keeps a lookup table that maps a pair of string coordinates, latitude and longitude, to an
 * address. save writes a row through an INSERT OR REPLACE adapter inside a transaction.
 * getByLocation reads back the first row whose two coordinates both match. clearAll empties the
 * table through a shared statement that is acquired before each use and released afterwards. Every
 * method that runs SQL first checks that it is not being called from a suspending transaction.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talrora.dal.entities.GeolocationCache;

import java.util.Collections;
import java.util.List;

public final class GeolocationCacheDaoImpl extends GeolocationCacheDao {
    private final RoomDatabase db;

    /**
     * Binds latitude, longitude, address and id in that order, matching the column list, so id
     * comes last here. Any null field is bound as SQL NULL.
     */
    private final EntityInsertionAdapter<GeolocationCache> insertionAdapter;

    /**
     * Compiled once and reused. clearAll acquires it and must release it in finally, even when the
     * delete fails.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public GeolocationCacheDaoImpl(RoomDatabase __db) {

        this.db = __db;

        this.insertionAdapter = new EntityInsertionAdapter<GeolocationCache>(__db) {

            @Override
            public void bind(SupportSQLiteStatement statement, GeolocationCache entity) {

                if(entity.getLatitude() == null) {

                    statement.bindNull(1);

                } else {

                    statement.bindString(1, entity.getLatitude());

                }

                if(entity.getLongitude() == null) {

                    statement.bindNull(2);

                } else {

                    statement.bindString(2, entity.getLongitude());

                }

                if(entity.getAddress() == null) {

                    statement.bindNull(3);

                } else {

                    statement.bindString(3, entity.getAddress());

                }

                if(entity.getId() == null) {

                    statement.bindNull(4);

                } else {

                    statement.bindLong(4, entity.getId());

                }

            }

            @Override
            public String createQuery() {

                return "INSERT OR REPLACE INTO `geolocationcache` (`latitude`,`longitude`,`address`,`id`) VALUES (?,?,?,?)";
            }
        };

        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query  = "DELETE FROM geolocationcache;";

                return query;
            }
        };

    }

    /**
     * No type converters are needed because the columns are strings and a long.
     */
    public static List<Class<?>> getRequiredConverters() {

        return Collections.emptyList();
    }

    @Override
    public void clearAll() {

        this.db.assertNotSuspendingTransaction();

        final SupportSQLiteStatement _stmt  = this.deleteAllStatement.acquire();

        {
            // The delete commits only if executeUpdateDelete returns normally. Otherwise
            // endTransaction rolls it back.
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
    public GeolocationCache getByLocation(String latitude, String longitude) {

        // Both coordinates must equal the stored values. A null argument is bound as NULL, and a
        // comparison with NULL is never true, so a null coordinate always yields a null result.
        final String sql  = "SELECT * FROM geolocationcache WHERE latitude = ? AND longitude = ?";

        final RoomSQLiteQuery stmt  = RoomSQLiteQuery.acquire(sql, 2);

        if(latitude == null) {

            stmt.bindNull(1);

        } else {

            stmt.bindString(1, latitude);

        }

        if(longitude == null) {

            stmt.bindNull(2);

        } else {

            stmt.bindString(2, longitude);

        }

        this.db.assertNotSuspendingTransaction();

        final Cursor _c  = DBUtil.query(this.db, stmt, false, null);

        try {

            final int _cursorIndexOfLatitude  = CursorUtil.getColumnIndexOrThrow(_c, "latitude");

            final int _cursorIndexOfLongitude  = CursorUtil.getColumnIndexOrThrow(_c, "longitude");

            final int _cursorIndexOfAddress  = CursorUtil.getColumnIndexOrThrow(_c, "address");

            final int _cursorIndexOfId  = CursorUtil.getColumnIndexOrThrow(_c, "id");

            final GeolocationCache _result;

            // Only the first matching row is read. If several rows share the coordinates, the rest
            // are ignored.
            if(_c.moveToFirst()) {

                final String _tmpLatitude;

                if(_c.isNull(_cursorIndexOfLatitude)) {

                    _tmpLatitude = null;

                } else {

                    _tmpLatitude = _c.getString(_cursorIndexOfLatitude);
                }

                final String _tmpLongitude;

                if(_c.isNull(_cursorIndexOfLongitude)) {

                    _tmpLongitude = null;

                } else {

                    _tmpLongitude = _c.getString(_cursorIndexOfLongitude);
                }

                final String _tmpAddress;

                if(_c.isNull(_cursorIndexOfAddress)) {

                    _tmpAddress = null;

                } else {

                    _tmpAddress = _c.getString(_cursorIndexOfAddress);
                }

                // The constructor takes the three data fields. The id is set afterwards because it
                // is not one of the constructor's arguments.
                _result = new GeolocationCache(_tmpLatitude, _tmpLongitude, _tmpAddress);

                if(_c.isNull(_cursorIndexOfId)) {

                    _result.setId(null);

                } else {

                    _result.setId(_c.getLong(_cursorIndexOfId));
                }


            } else {

                // null is returned when no row matches both coordinates.
                _result = null;
            }

            return _result;

        } finally {

            _c.close();

            stmt.release();
        }
    }

    @Override
    public void save(GeolocationCache cache) {

        this.db.assertNotSuspendingTransaction();

        db.beginTransaction();

        try {

            // A row that clashes on a key is replaced, so saving the same entry again overwrites
            // it instead of failing.
            this.insertionAdapter.insert(cache);

            db.setTransactionSuccessful();

        } finally {

            db.endTransaction();
        }
    }
}
