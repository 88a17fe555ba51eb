/*
 * Stores and reads GPS tracks and their points in a Room database through two tables,
 * location_tracks and track_points, linked by a trackId column. Writes go through prepared insert,
 * update and delete adapters built once in the constructor, and each write runs in its own
 * transaction on the shared RoomDatabase. Reads come in three forms: LiveData and Flow queries
 * that re-run when a watched table changes, and blocking Sync variants that run once on the
 * calling thread. Track-with-points reads make two passes over the track rows: the first collects
 * the distinct trackIds, then one batched IN query fills every track's point list, and the second
 * pass builds the results from those filled lists.
 */
package com.brivono.test.db.roomdb.daos;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brivono.test.db.roomdb.entities.TrackItem;
import com.brivono.test.db.roomdb.entities.TrackPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements TracksDao on top of a single RoomDatabase; every query and statement below goes
 * through __db, so the instance is tied to that database for its whole life.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TracksDao_Impl implements TracksDao {
  // The database every method uses, both to run statements and to open and end transactions.
  private final RoomDatabase __db;

  // Builds and binds the TrackItem insert statement; shared by insertTrack and insertTracks.
  private final EntityInsertionAdapter<TrackItem> __insertionAdapterOfTrackItem;

  // Builds and binds the TrackPoint insert statement; shared by insertPoint and insertPoints.
  private final EntityInsertionAdapter<TrackPoint> __insertionAdapterOfTrackPoint;

  // Deletes a TrackItem row by matching its trackId only; the other fields of the passed object
  // are ignored.
  private final EntityDeletionOrUpdateAdapter<TrackItem> __deletionAdapterOfTrackItem;

  // Rewrites every column of an existing TrackItem row, matched by trackId.
  private final EntityDeletionOrUpdateAdapter<TrackItem> __updateAdapterOfTrackItem;

  // Reusable UPDATE for the state column alone; acquire must be paired with release so the shared
  // statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfUpdateTrackState;

  // All adapters are created here once and only hold SQL text and binding logic; nothing touches
  // the database until a DAO method runs.
  public TracksDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackItem = new EntityInsertionAdapter<TrackItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row whose trackId already exists is deleted and replaced by the new
        // values rather than failing the insert.
        return "INSERT OR REPLACE INTO `location_tracks` (`trackId`,`pausedTime`,`createTime`,`name`,`path`,`distance`,`state`,`date`,`lastUpdate`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TrackItem value) {
        // Placeholder indexes are 1-based and must follow the column order in the INSERT text;
        // trackId, pausedTime, createTime and lastUpdate are read as longs.
        statement.bindLong(1, value.getTrackId());
        statement.bindLong(2, value.getPausedTime());
        statement.bindLong(3, value.getCreateTime());
        // name, path and date are the nullable text columns; a null getter result is bound as SQL
        // NULL because bindString does not take null.
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        if (value.getPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getPath());
        }
        // distance is stored as a REAL and state as an INTEGER, widened from int by bindLong.
        statement.bindDouble(6, value.getDistance());
        statement.bindLong(7, value.getState());
        if (value.getDate() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getDate());
        }
        statement.bindLong(9, value.getLastUpdate());
      }
    };
    this.__insertionAdapterOfTrackPoint = new EntityInsertionAdapter<TrackPoint>(__db) {
      @Override
      public String createQuery() {
        // Same replace-on-conflict rule as tracks: a point whose id already exists overwrites the
        // stored row.
        return "INSERT OR REPLACE INTO `track_points` (`id`,`lat`,`lng`,`timestamp`,`trackId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TrackPoint value) {
        // Binds id, lat, lng, timestamp and trackId in the column order of the INSERT; trackId
        // ties the point to its track row.
        statement.bindLong(1, value.getId());
        statement.bindDouble(2, value.getLat());
        statement.bindDouble(3, value.getLng());
        statement.bindLong(4, value.getTimestamp());
        statement.bindLong(5, value.getTrackId());
      }
    };
    this.__deletionAdapterOfTrackItem = new EntityDeletionOrUpdateAdapter<TrackItem>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key is used, so passing a TrackItem with just its trackId set is enough
        // to remove the row.
        return "DELETE FROM `location_tracks` WHERE `trackId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TrackItem value) {
        statement.bindLong(1, value.getTrackId());
      }
    };
    this.__updateAdapterOfTrackItem = new EntityDeletionOrUpdateAdapter<TrackItem>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure stop this statement with an error instead of
        // replacing anything; a trackId with no matching row simply updates nothing.
        return "UPDATE OR ABORT `location_tracks` SET `trackId` = ?,`pausedTime` = ?,`createTime` = ?,`name` = ?,`path` = ?,`distance` = ?,`state` = ?,`date` = ?,`lastUpdate` = ? WHERE `trackId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TrackItem value) {
        // Indexes 1 to 9 fill the SET list in the same order and null handling as the insert
        // adapter.
        statement.bindLong(1, value.getTrackId());
        statement.bindLong(2, value.getPausedTime());
        statement.bindLong(3, value.getCreateTime());
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        if (value.getPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getPath());
        }
        statement.bindDouble(6, value.getDistance());
        statement.bindLong(7, value.getState());
        if (value.getDate() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getDate());
        }
        statement.bindLong(9, value.getLastUpdate());
        // The tenth placeholder is the WHERE key; the same trackId also appears in the SET list,
        // so the row keeps its key.
        statement.bindLong(10, value.getTrackId());
      }
    };
    this.__preparedStmtOfUpdateTrackState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // First placeholder is the new state, second the trackId, which is the order
        // updateTrackState binds them in.
        final String _query = "UPDATE location_tracks SET state = ? WHERE trackId = ?";
        return _query;
      }
    };
  }

  // Inserts or replaces one track inside a transaction and returns the id produced by
  // insertAndReturnId, which is the row id of the written row.
  @Override
  public long insertTrack(final TrackItem trackItem) {
    // Guards against running this blocking call inside a suspending transaction held on the same
    // thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfTrackItem.insertAndReturnId(trackItem);
      // Marking success before endTransaction commits; if the insert throws, this is skipped and
      // the finally block rolls the transaction back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // All tracks in the list are written in one transaction, so if any insert throws none of the
  // list is committed.
  @Override
  public void insertTracks(final List<TrackItem> trackItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrackItem.insert(trackItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes a batch of points in one transaction, all or nothing, using replace-on-conflict by id.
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

  // Single-point form of insertPoints with the same transaction and replace rules.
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

  // Removes the row whose trackId matches; the deleted-row count from handle is not returned.
  // Points of that track are not touched by this statement.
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

  // Overwrites all columns of the row with the matching trackId in one transaction.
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

  // Changes only the state of one track, leaving the other columns as they are.
  @Override
  public void updateTrackState(final long trackId, final int state) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared statement; it is bound fresh on every call, so values from a
    // previous call do not carry over.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTrackState.acquire();
    int _argIndex = 1;
    // state goes to the first placeholder and trackId to the second, matching the SET and WHERE
    // order of the query text.
    _stmt.bindLong(_argIndex, state);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, trackId);
    // The transaction opens only after binding, so a binding error never leaves a transaction
    // open.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction, inside finally, returns the statement even when the update
      // throws, so the next caller can acquire it.
      __preparedStmtOfUpdateTrackState.release(_stmt);
    }
  }

  // Returns every track row, in no set order since the query has no ORDER BY, as LiveData that
  // re-queries whenever location_tracks changes.
  @Override
  public LiveData<List<TrackItem>> getAllTracks() {
    final String _sql = "SELECT * FROM location_tracks";
    // The query object is acquired once and kept for the life of the LiveData, because the
    // callable below re-runs it on every invalidation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument means each re-run of the callable is not wrapped in a transaction; only
    // location_tracks is watched, so point changes do not trigger it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"location_tracks"}, false, new Callable<List<TrackItem>>() {
      @Override
      public List<TrackItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
          final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
          // Capacity comes from the row count; an empty table yields an empty list, never null.
          final List<TrackItem> _result = new ArrayList<TrackItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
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
            // TrackItem's constructor takes seven fields; trackId and pausedTime are set
            // afterwards through setters, so a new column must go to whichever path the entity
            // supports.
            _item = new TrackItem(_tmpCreateTime,_tmpName,_tmpPath,_tmpDistance,_tmpState,_tmpDate,_tmpLastUpdate);
            _item.setTrackId(_cursor.getLong(_cursorIndexOfTrackId));
            _item.setPausedTime(_cursor.getLong(_cursorIndexOfPausedTime));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the shared query only when the callable itself is garbage collected, since it may
      // run many times before that.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the points of one track as a Flow, re-queried whenever track_points changes; a trackId
  // with no points emits an empty list.
  @Override
  public Flow<List<TrackPoint>> getPointsForTrack(final long trackId) {
    final String _sql = "SELECT * FROM track_points WHERE trackId = ?";
    // The query has one argument, the trackId, bound once here and reused on every re-run of the
    // Flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    // Only track_points is watched, so editing the parent track row does not cause a new emission.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"track_points"}, new Callable<List<TrackPoint>>() {
      @Override
      public List<TrackPoint> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
          final List<TrackPoint> _result = new ArrayList<TrackPoint>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TrackPoint _item;
            final double _tmpLat;
            _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
            final double _tmpLng;
            _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final long _tmpTrackId;
            _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
            // TrackPoint is built from lat, lng, timestamp and trackId, with the id set afterwards
            // through setId.
            _item = new TrackPoint(_tmpLat,_tmpLng,_tmpTimestamp,_tmpTrackId);
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the query when the callable is collected, because every Flow re-run reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking version of getPointsForTrack that runs once on the caller's thread and returns a
  // plain list, empty when the track has no points.
  @Override
  public List<TrackPoint> getPointsForTrackSync(final long trackId) {
    final String _sql = "SELECT * FROM track_points WHERE trackId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    // Checked after binding but before querying, so a call from inside a suspending transaction
    // fails before touching the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
      final List<TrackPoint> _result = new ArrayList<TrackPoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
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
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is released right after use here because, unlike the observable forms, it never
      // runs again.
      _statement.release();
    }
  }

  // Returns every track paired with its points as LiveData, re-queried when either table changes.
  @Override
  public LiveData<List<TrackWithPoints>> getTracksWithPoints() {
    final String _sql = "SELECT * FROM location_tracks";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // true wraps each re-run in a transaction, and both tables are watched because the result
    // mixes track rows and point rows.
    return __db.getInvalidationTracker().createLiveData(new String[]{"track_points","location_tracks"}, true, new Callable<List<TrackWithPoints>>() {
      @Override
      public List<TrackWithPoints> call() throws Exception {
        // The track query and the points query inside the relation fetch run in one transaction,
        // so they read the same database state.
        __db.beginTransaction();
        try {
          // The third argument is true here, unlike the plain single-table queries, because this
          // cursor is walked twice.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
            // Maps each distinct trackId to an empty list that the relation fetch fills in place;
            // a trackId seen on several rows gets only one list.
            final LongSparseArray<ArrayList<TrackPoint>> _collectionTrackPoints = new LongSparseArray<ArrayList<TrackPoint>>();
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfTrackId);
              ArrayList<TrackPoint> _tmpTrackPointsRelation = _collectionTrackPoints.get(_tmpKey);
              if (_tmpTrackPointsRelation == null) {
                _tmpTrackPointsRelation = new ArrayList<TrackPoint>();
                _collectionTrackPoints.put(_tmpKey, _tmpTrackPointsRelation);
              }
            }
            // Rewinds to before the first row so the second pass with moveToNext starts again at
            // row one.
            _cursor.moveToPosition(-1);
            // Runs the batched point query, adding each point to the list stored under its trackId
            // in _collectionTrackPoints.
            __fetchRelationshiptrackPointsAscomLocationTestDbRoomdbEntitiesTrackPoint(_collectionTrackPoints);
            final List<TrackWithPoints> _result = new ArrayList<TrackWithPoints>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final TrackWithPoints _item;
              final TrackItem _tmpTrack;
              // A track object is built unless every column of the row is NULL, in which case
              // track is left null while the point list is still attached.
              if (! (_cursor.isNull(_cursorIndexOfTrackId) && _cursor.isNull(_cursorIndexOfPausedTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfDistance) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfLastUpdate))) {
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
                _tmpTrack.setTrackId(_cursor.getLong(_cursorIndexOfTrackId));
                _tmpTrack.setPausedTime(_cursor.getLong(_cursorIndexOfPausedTime));
              } else {
                _tmpTrack = null;
              }
              final ArrayList<TrackPoint> _tmpTrackPointsCollection;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfTrackId);
              // Looks up the list filled by the relation fetch; a missing key falls back to a new
              // empty list, so getTrackPoints never receives null.
              final ArrayList<TrackPoint> _tmpTrackPointsRelation_1 = _collectionTrackPoints.get(_tmpKey_1);
              if (_tmpTrackPointsRelation_1 != null) {
                _tmpTrackPointsCollection = _tmpTrackPointsRelation_1;
              } else {
                _tmpTrackPointsCollection = new ArrayList<TrackPoint>();
              }
              _item = new TrackWithPoints();
              _item.track = _tmpTrack;
              _item.setTrackPoints(_tmpTrackPointsCollection);
              _result.add(_item);
            }
            // Committing only after the whole result is built means an exception in either pass
            // ends the transaction without marking it successful.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Releases the reused query once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Flow of tracks paired with their points, limited to tracks whose distance is greater than
  // zero; tracks at zero or with a NULL distance are left out.
  @Override
  public Flow<List<TrackWithPoints>> getAllTracksWithLocations() {
    final String _sql = "SELECT * FROM location_tracks WHERE distance > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Like getTracksWithPoints, each re-run is transactional and watches both tables, so adding a
    // point re-emits the whole list.
    return CoroutinesRoom.createFlow(__db, true, new String[]{"track_points","location_tracks"}, new Callable<List<TrackWithPoints>>() {
      @Override
      public List<TrackWithPoints> call() throws Exception {
        // Keeps the track rows and the batched point query consistent with each other within a
        // single run.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
            final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
            final LongSparseArray<ArrayList<TrackPoint>> _collectionTrackPoints = new LongSparseArray<ArrayList<TrackPoint>>();
            // First pass: registers one empty list per distinct trackId among the filtered tracks
            // only, so points of zero-distance tracks are never loaded.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfTrackId);
              ArrayList<TrackPoint> _tmpTrackPointsRelation = _collectionTrackPoints.get(_tmpKey);
              if (_tmpTrackPointsRelation == null) {
                _tmpTrackPointsRelation = new ArrayList<TrackPoint>();
                _collectionTrackPoints.put(_tmpKey, _tmpTrackPointsRelation);
              }
            }
            // Moves back before the first row so the building pass sees every track again.
            _cursor.moveToPosition(-1);
            __fetchRelationshiptrackPointsAscomLocationTestDbRoomdbEntitiesTrackPoint(_collectionTrackPoints);
            final List<TrackWithPoints> _result = new ArrayList<TrackWithPoints>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final TrackWithPoints _item;
              final TrackItem _tmpTrack;
              // Same all-NULL rule as the other relation reads: only a row with every column NULL
              // yields a null track.
              if (! (_cursor.isNull(_cursorIndexOfTrackId) && _cursor.isNull(_cursorIndexOfPausedTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfDistance) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfLastUpdate))) {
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
                _tmpTrack.setTrackId(_cursor.getLong(_cursorIndexOfTrackId));
                _tmpTrack.setPausedTime(_cursor.getLong(_cursorIndexOfPausedTime));
              } else {
                _tmpTrack = null;
              }
              final ArrayList<TrackPoint> _tmpTrackPointsCollection;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfTrackId);
              // Each track gets the list that the relation fetch filled, or an empty list if no
              // entry exists for its key.
              final ArrayList<TrackPoint> _tmpTrackPointsRelation_1 = _collectionTrackPoints.get(_tmpKey_1);
              if (_tmpTrackPointsRelation_1 != null) {
                _tmpTrackPointsCollection = _tmpTrackPointsRelation_1;
              } else {
                _tmpTrackPointsCollection = new ArrayList<TrackPoint>();
              }
              _item = new TrackWithPoints();
              _item.track = _tmpTrack;
              _item.setTrackPoints(_tmpTrackPointsCollection);
              _result.add(_item);
            }
            // Marks the read transaction successful only once every row is converted.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Releases the query when the Flow's callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking form of getAllTracksWithLocations, running both passes once inside its own
  // transaction on the caller's thread.
  @Override
  public List<TrackWithPoints> getAllTracksWithLocationsSync() {
    final String _sql = "SELECT * FROM location_tracks WHERE distance > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Fails early when called from inside a suspending transaction on this thread, before any
    // transaction is opened.
    __db.assertNotSuspendingTransaction();
    // Opened before the track query so the later point query reads the same state as the track
    // rows.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
        final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
        final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
        final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
        final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
        final LongSparseArray<ArrayList<TrackPoint>> _collectionTrackPoints = new LongSparseArray<ArrayList<TrackPoint>>();
        // First pass collects the distinct trackIds of the filtered tracks, each mapped to an
        // empty list.
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfTrackId);
          ArrayList<TrackPoint> _tmpTrackPointsRelation = _collectionTrackPoints.get(_tmpKey);
          if (_tmpTrackPointsRelation == null) {
            _tmpTrackPointsRelation = new ArrayList<TrackPoint>();
            _collectionTrackPoints.put(_tmpKey, _tmpTrackPointsRelation);
          }
        }
        // Rewind so the second loop starts from the first row again.
        _cursor.moveToPosition(-1);
        // Fills the lists in _collectionTrackPoints with the points of every collected track, in
        // batches when there are many keys.
        __fetchRelationshiptrackPointsAscomLocationTestDbRoomdbEntitiesTrackPoint(_collectionTrackPoints);
        final List<TrackWithPoints> _result = new ArrayList<TrackWithPoints>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TrackWithPoints _item;
          final TrackItem _tmpTrack;
          if (! (_cursor.isNull(_cursorIndexOfTrackId) && _cursor.isNull(_cursorIndexOfPausedTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfDistance) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfLastUpdate))) {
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
            _tmpTrack.setTrackId(_cursor.getLong(_cursorIndexOfTrackId));
            _tmpTrack.setPausedTime(_cursor.getLong(_cursorIndexOfPausedTime));
          } else {
            _tmpTrack = null;
          }
          final ArrayList<TrackPoint> _tmpTrackPointsCollection;
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfTrackId);
          final ArrayList<TrackPoint> _tmpTrackPointsRelation_1 = _collectionTrackPoints.get(_tmpKey_1);
          if (_tmpTrackPointsRelation_1 != null) {
            _tmpTrackPointsCollection = _tmpTrackPointsRelation_1;
          } else {
            _tmpTrackPointsCollection = new ArrayList<TrackPoint>();
          }
          _item = new TrackWithPoints();
          _item.track = _tmpTrack;
          _item.setTrackPoints(_tmpTrackPointsCollection);
          _result.add(_item);
        }
        // Reached only when both passes succeed; an exception skips it and the outer finally ends
        // the transaction without commit.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The query is released in the inner finally, so it is returned even if building the
        // result throws; the transaction is ended after that in the outer finally.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // LiveData of one track with its points, re-queried when either table changes; it holds null
  // when no track has the given trackId.
  @Override
  public LiveData<TrackWithPoints> getTrackWithPoints(final long trackId) {
    final String _sql = "SELECT * FROM location_tracks WHERE trackId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    // false here: unlike the list relation reads, no transaction wraps the track query and the
    // point query in the callable.
    return __db.getInvalidationTracker().createLiveData(new String[]{"track_points","location_tracks"}, false, new Callable<TrackWithPoints>() {
      @Override
      public TrackWithPoints call() throws Exception {
        // Passes true for the third argument as the other relation reads do, since this cursor is
        // also walked twice.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
          final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
          final LongSparseArray<ArrayList<TrackPoint>> _collectionTrackPoints = new LongSparseArray<ArrayList<TrackPoint>>();
          // Even for a single track the same two-pass method is used; zero rows leave the map
          // empty and the relation fetch returns at once.
          while (_cursor.moveToNext()) {
            final long _tmpKey;
            _tmpKey = _cursor.getLong(_cursorIndexOfTrackId);
            ArrayList<TrackPoint> _tmpTrackPointsRelation = _collectionTrackPoints.get(_tmpKey);
            if (_tmpTrackPointsRelation == null) {
              _tmpTrackPointsRelation = new ArrayList<TrackPoint>();
              _collectionTrackPoints.put(_tmpKey, _tmpTrackPointsRelation);
            }
          }
          _cursor.moveToPosition(-1);
          __fetchRelationshiptrackPointsAscomLocationTestDbRoomdbEntitiesTrackPoint(_collectionTrackPoints);
          final TrackWithPoints _result;
          // Only the first row is used; with trackId as the key at most one row matches.
          if(_cursor.moveToFirst()) {
            final TrackItem _tmpTrack;
            if (! (_cursor.isNull(_cursorIndexOfTrackId) && _cursor.isNull(_cursorIndexOfPausedTime) && _cursor.isNull(_cursorIndexOfCreateTime) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfDistance) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfDate) && _cursor.isNull(_cursorIndexOfLastUpdate))) {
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
              _tmpTrack.setTrackId(_cursor.getLong(_cursorIndexOfTrackId));
              _tmpTrack.setPausedTime(_cursor.getLong(_cursorIndexOfPausedTime));
            } else {
              _tmpTrack = null;
            }
            final ArrayList<TrackPoint> _tmpTrackPointsCollection;
            final long _tmpKey_1;
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfTrackId);
            final ArrayList<TrackPoint> _tmpTrackPointsRelation_1 = _collectionTrackPoints.get(_tmpKey_1);
            // Falls back to an empty list so the result never holds a null point list.
            if (_tmpTrackPointsRelation_1 != null) {
              _tmpTrackPointsCollection = _tmpTrackPointsRelation_1;
            } else {
              _tmpTrackPointsCollection = new ArrayList<TrackPoint>();
            }
            _result = new TrackWithPoints();
            _result.track = _tmpTrack;
            _result.setTrackPoints(_tmpTrackPointsCollection);
          } else {
            // No matching row gives a null result, which the LiveData emits as its value.
            _result = null;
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

  // LiveData of one track row without its points, re-queried on changes to location_tracks only;
  // holds null when the id is not found.
  @Override
  public LiveData<TrackItem> getTrackById(final long trackId) {
    final String _sql = "SELECT * FROM location_tracks WHERE trackId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trackId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"location_tracks"}, false, new Callable<TrackItem>() {
      @Override
      public TrackItem call() throws Exception {
        // The third argument is false since this cursor is read only once.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
          final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
          final TrackItem _result;
          // moveToFirst returns false on an empty cursor, which leads to the null result below.
          if(_cursor.moveToFirst()) {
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
            // Built the same way as in the list reads: constructor fields first, then trackId and
            // pausedTime through setters.
            _result = new TrackItem(_tmpCreateTime,_tmpName,_tmpPath,_tmpDistance,_tmpState,_tmpDate,_tmpLastUpdate);
            _result.setTrackId(_cursor.getLong(_cursorIndexOfTrackId));
            _result.setPausedTime(_cursor.getLong(_cursorIndexOfPausedTime));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the reused query when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking read of all track rows, in no set order and without points, returning an empty list
  // when the table is empty.
  @Override
  public List<TrackItem> getAllTracksSync() {
    final String _sql = "SELECT * FROM location_tracks";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Asserted before the query runs, so misuse from a suspending transaction fails without
    // opening a cursor.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndexOrThrow(_cursor, "trackId");
      final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
      // List capacity matches the row count so no resizing happens while filling it.
      final List<TrackItem> _result = new ArrayList<TrackItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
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
        _item.setTrackId(_cursor.getLong(_cursorIndexOfTrackId));
        _item.setPausedTime(_cursor.getLong(_cursorIndexOfPausedTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right away because this one-shot query is not reused.
      _statement.release();
    }
  }

  // Fills the lists held in _map with the track_points rows whose trackId is one of the map's
  // keys; the lists are modified in place and nothing is returned.
  private void __fetchRelationshiptrackPointsAscomLocationTestDbRoomdbEntitiesTrackPoint(
      final LongSparseArray<ArrayList<TrackPoint>> _map) {
    // An empty map means no tracks were read, so no query is built; an IN list with no
    // placeholders would be invalid SQL.
    if (_map.isEmpty()) {
      return;
    }
    // SQLite limits bound arguments per statement, so more keys than MAX_BIND_PARAMETER_CNT are
    // split into batches, each handled by a recursive call.
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Each batch map holds the same list objects as _map, so points added in the recursive call
      // land in the caller's lists.
      LongSparseArray<ArrayList<TrackPoint>> _tmpInnerMap = new LongSparseArray<ArrayList<TrackPoint>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // keyAt and valueAt walk _map in index order, which for LongSparseArray is ascending key
        // order.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full batch is fetched at once and a new map started; with a limit of L and 2L+5 keys
        // this gives batches of L, L and 5.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshiptrackPointsAscomLocationTestDbRoomdbEntitiesTrackPoint(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<TrackPoint>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the last partial batch; when the key count is an exact multiple of the limit,
      // _tmpIndex is zero and nothing is left.
      if(_tmpIndex > 0) {
        __fetchRelationshiptrackPointsAscomLocationTestDbRoomdbEntitiesTrackPoint(_tmpInnerMap);
      }
      // Returns after batching so the single-query path below never runs with too many arguments.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`lat`,`lng`,`timestamp`,`trackId` FROM `track_points` WHERE `trackId` IN (");
    final int _inputSize = _map.size();
    // Adds one placeholder per key, so three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in the same index order as the placeholders, starting at argument 1.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // The third argument is false since this cursor is read once, straight through.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex gives -1 for a missing column instead of throwing; without trackId no point
      // can be matched to a list, so the method returns with the lists left empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "trackId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndex(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndex(_cursor, "lng");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "timestamp");
      final int _cursorIndexOfTrackId = CursorUtil.getColumnIndex(_cursor, "trackId");
      // The query has no ORDER BY, so points are added to each list in the order SQLite returns
      // them.
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Points whose trackId is not a key in this map are skipped rather than added anywhere.
        final ArrayList<TrackPoint> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final TrackPoint _item_1;
          final double _tmpLat;
          // Each missing column falls back to zero rather than failing, so lat, lng, timestamp and
          // trackId read as 0 when absent.
          if (_cursorIndexOfLat == -1) {
            _tmpLat = 0.0;
          } else {
            _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
          }
          final double _tmpLng;
          if (_cursorIndexOfLng == -1) {
            _tmpLng = 0.0;
          } else {
            _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
          }
          final long _tmpTimestamp;
          if (_cursorIndexOfTimestamp == -1) {
            _tmpTimestamp = 0;
          } else {
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
          }
          final long _tmpTrackId;
          if (_cursorIndexOfTrackId == -1) {
            _tmpTrackId = 0;
          } else {
            _tmpTrackId = _cursor.getLong(_cursorIndexOfTrackId);
          }
          _item_1 = new TrackPoint(_tmpLat,_tmpLng,_tmpTimestamp,_tmpTrackId);
          // The id is set only when the column is present; otherwise the point keeps whatever id
          // its constructor gives.
          if (_cursorIndexOfId != -1) {
            _item_1.setId(_cursor.getLong(_cursorIndexOfId));
          }
          // Appends to the list shared with the caller's map, which is how the results reach the
          // TrackWithPoints objects built later.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
