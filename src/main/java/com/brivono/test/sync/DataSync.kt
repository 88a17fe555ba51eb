/*
 * Decodes Firebase DataSnapshot entries into local model objects on the IO dispatcher and passes
 * them to local stores. Places are gathered into one batch, each marked not new and given
 * setLocation, then handed to PlaceManager in a single call. Tracks and track points are decoded
 * and stored one snapshot at a time. A point is stored only if its trackId is among the track ids
 * the repository already holds, so tracks need to be synced before their points. A snapshot that
 * fails to decode or store is logged and skipped, and the loop goes on.
 */
package com.brivono.test.sync

import app.tracking.TrackItem
import app.tracking.TrackPoint
import com.google.firebase.database.DataSnapshot
import com.brivono.test.db.roomdb.LocationTrackRepository
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.places.PlaceManager
import com.brivono.test.ui.LocationTestApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DataSync {
    suspend fun locationsSync(iterator: Iterator<DataSnapshot>, size: Int) {
        withContext(Dispatchers.IO) {
            // size only sets the starting capacity, so more or fewer snapshots than size still
            // work.
            val places = ArrayList<LocationObject>(size)
            for (dataSnapshot in iterator) {
                // A decode failure here drops only this snapshot, and the remaining places still
                // reach the batch.
                try {
                    val place = dataSnapshot.getValue(LocationObject::class.java)
                    if (place != null) {
                        place.isNew = false
                        place.setLocation()
                        places.add(place)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            try {
                // addPlaces runs once with the whole batch and never with an empty list. Its
                // exceptions are logged.
                if (places.isNotEmpty()) {
                    PlaceManager.getInstance().addPlaces(places)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    suspend fun syncTracks(iterator: Iterator<DataSnapshot>) {
        withContext(Dispatchers.IO) {
            for (dataSnapshot in iterator) {
                try {
                    // A new list is made for each snapshot, so every track goes through its own
                    // insertTracksSync call and a failure loses only that track.
                    val tracks = ArrayList<TrackItem>()
                    val track = dataSnapshot.getValue(
                        TrackItem::class.java
                    )
                    if (track != null)
                        tracks.add(track)
                    if (tracks.isNotEmpty()) {
                        LocationTrackRepository.getInstance(LocationTestApplication.app)
                            .insertTracksSync(tracks)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    suspend fun trackPointsSync(iterator: Iterator<DataSnapshot>) {
        withContext(Dispatchers.IO) {
            for (dataSnapshot in iterator) {
                try {
                    val repo = LocationTrackRepository.getInstance(LocationTestApplication.app)
                    val points = ArrayList<TrackPoint>()
                    // The id list is read again for every snapshot, once per point.
                    val trackIds = repo.getAllTrackIds()
                    val point = dataSnapshot.getValue(
                        TrackPoint::class.java
                    )

                    // Only keep points whose track is already stored locally
                    if (point != null && trackIds.contains(point.trackId))
                        points.add(point)
                    if (points.isNotEmpty()) {
                        LocationTrackRepository.getInstance(LocationTestApplication.app)
                            .insertPoints(points)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
