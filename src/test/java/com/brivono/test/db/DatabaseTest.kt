/*
 * Robolectric tests that call the Room DAOs directly on the database the Application opens,
 * running each test body on the IO dispatcher. One test checks that a place row is replaced by its
 * id and read back as a LocationObject with its categories. The other checks which track counts as
 * running and that its points load with it.
 */
package com.brivono.test.db

import app.tracking.SlimLocation
import app.tracking.TrackItem
import app.tracking.TrackPoint
import com.brivono.test.db.roomdb.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Room database the Application opens, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {

    private val database = AppDatabase.getInstance(RuntimeEnvironment.getApplication())

    @Test
    fun placeRowIsReplacedByItsIdAndReadBackWithItsCategories() = runBlocking(Dispatchers.IO) {
        val places = database.locationsDao()
        places.insertLocation(SlimLocation(7, 48.85, 2.35, "Rue 1", "Cafe", "", 4, 1000, -1, null))
        // The second insert uses the same id, 7, and replaces the first row, so one row remains.
        // Its string "Food, Paris" comes back split and trimmed into two categories.
        places.insertLocation(SlimLocation(7, 48.85, 2.35, "Rue 1", "Cafe Flore", "", 4, 1000, 3, "Food, Paris"))

        val place = places.getAllLocationsSync().single().getLocationObject()
        assertEquals("Cafe Flore", place.name)
        assertEquals(7L, place.slimLocationId)
        assertEquals(3, place.customMarkerData.colorType)
        assertEquals(listOf("Food", "Paris"), place.selectedCategories)

        places.deleteLocation(7)
        assertEquals(0, places.getAllLocationsSync().size)
    }

    @Test
    fun runningTrackIsTheLatestRunningOrPausedOneWithItsPoints() = runBlocking(Dispatchers.IO) {
        val tracks = database.tracksDao()
        // state 0 is what a track synced down from the cloud has (state is not synced)
        for ((id, state) in listOf(1L to 2, 2L to -1, 3L to 23, 4L to 0)) {
            // lastUpdate is set to the id, so a higher id means a later update.
            tracks.insertTrack(TrackItem(state = state, lastUpdate = id).apply { trackId = id })
        }
        // Both points carry 2 as their last argument and are read back with track 2 below.
        tracks.insertPoints(listOf(TrackPoint(52.0, 13.0, 10, 2).apply { id = 20 }, TrackPoint(52.1, 13.1, 11, 2).apply { id = 21 }))

        // Track 2 is expected. Of the tracks in state 2 or -1, it has the later lastUpdate (2 >
        // 1). Tracks 3 (state 23) and 4 (state 0) are newer but not counted.
        assertEquals(2L, tracks.getRunningTrackSync()!!.trackId)
        val track = tracks.getTrackWithPoints(2).first()!!
        assertEquals(-1, track.track.state)
        assertEquals(listOf(20L, 21L), track.trackPoints.map { it.id })

        tracks.updateTrackState(2, 23)
        tracks.deleteTrack(tracks.getAllTracksSync().first { it.trackId == 1L })
        assertNull(tracks.getRunningTrackSync())
        // trackExists returns a count, so 0 means track 1's row is gone.
        assertEquals(0, tracks.trackExists(1))
    }
}
