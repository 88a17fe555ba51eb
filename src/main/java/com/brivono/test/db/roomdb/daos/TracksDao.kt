/*
 * Room data access for TrackItem rows and their TrackPoint rows. Reads come as LiveData, Flow or
 * blocking lists. The TrackWithPoints projection joins each track to its points through the shared
 * trackId column.
 */
package com.brivono.test.db.roomdb.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Embedded
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Relation
import androidx.room.Transaction
import androidx.room.Update

import com.brivono.test.db.roomdb.entities.TrackItem
import com.brivono.test.db.roomdb.entities.TrackPoint

import kotlinx.coroutines.flow.Flow

@Dao
interface TracksDao {

    @Query("SELECT * FROM TrackItem")
    fun getAllTracks(): LiveData<List<TrackItem>>

    @Query("SELECT * FROM TrackItem")
    fun getAllTracksSync(): List<TrackItem>


    @Transaction
    @Query("SELECT * FROM TrackItem")
    fun getTracksWithPoints(): LiveData<List<TrackWithPoints>>

    @Transaction
    @Query("SELECT * FROM TrackItem")
    fun getAllTracksWithLocations(): Flow<List<TrackWithPoints>>

    @Transaction
    @Query("SELECT * FROM TrackItem")
    fun getAllTracksWithLocationsSync(): List<TrackWithPoints>


    @Transaction
    @Query("SELECT * FROM TrackItem where trackId = :trackId")
    fun getTrackWithPoints(trackId: Long): LiveData<TrackWithPoints>


    @Query("SELECT * FROM TrackItem where trackId = :trackId")
    fun getTrackById(trackId: Long): LiveData<TrackItem>

    @Query("SELECT * FROM TrackPoint where trackId = :trackId")
    fun getPointsForTrackSync(trackId: Long): List<TrackPoint>

    @Query("SELECT * FROM TrackPoint where trackId = :trackId")
    fun getPointsForTrack(trackId: Long): Flow<List<TrackPoint>>

    /**
     * With REPLACE, a point whose id already exists overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPoint(trackPoint: TrackPoint)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPoints(data: List<TrackPoint>)

    /**
     * The default conflict strategy aborts, so inserting a duplicate trackId throws.
     */
    @Insert
    fun insertTrack(trackItem: TrackItem): Long

    @Insert
    fun insertTracks(data: List<TrackItem>)

    /**
     * Changes only the state column; an unknown trackId updates nothing.
     */
    @Query("UPDATE TrackItem SET state = :state where trackId = :trackId")
    fun updateTrackState(trackId: Long, state: Int)

    /**
     * Matches the row by trackId; TrackPoint rows carrying that trackId are left in place.
     */
    @Delete
    fun deleteTrack(trackItem: TrackItem)

    @Update
    fun updateTrack(trackItem: TrackItem)

    /**
     * Room fills track from the TrackItem columns, and fills trackPoints with every TrackPoint
     * whose trackId equals that track's trackId.
     */
    class TrackWithPoints {
        @Embedded
        lateinit var track: TrackItem

        @Relation(
            parentColumn = "trackId",
            entityColumn = "trackId"
        )
        var trackPoints: List<TrackPoint> = ArrayList()
    }


}
