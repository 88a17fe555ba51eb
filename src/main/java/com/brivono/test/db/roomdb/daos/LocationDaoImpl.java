/*
 * Stores and reads saved places for AppDatabase_Impl, which creates it once per database. The
 * insertion adapter and the delete statement are built once in the constructor and reused by every
 * call. Each write opens its own transaction, so a failure rolls back everything that call wrote.
 * The one read maps every row to a SlimLocation.
 */
package com.brivono.test.db.roomdb.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.tracking.SlimLocation;

/**
 * Room data access for the SlimLocation table, written in the shape of Room's generated code.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationDaoImpl implements LocationDao {
  private final RoomDatabase __db;

  // Shared by insertLocation, insertMultipleLocations and updateLocations, so all three use the
  // same INSERT OR REPLACE statement.
  private final EntityInsertionAdapter<SlimLocation> __insertionAdapterOfSlimLocation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLocation;

  public LocationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSlimLocation = new EntityInsertionAdapter<SlimLocation>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row whose locationId is already stored is deleted and written anew
        // instead of raising a constraint error.
        return "INSERT OR REPLACE INTO `SlimLocation` (`locationId`,`latitude`,`longitude`,`address`,`name`,`description`,`type`,`timestamp`,`customMarkerColor`,`category`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SlimLocation value) {
        // locationId is bound as given, so the caller's id decides which row is written or
        // replaced.
        stmt.bindLong(1, value.getLocationId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindString(4, value.getAddress());
        stmt.bindString(5, value.getName());
        stmt.bindString(6, value.getDescription());
        stmt.bindLong(7, value.getType());
        stmt.bindLong(8, value.getTimestamp());
        stmt.bindLong(9, value.getCustomMarkerColor());
        // category is the one nullable column, so a null value must go through bindNull.
        if (value.getCategory() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCategory());
        }
      }
    };
    this.__preparedStmtOfDeleteLocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deleting an id that is not stored changes no rows and raises no error.
        return "DELETE from SlimLocation WHERE locationId = ?";
      }
    };
  }

  @Override
  public long insertLocation(final SlimLocation location) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // For this table the returned row id equals locationId, because an INTEGER PRIMARY KEY
      // column is SQLite's rowid.
      long _result = __insertionAdapterOfSlimLocation.insertAndReturnId(location);
      // Without this call endTransaction rolls the insert back, so an exception from the adapter
      // leaves the table unchanged.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMultipleLocations(final List<SlimLocation> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go through one transaction: if the third of five places fails, the first two are
      // rolled back too.
      __insertionAdapterOfSlimLocation.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLocations(final List<SlimLocation> locations) {
    // Works as an update because of OR REPLACE: given places with ids 3 and 7 where only 3 is
    // stored, row 3 is replaced and row 7 is added.
    insertMultipleLocations(locations);
  }

  @Override
  public void deleteLocation(final long locationId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and given back in the outer finally, so
    // it returns for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocation.acquire();
    _stmt.bindLong(1, locationId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteLocation.release(_stmt);
    }
  }

  @Override
  public List<SlimLocation> getAllLocationsSync() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SlimLocation", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the column is missing from the result, so a table without one of
      // these columns fails before any row is read.
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfCustomMarkerColor = CursorUtil.getColumnIndexOrThrow(_cursor, "customMarkerColor");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      // Sized by the row count; an empty table gives an empty list, not null.
      final List<SlimLocation> _result = new ArrayList<SlimLocation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new SlimLocation(
            _cursor.getLong(_cursorIndexOfLocationId),
            _cursor.getDouble(_cursorIndexOfLatitude),
            _cursor.getDouble(_cursorIndexOfLongitude),
            _cursor.getString(_cursorIndexOfAddress),
            _cursor.getString(_cursorIndexOfName),
            _cursor.getString(_cursorIndexOfDescription),
            _cursor.getInt(_cursorIndexOfType),
            _cursor.getLong(_cursorIndexOfTimestamp),
            _cursor.getInt(_cursorIndexOfCustomMarkerColor),
            _cursor.isNull(_cursorIndexOfCategory) ? null : _cursor.getString(_cursorIndexOfCategory)));
      }
      // Only category is checked for NULL; the schema declares the other text columns NOT NULL.
      return _result;
    } finally {
      // The cursor is closed and the query object released even when a row fails to map.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed; AppDatabase_Impl registers this empty list for LocationDao.
    return Collections.emptyList();
  }
}
