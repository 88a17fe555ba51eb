package com.brivono.test.db.roomdb

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.brivono.test.db.roomdb.daos.LocationDao
import com.brivono.test.db.roomdb.daos.TrackDao

/**
 * The app's Room database: saved places (SlimLocation), tracks (location_tracks) and their points
 * (track_points). Room finds the hand-written AppDatabase_Impl by name.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun locationsDao(): LocationDao

    abstract fun tracksDao(): TrackDao

    companion object {
        private const val DATABASE_NAME = "app_database"

        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                instance ?: build(context).also { instance = it }
            }
        }

        /**
         * Opens the database for this context in place of an earlier one; the Application calls it at start.
         */
        fun init(context: Context) {
            val earlier: AppDatabase?
            synchronized(this) {
                earlier = instance
                instance = build(context)
            }
            // closed outside the lock and off the caller's thread: close waits for the queries still running on the
            // earlier one, which may need getInstance or the caller's thread to finish
            if (earlier != null) Thread { earlier.close() }.apply { isDaemon = true }.start()
        }

        private fun build(context: Context): AppDatabase =
            Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME).build()
    }
}
