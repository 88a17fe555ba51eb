package com.brivono.test.db.roomdb.daos

import androidx.lifecycle.LiveData
import app.tracking.TrackItem
import app.tracking.TrackPoint
import kotlinx.coroutines.flow.Flow

/**
 * Tracks (location_tracks) and their points (track_points); TrackDaoImpl is the implementation.
 * The LiveData and Flow reads rerun when their tables change.
 */
interface TrackDao {

    fun insertTrack(track: TrackItem): Long

    fun insertTracks(tracks: List<TrackItem>)

    fun insertPoint(point: TrackPoint)

    fun insertPoints(points: List<TrackPoint>)

    fun deleteTrack(track: TrackItem)

    fun updateTrack(track: TrackItem)

    fun updateTrackState(trackId: Long, state: Int)

    fun getAllTracks(): LiveData<List<TrackItem>>

    fun getAllTracksSync(): List<TrackItem>

    fun getTrackById(trackId: Long): LiveData<TrackItem?>

    fun getTrackByIdFlow(trackId: Long): Flow<TrackItem>

    /** The running or paused track updated last, or null. */
    fun getRunningTrackSync(): TrackItem?

    fun getTracksWithPoints(): LiveData<List<TrackWithPoints>>

    fun getPointsForTrack(trackId: Long): Flow<List<TrackPoint>>

    fun getPointsForTrackSync(trackId: Long): MutableList<TrackPoint>

    fun getTrackWithPoints(trackId: Long): Flow<TrackWithPoints?>

    /** Only the tracks with a distance above 0. */
    fun getAllTracksWithLocations(): Flow<List<TrackWithPoints>>

    fun getAllTracksWithLocationsSync(): List<TrackWithPoints>

    /** 1 when the track is stored, else 0. */
    fun trackExists(trackId: Long): Int
}
