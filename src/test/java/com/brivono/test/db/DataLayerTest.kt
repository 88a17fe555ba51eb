// Waits for PlaceManager, LocationTrackRepository and LocationTracksManager to come into the build
// (they wait for sync/CloudSyncManager, whose pro check utils/BillingWrapper does not compile yet);
// then it moves to src/test/java/com/brivono/test/db/. It passed with them in the build.
package com.brivono.test.db

import android.app.Application
import app.tracking.TrackItem
import com.brivono.test.db.roomdb.LocationTrackRepository
import com.brivono.test.location.TrackEndedEv
import com.brivono.test.location.tracks.LocationTracksManager
import com.brivono.test.places.PlaceManager
import com.brivono.test.sync.SyncRequestEvent
import com.brivono.test.ui.LocationTestApplication
import com.example.sharedlogic.models.LocationObject
import com.example.sharedlogic.models.PlacesTypes
import com.example.sharedlogic.util.LocalDataHelper
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Places, categories and tracks through PlaceManager, LocationTracksManager and the repository, as the Application sets them up. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    /**
     * This is the Application Robolectric built for the test, which is a LocationTestApplication
     * as the restart step casts it.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, not a stored value, so each use asks getInstance again, including after
     * the Application's onCreate runs a second time.
     */
    private val repository get() = LocationTrackRepository.getInstance(app)

    /** Runs the main looper until [done] holds for what [read] gives (the writes go Main -> IO -> Main); a deadline, not a count of rounds, for a loaded machine. */
    private fun <T> await(read: suspend () -> T, done: (T) -> Boolean): T {
        // Each round first idles the main looper, then runs read on the IO dispatcher and blocks
        // until it returns. Database reads stay off the main thread, and main-thread callbacks
        // still get their turn.
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            val value = runBlocking(Dispatchers.IO) { read() }
            if (done(value)) return value
            Thread.sleep(10)
        }
        // fail throws an AssertionError. The throw after it is never reached, but it lets the
        // function end without a value of type T.
        fail("condition not reached")
        throw IllegalStateException()
    }

    /**
     * Matches by latitude so that one place can be found again after its name or categories
     * change.
     */
    private suspend fun placesAt(latitude: Double) = PlaceManager.getInstance().getPlaces().filter { it.latitude == latitude }

    @Test
    fun placeIsStoredStampedUpdatedAndDeleted() {
        val place = LocationObject(LatLng(48.8566, 2.3522), "Cafe", null)
        place.type = PlacesTypes.HOME
        place.selectedCategories.add("Food")
        PlaceManager.getInstance().addPlace(place)

        // single() also checks that addPlace stored one row, not a duplicate.
        val saved = await({ PlaceManager.getInstance().getPlaces() }) { it.isNotEmpty() }.single()
        assertEquals("Cafe", saved.name)
        assertEquals(PlacesTypes.HOME, saved.type)
        assertEquals(LatLng(48.8566, 2.3522), saved.getLocation())
        assertEquals(listOf("Food"), saved.selectedCategories)
        assertTrue(saved.timestamp > 0)
        // the setting "timestamp in description" is on by default
        assertEquals(saved.timeString, saved.description)

        saved.name = "Cafe de Flore"
        // After savePlace, the wait ends only when the place at the same latitude carries the new
        // name, so the update replaced the row in place.
        PlaceManager.getInstance().savePlace(saved)
        await({ placesAt(48.8566) }) { it.single().name == "Cafe de Flore" }

        PlaceManager.getInstance().removePlace(saved)
        await({ PlaceManager.getInstance().getPlaces() }) { it.isEmpty() }
    }

    /**
     * Counts EventBus events. The fields are volatile because posts may come from other threads
     * while await reads the counts on the test thread.
     */
    class Subscriber {
        @Volatile var requests = 0
        @Volatile var trackEvents = 0
        @Subscribe fun onSync(event: SyncRequestEvent) { requests++ }
        @Subscribe fun onTrack(event: TrackEndedEv) { trackEvents++ }
    }

    @Test
    fun bulkAddStoresPlacesCreatesCategoriesAndAsksTheMapToRefresh() {
        val subscriber = Subscriber()
        EventBus.getDefault().register(subscriber)
        try {
            val louvre = LocationObject(LatLng(48.8606, 2.3376), "Louvre", null)
            louvre.selectedCategories.add("Museums")
            val tower = LocationObject(LatLng(48.8584, 2.2945), "Tower", null)
            // "Paris" is added after each place's own categories: Louvre ends with Museums then
            // Paris, and Tower with Paris only. So Paris holds 2 places and Museums 1.
            runBlocking { PlaceManager.getInstance().addPlaces(listOf(louvre, tower), "Paris") }

            val stored = await({ PlaceManager.getInstance().getPlaces() }) { it.size == 2 }
            assertEquals(listOf("Louvre", "Tower"), stored.map { it.name })
            assertEquals(listOf("Museums", "Paris"), stored[0].selectedCategories)
            assertEquals(2, PlaceManager.getInstance().getCategoryByName("Paris")!!.locationObjects.size)
            assertEquals(1, PlaceManager.getInstance().getCategoryByName("Museums")!!.locationObjects.size)
            assertEquals(listOf("Museums", "Paris"), LocalDataHelper.getCurrentCategories().map { it.categoryName })
            // The bulk add is expected to post exactly one sync request, not one per place.
            await({ subscriber.requests }) { it == 1 }
        } finally {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    @Test
    fun categoriesPinsAndCustomTypesAreKept() {
        val manager = PlaceManager.getInstance()
        assertTrue(manager.addCategory("Work"))
        // Names are compared without case, so "WORK" is refused after "Work".
        assertFalse(manager.addCategory("WORK"))
        val place = LocationObject(LatLng(40.0, -3.0), "Desk", null)
        manager.addPlaceToCategory(place, "Work")
        manager.setPlaceForCategories(place)
        // Renaming a category must update the place's categories, the stored category list and the
        // stored place row. Those are the three checks below.
        manager.editCategory(manager.getCategoryByName("Work")!!, "Office")
        assertEquals(listOf("Office"), place.selectedCategories)
        assertEquals(listOf("Office"), LocalDataHelper.getCurrentCategories().map { it.categoryName })
        await({ placesAt(40.0) }) { it.singleOrNull()?.selectedCategories == listOf("Office") }

        // The lowercase "office" still selects the category "Office", so this lookup also ignores
        // case.
        manager.setFavCategory("office")
        assertEquals("Office", manager.getFavCategory()!!.categoryName)
        manager.removeCategory("Office")
        manager.saveCategoriesState()
        assertTrue(LocalDataHelper.getCurrentCategories().isEmpty())

        // changePinnedState toggles. It returns true when the place becomes pinned and false on
        // the next call, which unpins it.
        assertTrue(manager.changePinnedState(place))
        manager.savePinnedItems()
        assertEquals(listOf("Desk"), LocalDataHelper.getPinnedItems().map { it.name })
        assertFalse(manager.changePinnedState(place))

        manager.addCustomType(PlacesTypes.CustomType().apply { name = "Bakery"; extraType = 3 })
        manager.saveTypes()
        assertEquals("Bakery", LocalDataHelper.getPlaceTypes().single().name)
    }

    @Test
    fun trackIsRecordedPausedRestoredFinishedAndDeleted() {
        val tracks = LocationTracksManager.getInstance()
        var trackId = 0L
        // The id arrives through the callback. 0 means not yet set, which is why the wait compares
        // with 0L.
        tracks.startRouteTracking { trackId = it }
        await({ trackId }) { it != 0L }
        assertTrue(await({ repository.checkIfTrackExists(trackId) }) { it })

        // 1.4 m counts; 0.1 m and a 1 km jump in 0.1 s (faster than 85 m/s) don't
        for (lng in listOf(13.0, 13.00002, 13.000022)) {
            // Points are 100 ms apart, so speed is judged per step: 1.37 m in 0.1 s is 13.7 m/s,
            // below the limit.
            tracks.addLocation(LatLng(52.0, lng))
            Thread.sleep(100)
        }
        // 0.01° of latitude is about 1.11 km. Reached within about 0.1 s, this is far above the 85
        // m/s limit.
        tracks.addLocation(LatLng(52.01, 13.000022))
        // All four points are stored even though only one step counts toward the distance.
        val recorded = await({ repository.getTrackWithPoints(trackId).first() }) { it!!.trackPoints.size == 4 }!!
        await({ repository.getTrackWithPoints(trackId).first()!!.track.distance }) { it > 0 }
        // 0.00002° of longitude at 52° N is about 111 320 m × cos 52° × 0.00002 ≈ 1.37 m. The
        // 0.000002° step adds only about 0.14 m, and the jump adds nothing.
        assertEquals(1.37, repository.let { runBlocking(Dispatchers.IO) { it.getTrackWithPoints(trackId).first()!!.track.distance } }, 0.05)
        assertEquals(2, recorded.track.state)

        tracks.changeState(-1)
        // After changeState(-1), the stored track has that state and a pausedTime greater than
        // zero.
        val paused = await({ repository.getTrackWithPoints(trackId).first()!!.track }) { it.state == -1 }
        assertTrue(paused.pausedTime > 0)

        // a restart: the Application starts the managers again and the paused track comes back
        (app as LocationTestApplication).onCreate()
        // After onCreate, the manager returned by getInstance reloads the track's four points from
        // the database and resumes the same track id.
        val restored = await({ LocationTracksManager.getInstance().points.value }) { it.size == 4 }
        assertEquals(trackId, LocationTracksManager.getInstance().getCurrentTrack()!!.trackId)
        assertEquals(LatLng(52.01, 13.000022), restored.last().latLng())

        LocationTracksManager.getInstance().changeState(2)
        // Moving from -1 to 2 resets pausedTime to 0. Moving to 23 then leaves no track for
        // getRunningTrack.
        await({ repository.getTrackWithPoints(trackId).first()!!.track }) { it.state == 2 && it.pausedTime == 0L }
        LocationTracksManager.getInstance().changeState(23)
        await({ repository.getRunningTrack() }) { it == null }

        repository.deleteTrack(restored.let { LocationTracksManager.getInstance().getCurrentTrack()!! })
        await({ repository.checkIfTrackExists(trackId) }) { !it }
        // Once the track is deleted, the track-with-points flow gives null instead of an empty
        // track.
        assertNull(runBlocking(Dispatchers.IO) { repository.getTrackWithPoints(trackId).first() })
    }

    @Test
    fun aPointsPendingUpdateKeepsAPauseAndFinishingKeepsThePauseTime() {
        // Guards: a point's pending update (awaited by its event) keeps a pause made meanwhile; finishing keeps the pause time.
        val subscriber = Subscriber()
        EventBus.getDefault().register(subscriber)
        try {
            val tracks = LocationTracksManager.getInstance()
            var trackId = 0L
            tracks.startRouteTracking { trackId = it }
            await({ trackId }) { it != 0L }
            tracks.addLocation(LatLng(52.0, 13.0))
            tracks.changeState(-1)
            // The wait for two TrackEndedEv posts, one for the point and one for the state change,
            // happens before the in-memory track is read.
            await({ subscriber.trackEvents }) { it == 2 }
            val paused = tracks.getCurrentTrack()!!
            assertEquals(-1, paused.state)
            assertTrue(paused.pausedTime > 0)
            // the repository's writes are not ordered: the pause is stored before the finish is sent
            await({ repository.getTrackWithPoints(trackId).first()!!.track }) { it.state == -1 }

            tracks.changeState(23)
            val finished = await({ repository.getTrackWithPoints(trackId).first()!!.track }) { it.state == 23 }
            // The finished row keeps the same pausedTime the pause stored; it is not reset to
            // zero.
            assertEquals(paused.pausedTime, finished.pausedTime)
        } finally {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    @Test
    fun pausedTrackShowsTheTimeUpToItsPause() {
        val now = System.currentTimeMillis()
        // The track was created 300 000 ms ago and paused 60 000 ms ago. The running time is 240
        // 000 ms, shown as "04:00", not the time up to now.
        val track = TrackItem(createTime = now - 300_000, state = -1).apply { pausedTime = now - 60_000 }
        runBlocking(Dispatchers.IO) { repository.insertTracksSync(mutableListOf(track)) }

        val viewModel = TrackLocationViewModel(app)
        runBlocking { viewModel.loadTrack(track.trackId).first() }
        // loadTrack sets the value from another thread, so idling the main looper lets runningTime
        // be read.
        ShadowLooper.idleMainLooper()
        assertEquals("04:00", viewModel.runningTime.value)
    }
}
