/*
 * Stores and reads location tracks (rows of location_tracks mapped to TrackItem) and their points
 * (rows of track_points mapped to TrackPoint) through one RoomDatabase. Every write goes through a
 * statement object built once in the constructor and runs between beginTransaction and
 * endTransaction, so an exception leaves the tables unchanged. Every read builds a
 * RoomSQLiteQuery, runs it with DBUtil.query and copies each cursor row into entities; the
 * LiveData and Flow variants rerun that same read whenever a listed table changes and release the
 * query only in finalize. Reads that pair tracks with points first collect the track ids from the
 * cursor, then load all matching points with one IN query through the private fetch helper, then
 * rewind the cursor and build the results.
 */
package com.brivono.test.db.roomdb.daos;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.media.app.CFG.ErrorStrings;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivono.test.util.strings.StringConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

import org.greenrobot.eventbus.android.BEvE.sZkdGDBAVyLKOk;

import app.prefs.Constants2Kt;

import app.tracking.TrackItem;
import app.tracking.TrackPoint;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackDaoImpl implements TrackDao {
  // The database every statement and query here runs against; the adapters below are bound to it
  // and take their compiled statements from it.
  private final RoomDatabase __db;

  // Inserts whole TrackItem rows. Because the statement is INSERT OR REPLACE, a row that conflicts
  // with an existing one, such as a reused trackId, replaces it instead of failing.
  private final EntityInsertionAdapter<TrackItem> __insertionAdapterOfTrackItem;

  // Inserts whole TrackPoint rows with the same replace-on-conflict rule as the track adapter.
  private final EntityInsertionAdapter<TrackPoint> __insertionAdapterOfTrackPoint;

  // Deletes a track row by matching only its trackId; the other fields of the passed item play no
  // part.
  private final EntityDeletionOrUpdateAdapter<TrackItem> __deletionAdapterOfTrackItem;

  // Rewrites every column of an existing track row, found by its trackId.
  private final EntityDeletionOrUpdateAdapter<TrackItem> __updateAdapterOfTrackItem;

  // A single UPDATE of the state column that is compiled once and reused by updateTrackState
  // through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateTrackState;

  // Builds all writing statements up front; each adapter's bind method must fill its placeholders
  // in the same order as the column list in its createQuery text.
  public TrackDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackItem = new EntityInsertionAdapter<TrackItem>(__db) {
      @Override
      public String createQuery() {
        // Nine placeholders, one per column in the listed order; bind below must fill indexes 1 to
        // 9 in exactly this order.
        return "INSERT OR REPLACE INTO `location_tracks` (`createTime`,`name`,`path`,`distance`,`state`,`date`,`lastUpdate`,`trackId`,`pausedTime`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackItem value) {
        stmt.bindLong(1, value.getCreateTime());
        // bindString on the framework statement rejects null, so name, path and date must be
        // non-null when a track is written.
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getPath());
        stmt.bindDouble(4, value.getDistance());
        stmt.bindLong(5, value.getState());
        stmt.bindString(6, value.getDate());
        stmt.bindLong(7, value.getLastUpdate());
        // The caller's trackId is written as given, so together with OR REPLACE, inserting an item
        // whose id already exists overwrites that row.
        stmt.bindLong(8, value.getTrackId());
        stmt.bindLong(9, value.getPausedTime());
      }
    };
    this.__insertionAdapterOfTrackPoint = new EntityInsertionAdapter<TrackPoint>(__db) {
      @Override
      public String createQuery() {
        // Five placeholders in the order lat, lng, timestamp, trackId, id; bind below follows the
        // same order.
        return "INSERT OR REPLACE INTO `track_points` (`lat`,`lng`,`timestamp`,`trackId`,`id`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackPoint value) {
        stmt.bindDouble(1, value.getLat());
        stmt.bindDouble(2, value.getLng());
        stmt.bindLong(3, value.getTimestamp());
        // This trackId is what the relation queries later match on to attach the point to its
        // track.
        stmt.bindLong(4, value.getTrackId());
        stmt.bindLong(5, value.getId());
      }
    };
    this.__deletionAdapterOfTrackItem = new EntityDeletionOrUpdateAdapter<TrackItem>(__db) {
      @Override
      public String createQuery() {
        // Only one placeholder: a track with trackId 7 deletes the row whose trackId is 7,
        // whatever its name or state.
        return "DELETE FROM `location_tracks` WHERE `trackId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackItem value) {
        // No matching row is not an error; the statement simply affects zero rows.
        stmt.bindLong(1, value.getTrackId());
      }
    };
    this.__updateAdapterOfTrackItem = new EntityDeletionOrUpdateAdapter<TrackItem>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw, so the surrounding transaction in
        // updateTrackState's sibling updateTrack is never marked successful and is rolled back.
        return "UPDATE OR ABORT `location_tracks` SET `createTime` = ?,`name` = ?,`path` = ?,`distance` = ?,`state` = ?,`date` = ?,`lastUpdate` = ?,`trackId` = ?,`pausedTime` = ? WHERE `trackId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackItem value) {
        stmt.bindLong(1, value.getCreateTime());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getPath());
        stmt.bindDouble(4, value.getDistance());
        stmt.bindLong(5, value.getState());
        stmt.bindString(6, value.getDate());
        stmt.bindLong(7, value.getLastUpdate());
        // Index 8 sets trackId in the SET list to the same value used in the WHERE at index 10, so
        // the row keeps its key.
        stmt.bindLong(8, value.getTrackId());
        stmt.bindLong(9, value.getPausedTime());
        // The tenth placeholder is the WHERE key; an item with trackId 7 rewrites the row whose
        // trackId is already 7, and no row changes if none has it.
        stmt.bindLong(10, value.getTrackId());
      }
    };
    // Holds a reusable compiled statement; callers must pair each acquire with a release so the
    // statement can be handed out again.
    this.__preparedStmtOfUpdateTrackState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Two placeholders: the first takes the new state, the second the track id.
        final String _query = "UPDATE location_tracks SET state = ? WHERE trackId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertTrack(final TrackItem track) {
    // Checks that the caller is not inside a suspending transaction before blocking work starts;
    // the same guard opens every write and synchronous read here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTrackItem.insertAndReturnId(track);
      // Marked successful only after the insert returns; if it throws, the finally block ends the
      // transaction unmarked and it is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertTracks(final List<TrackItem> tracks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrackItem.insert(tracks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPoint(final TrackPoint point) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrackPoint.insert(point);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPoints(final List<TrackPoint> points) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrackPoint.insert(points);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTrack(final TrackItem track) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTrackItem.handle(track);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTrack(final TrackItem track) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTrackItem.handle(track);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTrackState(final long trackId, final int state) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken from its pool here and handed back in the outer finally, even
    // when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTrackState.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, state);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, trackId);
    // The transaction sits inside the release block so the statement is returned after the
    // transaction has been ended, on success or failure.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateTrackState.release(_stmt);
    }
  }

  @Override
  public LiveData<List<TrackItem>> getAllTracks() {
    final String _sql = "SELECT * FROM location_tracks";
    // The query has no arguments; it is kept for the life of the LiveData and reused on every
    // rerun.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument runs each recompute outside a transaction, since only one table is read.
    return __db.getInvalidationTracker().createLiveData(new String[]{"location_tracks"}, false, new Callable<List<TrackItem>>() {
      @Override
      public List<TrackItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the order of SELECT * does not matter; a missing column
          // makes getColumnIndexOrThrow throw.
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
          final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
          // The list is sized from the row count; no rows yields an empty list, never null.
          final List<TrackItem> _result = new ArrayList<TrackItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TrackItem _item;
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final double _tmpDistance;
            _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final long _tmpLastUpdate;
            _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
            // The constructor takes seven fields; trackId and pausedTime are not among them and
            // are filled by setters just below.
            _item = new TrackItem(_tmpCreateTime,_tmpName,_tmpPath,_tmpDistance,_tmpState,_tmpDate,_tmpLastUpdate);
            final long _tmpTrackId;
            _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
            _item.setTrackId(_tmpTrackId);
            final long _tmpPausedTime;
            _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
            _item.setPausedTime(_tmpPausedTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the query stays open because the next invalidation
          // reuses it.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<TrackItem> getAllTracksSync() {
    final String _sql = "SELECT * FROM location_tracks";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
      final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
      // An empty table gives an empty list.
      final List<TrackItem> _result = new ArrayList<TrackItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TrackItem _item;
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final long _tmpLastUpdate;
        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
        _item = new TrackItem(_tmpCreateTime,_tmpName,_tmpPath,_tmpDistance,_tmpState,_tmpDate,_tmpLastUpdate);
        final long _tmpTrackId;
        _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
        _item.setTrackId(_tmpTrackId);
        final long _tmpPausedTime;
        _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
        _item.setPausedTime(_tmpPausedTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Here the query is used only once, so it is released right after the cursor is closed.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<TrackItem> getTrackById(final long trackId) {
    final String _sql = "SELECT * FROM location_tracks WHERE trackId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound before the LiveData is built, so a later change of the caller's variable has
    // no effect on this LiveData.
    _statement.bindLong(_argIndex, trackId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"location_tracks"}, false, new Callable<TrackItem>() {
      @Override
      public TrackItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
          final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
          final TrackItem _result;
          // Only the first row is read even if more rows match the id.
          if (_cursor.moveToFirst()) {
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final double _tmpDistance;
            _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final long _tmpLastUpdate;
            _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
            _result = new TrackItem(_tmpCreateTime,_tmpName,_tmpPath,_tmpDistance,_tmpState,_tmpDate,_tmpLastUpdate);
            final long _tmpTrackId;
            _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
            _result.setTrackId(_tmpTrackId);
            final long _tmpPausedTime;
            _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
            _result.setPausedTime(_tmpPausedTime);
          } else {
            // A missing or deleted track produces null, so observers must handle a null value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<TrackItem> getTrackByIdFlow(final long trackId) {
    final String _sql = "SELECT * FROM location_tracks WHERE trackId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    // The false argument means each emission is computed outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"location_tracks"}, new Callable<TrackItem>() {
      @Override
      public TrackItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
          final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
          final TrackItem _result;
          if (_cursor.moveToFirst()) {
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final double _tmpDistance;
            _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final long _tmpLastUpdate;
            _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
            _result = new TrackItem(_tmpCreateTime,_tmpName,_tmpPath,_tmpDistance,_tmpState,_tmpDate,_tmpLastUpdate);
            final long _tmpTrackId;
            _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
            _result.setTrackId(_tmpTrackId);
            final long _tmpPausedTime;
            _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
            _result.setPausedTime(_tmpPausedTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public TrackItem getRunningTrackSync() {
    // Returns the single track that is running (2) or paused (-1) and whose lastUpdate is highest.
    // When no track has one of those states, the result is null.
    final String _sql = "SELECT * FROM location_tracks WHERE state IN (2, -1) ORDER BY lastUpdate DESC LIMIT 1";
    // The query has no placeholders, so the argument count is zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This blocking read must not run inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // The path column is looked up by the name held in ErrorStrings.PATH_KEY. That value must
      // name a column of the result, or getColumnIndexOrThrow throws.
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, ErrorStrings.PATH_KEY);
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
      final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
      final TrackItem _result;
      // The ORDER BY and LIMIT 1 make this first row the newest running or paused track.
      if (_cursor.moveToFirst()) {
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final double _tmpDistance;
        _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final long _tmpLastUpdate;
        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
        _result = new TrackItem(_tmpCreateTime,_tmpName,_tmpPath,_tmpDistance,_tmpState,_tmpDate,_tmpLastUpdate);
        final long _tmpTrackId;
        _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
        _result.setTrackId(_tmpTrackId);
        final long _tmpPausedTime;
        _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
        _result.setPausedTime(_tmpPausedTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the single-use query is released.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<TrackWithPoints>> getTracksWithPoints() {
    final String _sql = "SELECT * FROM location_tracks";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The true argument makes each recompute run in a transaction, matching the explicit
    // beginTransaction in call.
    return __db.getInvalidationTracker().createLiveData(new String[]{"track_points","location_tracks"}, true, new Callable<List<TrackWithPoints>>() {
      @Override
      public List<TrackWithPoints> call() throws Exception {
        // The track query and the point query run in one transaction so a write between them
        // cannot pair a track with points from a different moment.
        __db.beginTransaction();
        try {
          // The cursor is walked twice, once to collect ids and once to build results, so it must
          // support moving back to the start.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
            // Map from trackId to the list that will hold that track's points; each key gets one
            // empty list even if the id appears on several rows.
            final LongSparseArray<ArrayList<TrackPoint>> _collectionPoints = new LongSparseArray<ArrayList<TrackPoint>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfTrackId);
              if (!_collectionPoints.containsKey(_tmpKey)) {
                _collectionPoints.put(_tmpKey, new ArrayList<TrackPoint>());
              }
            }
            // Rewinds to before the first row so the next moveToNext starts again at row 0;
            // without it the second loop would see no rows.
            _cursor.moveToPosition(-1);
            // Fills each list in the map with its track's points; keys with no points keep an
            // empty list.
            __fetchRelationshiptrackPointsAscomLocationTestDbRoomdbEntitiesTrackPoint(_collectionPoints);
            final List<TrackWithPoints> _result = new ArrayList<TrackWithPoints>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final TrackWithPoints _item;
              final TrackItem _tmpTrack;
              final long _tmpCreateTime;
              _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final String _tmpPath;
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
              final double _tmpDistance;
              _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
              final int _tmpState;
              _tmpState = _cursor.getInt(_cursorIndexOfState);
              final String _tmpDate;
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
              final long _tmpLastUpdate;
              _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
              _tmpTrack = new TrackItem(_tmpCreateTime,_tmpName,_tmpPath,_tmpDistance,_tmpState,_tmpDate,_tmpLastUpdate);
              final long _tmpTrackId;
              _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
              _tmpTrack.setTrackId(_tmpTrackId);
              final long _tmpPausedTime;
              _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
              _tmpTrack.setPausedTime(_tmpPausedTime);
              final ArrayList<TrackPoint> _tmpPointsCollection;
              final long _tmpKey_1;
              // The same trackId is read again to find this row's list in the map filled above.
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfTrackId);
              // Always finds a list, because the first pass put an entry for every trackId in the
              // cursor; for example a track with no points gets an empty list, not null.
              _tmpPointsCollection = _collectionPoints.get(_tmpKey_1);
              _item = new TrackWithPoints();
              _item.track = _tmpTrack;
              _item.setTrackPoints(_tmpPointsCollection);
              _result.add(_item);
            }
            // A read-only transaction is still marked successful so endTransaction ends it
            // normally instead of rolling back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<TrackPoint>> getPointsForTrack(final long trackId) {
    final String _sql = "SELECT * FROM track_points WHERE trackId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"track_points"}, new Callable<List<TrackPoint>>() {
      @Override
      public List<TrackPoint> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
          // The id column is looked up through the name held in sZkdGDBAVyLKOk.EDwIeNhAUneqCiM;
          // that name must be a column of the result or the lookup throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, sZkdGDBAVyLKOk.EDwIeNhAUneqCiM);
          final List<TrackPoint> _result = new ArrayList<TrackPoint>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TrackPoint _item;
            final double _tmpLat;
            _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
            final double _tmpLng;
            _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final long _tmpTrackId;
            _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
            // The id is not a constructor argument and is set afterwards from its own column.
            _item = new TrackPoint(_tmpLat,_tmpLng,_tmpTimestamp,_tmpTrackId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          // A track with no points gives an empty list.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<TrackPoint> getPointsForTrackSync(final long trackId) {
    final String _sql = "SELECT * FROM track_points WHERE trackId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
      // Unlike the Flow version, this one looks up the id column by a literal name.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<TrackPoint> _result = new ArrayList<TrackPoint>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TrackPoint _item;
        final double _tmpLat;
        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
        final double _tmpLng;
        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final long _tmpTrackId;
        _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
        _item = new TrackPoint(_tmpLat,_tmpLng,_tmpTimestamp,_tmpTrackId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<TrackWithPoints> getTrackWithPoints(final long trackId) {
    final String _sql = "SELECT * FROM location_tracks WHERE trackId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    // The Flow re-emits when track_points or the table named by StringConstants.LOCATION_TRACKS_KEY is
    // invalidated.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"track_points",StringConstants.LOCATION_TRACKS_KEY}, new Callable<TrackWithPoints>() {
      @Override
      public TrackWithPoints call() throws Exception {
        // This callable opens no transaction of its own, so the track query and the point query
        // below run separately.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
          final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
          // Only one track id can match, so this map holds at most one key for a single-row
          // result; it holds none when the track is missing.
          final LongSparseArray<ArrayList<TrackPoint>> _collectionPoints = new LongSparseArray<ArrayList<TrackPoint>>();
          while (_cursor.moveToNext()) {
            final long _tmpKey;
            _tmpKey = _cursor.getLong(_cursorIndexOfTrackId);
            if (!_collectionPoints.containsKey(_tmpKey)) {
              _collectionPoints.put(_tmpKey, new ArrayList<TrackPoint>());
            }
          }
          // Rewinds before the first row so moveToFirst below reads the track again after the id
          // pass.
          _cursor.moveToPosition(-1);
          __fetchRelationshiptrackPointsAscomLocationTestDbRoomdbEntitiesTrackPoint(_collectionPoints);
          final TrackWithPoints _result;
          // Only the first matching row becomes the result.
          if (_cursor.moveToFirst()) {
            final TrackItem _tmpTrack;
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final double _tmpDistance;
            _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final long _tmpLastUpdate;
            _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
            _tmpTrack = new TrackItem(_tmpCreateTime,_tmpName,_tmpPath,_tmpDistance,_tmpState,_tmpDate,_tmpLastUpdate);
            final long _tmpTrackId;
            _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
            _tmpTrack.setTrackId(_tmpTrackId);
            final long _tmpPausedTime;
            _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
            _tmpTrack.setPausedTime(_tmpPausedTime);
            final ArrayList<TrackPoint> _tmpPointsCollection;
            final long _tmpKey_1;
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfTrackId);
            // The list comes from the map filled above; it is empty when the track has no points.
            _tmpPointsCollection = _collectionPoints.get(_tmpKey_1);
            _result = new TrackWithPoints();
            _result.track = _tmpTrack;
            _result.setTrackPoints(_tmpPointsCollection);
          } else {
            // A missing track yields null; no point lookup is needed because the map was empty.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<TrackWithPoints>> getAllTracksWithLocations() {
    final String _sql = "SELECT * FROM location_tracks WHERE distance > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The true argument runs each emission in a transaction, and the watched tables cover both
    // tracks and points.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"track_points","location_tracks"}, new Callable<List<TrackWithPoints>>() {
      @Override
      public List<TrackWithPoints> call() throws Exception {
        // Reads tracks and points inside one transaction so they come from the same state of the
        // database.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
            final LongSparseArray<ArrayList<TrackPoint>> _collectionPoints = new LongSparseArray<ArrayList<TrackPoint>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfTrackId);
              if (!_collectionPoints.containsKey(_tmpKey)) {
                _collectionPoints.put(_tmpKey, new ArrayList<TrackPoint>());
              }
            }
            // Rewinds so the building loop below starts again from the first row.
            _cursor.moveToPosition(-1);
            __fetchRelationshiptrackPointsAscomLocationTestDbRoomdbEntitiesTrackPoint(_collectionPoints);
            final List<TrackWithPoints> _result = new ArrayList<TrackWithPoints>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final TrackWithPoints _item;
              final TrackItem _tmpTrack;
              final long _tmpCreateTime;
              _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final String _tmpPath;
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
              final double _tmpDistance;
              _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
              final int _tmpState;
              _tmpState = _cursor.getInt(_cursorIndexOfState);
              final String _tmpDate;
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
              final long _tmpLastUpdate;
              _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
              _tmpTrack = new TrackItem(_tmpCreateTime,_tmpName,_tmpPath,_tmpDistance,_tmpState,_tmpDate,_tmpLastUpdate);
              final long _tmpTrackId;
              _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
              _tmpTrack.setTrackId(_tmpTrackId);
              final long _tmpPausedTime;
              _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
              _tmpTrack.setPausedTime(_tmpPausedTime);
              final ArrayList<TrackPoint> _tmpPointsCollection;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfTrackId);
              _tmpPointsCollection = _collectionPoints.get(_tmpKey_1);
              _item = new TrackWithPoints();
              _item.track = _tmpTrack;
              _item.setTrackPoints(_tmpPointsCollection);
              _result.add(_item);
            }
            // Marked successful so endTransaction commits instead of rolling back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<TrackWithPoints> getAllTracksWithLocationsSync() {
    final String _sql = "SELECT * FROM location_tracks WHERE distance > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Must not be called inside a suspending transaction, since it opens its own blocking one
    // next.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
        final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
        final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
        final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
        final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
        final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
        final LongSparseArray<ArrayList<TrackPoint>> _collectionPoints = new LongSparseArray<ArrayList<TrackPoint>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfTrackId);
          if (!_collectionPoints.containsKey(_tmpKey)) {
            _collectionPoints.put(_tmpKey, new ArrayList<TrackPoint>());
          }
        }
        _cursor.moveToPosition(-1);
        // Points for every collected track id are loaded here, within the same transaction as the
        // track query.
        __fetchRelationshiptrackPointsAscomLocationTestDbRoomdbEntitiesTrackPoint(_collectionPoints);
        final List<TrackWithPoints> _result = new ArrayList<TrackWithPoints>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final TrackWithPoints _item;
          final TrackItem _tmpTrack;
          final long _tmpCreateTime;
          _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          final String _tmpPath;
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
          final double _tmpDistance;
          _tmpDistance = _cursor.getDouble(_cursorIndexOfDistance);
          final int _tmpState;
          _tmpState = _cursor.getInt(_cursorIndexOfState);
          final String _tmpDate;
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
          final long _tmpLastUpdate;
          _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
          _tmpTrack = new TrackItem(_tmpCreateTime,_tmpName,_tmpPath,_tmpDistance,_tmpState,_tmpDate,_tmpLastUpdate);
          final long _tmpTrackId;
          _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
          _tmpTrack.setTrackId(_tmpTrackId);
          final long _tmpPausedTime;
          _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
          _tmpTrack.setPausedTime(_tmpPausedTime);
          final ArrayList<TrackPoint> _tmpPointsCollection;
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfTrackId);
          _tmpPointsCollection = _collectionPoints.get(_tmpKey_1);
          _item = new TrackWithPoints();
          _item.track = _tmpTrack;
          _item.setTrackPoints(_tmpPointsCollection);
          _result.add(_item);
        }
        // Marked successful only after every row is built; an exception before this point ends the
        // transaction unmarked.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The query is released in the inner finally, before endTransaction runs in the outer one.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int trackExists(final long trackId) {
    // The query text comes from Constants2Kt.countTracksQuery and must contain exactly one "?"
    // placeholder. That placeholder takes the trackId bound below.
    final String _sql = Constants2Kt.countTracksQuery;
    // One argument is reserved, matching the single placeholder that the query text must contain.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Reads column 0 only, so the query must place its count or flag first; a NULL value there
        // reads as 0.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads the points of every track whose id is a key of the map into that key's list.
  private void __fetchRelationshiptrackPointsAscomLocationTestDbRoomdbEntitiesTrackPoint(
      final LongSparseArray<ArrayList<TrackPoint>> _map) {
    // An empty map means no track ids, so no query is run and nothing changes.
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys for one statement are split into chunks by RelationUtil, each at most the bind
    // cap, and each chunk calls back into this method; for example with a cap of 999 and 2,500
    // keys, this runs three times with 999, 999 and 502 keys. The chunks carry the same list
    // objects, so points added in a chunk land in the caller's lists.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchLongSparseArray(_map, true, (_tmpMap) -> {
        __fetchRelationshiptrackPointsAscomLocationTestDbRoomdbEntitiesTrackPoint(_tmpMap);
        return Unit.INSTANCE;
      }
      );
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The explicit column list fixes the order lat, lng, timestamp, trackId, id, which the fixed
    // indexes below rely on.
    _stringBuilder.append("SELECT `lat`,`lng`,`timestamp`,`trackId`,`id` FROM `track_points` WHERE `trackId` IN (");
    final int _inputSize = _map.size();
    // Writes one placeholder per key; three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Each key takes exactly one bind argument.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's key order, which fills placeholders 1 to n one by one.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Uses getColumnIndex, which gives -1 instead of throwing, so a missing trackId column
      // leaves every list empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "trackId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions are sound because the SELECT above names its columns in this exact order.
      final int _cursorIndexOfLat = 0;
      final int _cursorIndexOfLng = 1;
      final int _cursorIndexOfTimestamp = 2;
      final int _cursorIndexOfTrackId = 3;
      final int _cursorIndexOfId = 4;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Rows whose trackId is not a key of the map get no list and are skipped below.
        final ArrayList<TrackPoint> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final TrackPoint _item_1;
          final double _tmpLat;
          _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
          final double _tmpLng;
          _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
          final long _tmpTimestamp;
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          final long _tmpTrackId;
          _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
          _item_1 = new TrackPoint(_tmpLat,_tmpLng,_tmpTimestamp,_tmpTrackId);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item_1.setId(_tmpId);
          // Points are appended in the order the cursor returns them; the query sets no ORDER BY.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closing in finally also covers the early return when the trackId column is missing.
      _cursor.close();
    }
  }

  // Returns no converters because every column mapped here is read and written as long, double,
  // int or String directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
