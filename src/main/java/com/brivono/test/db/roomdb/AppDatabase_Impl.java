/*
 * Builds the database that AppDatabase.getInstance returns. createOpenHelper describes the three
 * tables at schema version 1 together with Room's master table, and createInvalidationTracker
 * names the tables whose writes rerun LiveData and Flow queries. The two DAO getters each create
 * one DAO per database on first use. clearAllTables empties every table in one transaction and
 * then compacts the file.
 */
package com.brivono.test.db.roomdb;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.brivono.test.db.roomdb.daos.LocationDao;
import com.brivono.test.db.roomdb.daos.LocationDaoImpl;
import com.brivono.test.db.roomdb.daos.TrackDao;
import com.brivono.test.db.roomdb.daos.TrackDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written by hand in the shape of Room's generated code (the build runs no annotation processor).
 * The tables hold the columns that LocationDaoImpl and TrackDaoImpl read and write.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Written into Room's master table when the tables are created, and passed to RoomOpenHelper as
  // both the current and the legacy hash, so each later open compares the file's stored hash with
  // this one value.
  private static final String IDENTITY_HASH = "b7e3c1a0d2f94e6a8c5b1d3f7a9e2c40";

  // Volatile so that the unlocked first read in locationsDao sees a DAO that another thread has
  // fully built.
  private volatile LocationDao _locationDao;

  private volatile TrackDao _trackDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Schema version 1 with no migrations supplied here or by AppDatabase.build, so a file at any
    // other version has no migration path.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // category is the one nullable column of this table, which is why LocationDaoImpl binds
        // null for it and checks isNull when reading.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SlimLocation` (`locationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `address` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `type` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `customMarkerColor` INTEGER NOT NULL, `category` TEXT)");
        // trackId is a plain primary key without AUTOINCREMENT, and no foreign key ties
        // track_points.trackId to this table, so SQLite itself does not remove a track's points.
        db.execSQL("CREATE TABLE IF NOT EXISTS `location_tracks` (`createTime` INTEGER NOT NULL, `name` TEXT NOT NULL, `path` TEXT NOT NULL, `distance` REAL NOT NULL, `state` INTEGER NOT NULL, `date` TEXT NOT NULL, `lastUpdate` INTEGER NOT NULL, `trackId` INTEGER NOT NULL, `pausedTime` INTEGER NOT NULL, PRIMARY KEY(`trackId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `track_points` (`lat` REAL NOT NULL, `lng` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `trackId` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the three app tables are dropped; Room's master table stays.
        db.execSQL("DROP TABLE IF EXISTS `SlimLocation`");
        db.execSQL("DROP TABLE IF EXISTS `location_tracks`");
        db.execSQL("DROP TABLE IF EXISTS `track_points`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is kept in mDatabase for Room's own use, and then the invalidation
        // tracker sets up change tracking on it so that observed queries learn of writes.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Accepts the opened schema as it is; no table or column comparison runs here.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
        .builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views are mapped; a write to any of these three tables marks it
    // changed and reruns the queries observing it.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0),
        "SlimLocation", "location_tracks", "track_points");
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless the builder allowed main-thread queries, which
    // AppDatabase.build does not.
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so either every table is emptied or, on failure,
      // none is.
      beginTransaction();
      _db.execSQL("DELETE FROM `SlimLocation`");
      _db.execSQL("DELETE FROM `location_tracks`");
      _db.execSQL("DELETE FROM `track_points`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
      // After the transaction, the checkpoint copies the write-ahead log into the main file and
      // VACUUM shrinks it; SQLite refuses VACUUM inside a transaction, hence the check for one
      // still open from a caller.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LocationDao.class, LocationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TrackDao.class, TrackDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public LocationDao locationsDao() {
    // Double-checked creation: the unlocked read serves the common case, and the locked recheck
    // makes sure two threads get the same single DAO.
    if (_locationDao != null) {
      return _locationDao;
    }
    synchronized (this) {
      if (_locationDao == null) {
        _locationDao = new LocationDaoImpl(this);
      }
      return _locationDao;
    }
  }

  @Override
  public TrackDao tracksDao() {
    if (_trackDao != null) {
      return _trackDao;
    }
    synchronized (this) {
      if (_trackDao == null) {
        _trackDao = new TrackDaoImpl(this);
      }
      return _trackDao;
    }
  }
}
