/*
 * Drives route tracking end to end: starting it from the main screen, recording fixes through
 * LTrackerService and LocationTracksManager, and showing the result on the tracking screen and the
 * saved-tracks list. Tests either build the service from the intent the app started or feed points
 * straight into the shared tracks manager. Fixes are spaced a minute apart by advancing the main
 * looper clock. Results are read back from the Room repository on Dispatchers.IO and from the
 * screens, whose maps expose their polylines only through reflection. The static FileProvider
 * cache is cleared around every test.
 */
package com.brivono.test.location.tracks

import android.Manifest
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.tracking.TrackItem
import app.tracking.TrackPoint
import com.brivono.test.R
import com.brivono.test.db.roomdb.LocationTrackRepository
import com.brivono.test.location.LTrackerService
import com.brivono.test.newui.GenericMapFragment
import com.brivono.test.ui.MapsMainActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.After
import org.junit.Before
import androidx.core.content.FileProvider
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import android.os.Environment
import java.time.Duration

/** Route tracking: started from the main screen, recorded by LTrackerService, the tracking screen and the saved tracks. */
@RunWith(RobolectricTestRunner::class)
class RouteTrackingTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Process-wide singletons: the current track and the stored rows persist across tests unless a
     * test replaces them.
     */
    private val tracks get() = LocationTracksManager.getInstance()
    private val repository get() = LocationTrackRepository.getInstance(app)

    /**
     * Each round first drains the main looper, then reads, then sleeps 10 ms; after 1000 rounds
     * (about 10 s plus work) the test fails. By default it waits for a non-null value.
     */
    private fun <T> await(read: () -> T, done: (T) -> Boolean = { it != null }): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            val value = read()
            if (done(value)) return value
            Thread.sleep(10)
        }
        fail("condition not reached")
        // fail always throws; this line only gives the function a T-typed ending.
        throw IllegalStateException()
    }

    /**
     * Blocks the test thread on an IO dispatcher thread, so repository queries never run on the
     * main looper.
     */
    private fun <T> io(query: suspend () -> T): T = runBlocking(Dispatchers.IO) { query() }

    /**
     * commit writes synchronously, so the value is visible to code that reads it on the very next
     * line.
     */
    private fun setting(key: String, value: Boolean) =
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit()

    /**
     * The same permission the service and the main screen check before asking for fixes.
     */
    private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    /** Robolectric lists no started service as running; this is what Android reports while LTrackerService runs. */
    private fun serviceRuns() = shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(
        ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, LTrackerService::class.java) }))

    /**
     * Advanced 60 000 ms per fix, so consecutive fixes are exactly one minute apart in their
     * reported times.
     */
    private var fixTime = System.currentTimeMillis()
    /** A fix a minute after the last: the feed runs at the interval set in Settings (60 s by default). */
    private fun fix(lat: Double, lng: Double) {
        fixTime += 60_000
        // Advancing the looper 60 s also moves SystemClock, so each fix's elapsedRealtimeNanos is
        // later than the one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; accuracy = 5f; time = fixTime; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        // Runs the work posted by the location listener, such as the point write and distance
        // update.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun newTrack(): TrackItem {
        // The empty callback ignores whatever startRouteTracking reports; the track is picked up
        // by polling instead.
        tracks.startRouteTracking { }
        return await({ tracks.getCurrentTrack() })!!
    }

    private fun route(map: GoogleMap): List<LatLng> {
        // The map keeps its lines in a private list; the last one added is taken as the current
        // route, and no line gives an empty route.
        val lines = GoogleMap::class.java.getDeclaredField("polylines").apply { isAccessible = true }.get(map) as List<*>
        return (lines.lastOrNull() as Polyline?)?.points ?: emptyList()
    }

    private fun mapOf(screen: AppCompatActivity): GoogleMap {
        var map: GoogleMap? = null
        (screen.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        return await({ map })!!
    }

    private fun trackScreen(id: Long) = Robolectric.buildActivity(LocationTrackActivity::class.java,
        Intent(app, LocationTrackActivity::class.java).putExtra("track_id", id)).setup()

    /** FileProvider keeps the roots of the first app it served in a static cache; each test has its own files dir. */
    @Before @After
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    @Test
    fun trackingStartsFromTheMainScreenWithItsPermission() {
        val main = Robolectric.buildActivity(MapsMainActivity::class.java, Intent(app, MapsMainActivity::class.java)).setup().get()
        main.findViewById<View>(R.id.track_location).performClick()
        // The click asks for location access first; the request code asserted is the one the test
        // answers with below.
        assertEquals(143, shadowOf(main).lastRequestedPermission.requestCode)
        grant()
        // Robolectric does not call this back itself, so the test grants the permission and
        // delivers the result by hand.
        main.onRequestPermissionsResult(143, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Each read pops one recorded start, so anything started before the tracking screen is
        // skipped until its intent comes up.
        val opened = await({ shadowOf(main).nextStartedActivity }) { it?.component?.className == LocationTrackActivity::class.java.name }!!
        val id = opened.getLongExtra("track_id", 0)
        // Granting starts a track that is stored as running with state 2, under the same id the
        // screen was opened with.
        assertEquals(2, io { repository.getRunningTrack() }!!.state)
        assertTrue(io { repository.checkIfTrackExists(id) })

        val started = shadowOf(app).nextStartedService
        assertEquals(id, started.getLongExtra("track_id", 0))
        // the interval chosen in Settings (30 s) is the one the location feed runs at
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("update_interval", "30").commit()
        val service = Robolectric.buildService(LTrackerService::class.java, started).create().startCommand(0, 1).get()
        assertEquals(30_000L, shadowOf(app.getSystemService(LocationManager::class.java)).getLocationRequests(LocationManager.GPS_PROVIDER).last().intervalMillis)
        val notification = shadowOf(service).lastForegroundNotification
        // Tapping the notification reopens the tracking screen for this same track id.
        assertNotNull(notification.contentIntent)
        assertEquals(id, shadowOf(notification.contentIntent).savedIntent.getLongExtra("track_id", 0))

        // with the route shown on the main map, the map's stop button shows instead
        setting("show_route_main_screen", true)
        // With tracking running and the route setting on, the main screen keeps the user on its
        // map and shows the stop button instead of opening the tracking screen.
        main.findViewById<View>(R.id.track_location).performClick()
        val map = main.supportFragmentManager.findFragmentByTag("fragment") as GenericMapFragment
        await({ map.requireView().findViewById<View>(R.id.tracking_fab).visibility }) { it == View.VISIBLE }
    }

    @Test
    fun fixesBecomePointsAndTheTrackingScreenShowsTimeDistanceAndRoute() {
        grant()
        val track = newTrack()
        Robolectric.buildService(LTrackerService::class.java,
            Intent(app, LTrackerService::class.java).putExtra("track_id", track.trackId)).create().startCommand(0, 1)
        fix(48.8584, 2.2945)
        // Real time passes here as well as looper time, so code timing the two fixes by the wall
        // clock also sees them a second apart.
        Thread.sleep(1000)
        fix(48.8586, 2.2948)
        // The two fixes differ by 0.0002° of latitude (about 22 m) and 0.0003° of longitude (about
        // 22 m at 48.86°), so about 31 m, within 25 to 40.
        val walked = await({ tracks.getCurrentTrack()!!.distance }) { it > 0 }
        assertTrue(walked in 25.0..40.0)
        // a jump faster than 85 m/s and a step under 0.5 m are recorded but not counted
        for ((lat, lng) in listOf(48.9586 to 2.2948, 48.958602 to 2.2948)) {
            val before = tracks.getCurrentTrack()!!.lastUpdate
            // Makes the next fix's lastUpdate differ from the previous one, so the await below can
            // see the change.
            Thread.sleep(5)
            fix(lat, lng)
            await({ tracks.getCurrentTrack()!!.lastUpdate }) { it != before }
        }
        // Both extra fixes left the distance unchanged, yet all four are stored as points.
        assertEquals(walked, tracks.getCurrentTrack()!!.distance, 0.0)
        assertEquals(4, await({ io { repository.getPointsForTrackSync(track.trackId) } }) { it.size == 4 }.size)

        val screen = trackScreen(track.trackId).get()
        // Shown as whole metres, e.g. 31.4 m shows as "31m".
        assertEquals("${walked.toInt()}m", await({ screen.findViewById<TextView>(R.id.distance).text.toString() }) { it.isNotEmpty() })
        assertTrue(screen.findViewById<TextView>(R.id.time).text.matches(Regex("\\d\\d:\\d\\d")))
        // All four stored points, including the two that were not counted, make up the route,
        // ending at the last fix.
        assertEquals(LatLng(48.958602, 2.2948), await({ route(mapOf(screen)) }) { it.size == 4 }.last())
    }

    @Test
    fun theTrackingScreenPausesResumesAndFinishesIntoTheSavedTracks() {
        grant()
        val track = newTrack()
        // Points are added straight through the manager, so no service runs in this test.
        tracks.addLocation(LatLng(48.8584, 2.2945))
        tracks.addLocation(LatLng(48.8586, 2.2948))
        val controller = trackScreen(track.trackId)
        val screen = controller.get()
        fun shown(id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE
        await({ shown(R.id.pause) }) { it }
        screen.findViewById<View>(R.id.pause).performClick()
        await({ shown(R.id.resume) && shown(R.id.finish) }) { it }
        // Pausing sets the current track's state to -1 and sends ACTION_PAUSE to the service.
        assertEquals(-1, tracks.getCurrentTrack()!!.state)
        assertEquals(LTrackerService.ACTION_PAUSE, shadowOf(app).nextStartedService.action)
        screen.findViewById<View>(R.id.resume).performClick()
        await({ shown(R.id.pause) && !shown(R.id.finish) }) { it }
        assertEquals(LTrackerService.ACTION_RESUME, shadowOf(app).nextStartedService.action)

        screen.findViewById<View>(R.id.pause).performClick()
        await({ shown(R.id.finish) }) { it }
        // Finish only appears while paused, so the track is paused again first.
        screen.findViewById<View>(R.id.finish).performClick()
        await({ screen.isFinishing }) { it }
        // The finished track is stored with state 23.
        await({ io { repository.getTrackWithPoints(track.trackId).first()!!.track.state } }) { it == 23 }
        assertEquals(LTrackerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        val saved = shadowOf(screen).nextStartedActivity
        assertEquals(SavedTracksActivity::class.java.name, saved.component!!.className)
        assertTrue(saved.getBooleanExtra("displayLastRoute", false))

        // a track that isn't stored closes the screen
        val missing = trackScreen(track.trackId + 1000).get()
        // An id 1000 past the only track has no row, and the screen finishes on its own.
        await({ missing.isFinishing }) { it }
    }

    @Test
    fun savedTracksAreListedShownExportedAsGpxAndDeleted() {
        // Distances then show in miles: 2500 m ÷ 1609.34 ≈ 1.55 mi.
        setting("use_metric_system", false)
        val start = 1_767_261_600_000
        // Its two timestamps are 65 000 ms apart, listed as 01:05.
        val newest = TrackItem(start + 100_000, "01/01/2026 10:01", "", 2500.0, 23, "01/01/2026 10:01", start + 165_000).apply { trackId = 2 }
        // 3 725 000 ms is 1 h 2 min 5 s, which the list writes with hours as 1:02:05.
        val older = TrackItem(start, "01/01/2026 10:00", "", 100.0, 23, "01/01/2026 10:00", start + 3_725_000).apply { trackId = 1 }
        io {
            repository.insertTracksSync(mutableListOf(older, newest))
            repository.insertPoints(mutableListOf(
                TrackPoint(48.85, 2.29, start, 1).apply { id = 1 }, TrackPoint(48.86, 2.30, start + 1, 1).apply { id = 2 },
                TrackPoint(51.50, -0.12, start, 2).apply { id = 3 }, TrackPoint(51.51, -0.13, start + 1, 2).apply { id = 4 }))
        }
        val screen = Robolectric.buildActivity(SavedTracksActivity::class.java,
            SavedTracksActivity.getSavedTracksActivityIntent(app, true)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.tracks_list)
        // Waits until the RecyclerView has laid out a holder at position i; rows are listed newest
        // first, so row 0 is track 2.
        fun row(i: Int, id: Int) = await({ list.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<View>(id) })!!
        fun text(i: Int, id: Int) = (row(i, id) as TextView).text.toString()
        assertEquals(listOf("01/01/2026 10:01", "1.55mi", "01:05"), listOf(text(0, R.id.track_date), text(0, R.id.track_distance), text(0, R.id.track_time)))
        assertEquals("1:02:05", text(1, R.id.track_time))
        // the last route is shown, and a tapped one replaces it
        val map = mapOf(screen)
        // On open, the map shows track 2, the most recent, ending at its last point.
        assertEquals(LatLng(51.51, -0.13), await({ route(map) }) { it.size == 2 }.last())
        // The tappable row is two levels above the date text.
        row(1, R.id.track_date).let { (it.parent.parent as View).performClick() }
        assertEquals(LatLng(48.86, 2.30), await({ route(map).lastOrNull() }) { it == LatLng(48.86, 2.30) })

        // Export writes the file only while external storage reports itself as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        row(0, R.id.track_export).performClick()
        val chooser = await({ shadowOf(screen).nextStartedActivity })
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent, whose stream is a content URI read back through the
        // app's own provider.
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val gpx = app.contentResolver.openInputStream(uri)!!.bufferedReader().readText()
        // Row 0 is track 2; 51.50 is written as "51.5".
        assertTrue(gpx.contains("<trkpt lat=\"51.5\" lon=\"-0.12\">") && gpx.contains("<trkpt lat=\"51.51\" lon=\"-0.13\">"))

        row(1, R.id.track_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Deleting track 1, the route shown on the map, also clears the map's route.
        await({ list.adapter!!.itemCount }) { it == 1 }
        assertFalse(io { repository.checkIfTrackExists(1) })
        assertEquals(emptyList<LatLng>(), route(map))
    }

    @Test
    fun theMainScreenBannerReopensTheRunningTrack() {
        grant()
        val track = newTrack()
        // Without this, ActivityManager reports no running tracker and the banner would stay
        // hidden.
        serviceRuns()
        val main = Robolectric.buildActivity(MapsMainActivity::class.java, Intent(app, MapsMainActivity::class.java)).setup().get()
        await({ main.findViewById<View>(R.id.track_location_running).visibility }) { it == View.VISIBLE }
        main.findViewById<View>(R.id.view_tracked_location).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(LocationTrackActivity::class.java.name, opened.component!!.className)
        assertEquals(track.trackId, opened.getLongExtra("track_id", 0))
    }
}
