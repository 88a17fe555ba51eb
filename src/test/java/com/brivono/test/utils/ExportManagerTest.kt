/*
 * Exercises ExportManager and ExportController writing into the app's files dir. A saved place is
 * added through PlaceManager and exported twice: as a Base64-encoded JSON backup, and as a GPX
 * file with a share intent. A track with two points is stored through LocationTrackRepository and
 * exported as GPX, with the outcome reported to a callback. until polls the main looper against a
 * wall-clock deadline. The FileProvider root cache is cleared before each test so share URIs
 * resolve against this test's directory.
 */
package com.brivono.test.utils

import android.content.Intent
import android.os.Environment
import android.util.Base64
import androidx.core.content.FileProvider
import app.tracking.TrackItem
import app.tracking.TrackPoint
import com.brivono.test.db.roomdb.LocationTrackRepository
import com.brivono.test.parser.gpx.CustomGPXParser
import com.brivono.test.places.PlaceManager
import com.example.sharedlogic.models.LocationObject
import com.example.sharedlogic.util.LocationsJsonParserHelper
import com.google.android.gms.maps.model.LatLng
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper

/** ExportManager (set up by the Application) writing the places backup, a places GPX and a recorded route. */
@RunWith(RobolectricTestRunner::class)
class ExportManagerTest {

    private val app = RuntimeEnvironment.getApplication()

    /** FileProvider keeps its roots in a static cache; each Robolectric test has another files dir. */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Background work may take long on a loaded machine: a generous deadline, not a count of rounds. */
    private fun until(condition: () -> Boolean) {
        // A 60 000 ms deadline; the looper is idled before each check so main-thread callbacks can
        // set the state the condition reads.
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(10)
        }
        // fail throws, so callers go on only once the condition has held.
        fail("condition not reached")
    }

    /** Held here: ExportController keeps its callback weakly. */
    private var callback: ExportWrapper.IExportManager? = null

    @Test
    fun savedPlacesExportAsJsonBackupOrGpxAndARouteAsGpx() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // addPlaces is a suspend call run to completion here; until then polls getPlaces, because
        // the place may not be readable at once.
        runBlocking { PlaceManager.getInstance().addPlaces(listOf(LocationObject(LatLng(48.86, 2.34), "Louvre", null))) }
        until { runBlocking { PlaceManager.getInstance().getPlaces() }.isNotEmpty() }
        val manager = ExportManager.getInstance()

        // export runs on Dispatchers.IO and returns true on success; with false the file is named
        // exactly "backup", with no extension, and holds Base64 text of the places JSON.
        assertTrue(runBlocking(Dispatchers.IO) { manager.export("backup", false) })
        // Decoding with Base64.DEFAULT and parsing the JSON must give back exactly the one saved
        // name.
        val json = String(Base64.decode(File(app.filesDir, "backup").readBytes(), Base64.DEFAULT))
        assertEquals(listOf("Louvre"), LocationsJsonParserHelper.getListOfLocationsFromJSONString(json).map { it.name })

        // With true the same places go to places.gpx, which is read back with the app's GPX
        // parser.
        assertTrue(runBlocking(Dispatchers.IO) { manager.export("places", true) })
        val places = File(app.filesDir, "places.gpx")
        assertEquals(listOf("Louvre"), CustomGPXParser.parseData(places.inputStream()).map { it.name })
        // After a GPX export the manager holds a chooser whose EXTRA_INTENT carries the file as
        // EXTRA_STREAM; that URI must equal what getUriFromFile builds, which relies on this
        // test's FileProvider roots.
        val share = manager.shareIntent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(ExportWrapper.getUriFromFile(places), share.getParcelableExtra(Intent.EXTRA_STREAM))

        val repository = LocationTrackRepository.getInstance(app)
        // The track's creation time is also the first point's time below.
        val track = TrackItem(createTime = 1_700_000_000_000L)
        runBlocking(Dispatchers.IO) {
            // The track row goes in before its points, which carry its trackId.
            repository.insertTracksSync(mutableListOf(track))
            // distinct ids: a point's id is the millisecond it was made
            repository.insertPoints(mutableListOf(TrackPoint(52.5, 13.4, 1_700_000_000_000L, track.trackId).apply { id = 1 },
                TrackPoint(52.6, 13.5, 1_700_000_060_000L, track.trackId).apply { id = 2 }))
        }
        // Set by the callback and read by until; it stays null until one of the two outcomes is
        // reported.
        var exported: Boolean? = null
        callback = object : ExportWrapper.IExportManager {
            override fun onExportError() { exported = false }
            override fun onExportSuccess() { exported = true }
            override fun onExportImportStart() {}
        }
        // The route export reports only through the callback, so the test polls exported and does
        // not read a return value.
        ExportController().startExportRoute("walk", track.trackId, repository, callback!!)
        until { exported != null }
        assertEquals(true, exported)
        val gpx = File(app.filesDir, "walk.gpx").readText()
        assertTrue(gpx.contains("<name>walk</name>"))
        // The first point must be written with its coordinates, an ele of 0.0 and its millisecond
        // time as an ISO UTC timestamp, line breaks included exactly as shown.
        assertTrue(gpx.contains("<trkpt lat=\"52.5\" lon=\"13.4\"><ele>0.0</ele>\n<time>2023-11-14T22:13:20Z\n</time>"))
        assertTrue(gpx.contains("<trkpt lat=\"52.6\" lon=\"13.5\">"))
    }
}
