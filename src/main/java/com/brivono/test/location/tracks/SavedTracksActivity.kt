/*
 * Lists the stored tracks without their points and loads a track's points only when it is shown,
 * drawing them as one polyline. The map from getMapAsync and the points from a coroutine can
 * arrive in either order, so each stores its part (map, route) and calls drawRoute, which draws
 * only once both are present. shownTrackId links a deletion to the drawn route, and export runs
 * through ExportController, which reports back through the IExportManager callbacks.
 */
package com.brivono.test.location.tracks

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.TrackItem
import com.brivono.test.R
import com.brivono.test.db.roomdb.LocationTrackRepository
import com.brivono.test.importexport.TrackListItems
import com.brivono.test.utils.ExportController
import com.brivono.test.utils.ExportWrapper
import com.brivono.test.utils.ToastWrapper
import com.example.sharedlogic.util.SettingsWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The saved tracks screen, opened from the drawer's "My tracks" and, with displayLastRoute, after a tracked
 * route ends: the recorded tracks, newest first; a tapped track is drawn on the map, and each can be deleted or
 * exported as GPX and shared.
 */
class SavedTracksActivity : AppCompatActivity(), TracksAdapter.TrackActionListener, ExportWrapper.IExportManager {

    private lateinit var repository: LocationTrackRepository
    private val adapter = TracksAdapter(this)
    private val exportController = ExportController()
    private var map: GoogleMap? = null
    /**
     * Points of the track on screen; empty means nothing is drawn.
     */
    private var route: List<LatLng> = emptyList()
    /**
     * Id of the track last asked to be shown; 0 until one is.
     */
    private var shownTrackId = 0L
    private var displayLastRoute = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.saved_tracks_activity)
        repository = LocationTrackRepository.getInstance(applicationContext)
        // Only the first list opens the last route; a rotation keeps whatever is shown.
        displayLastRoute = savedInstanceState == null && intent.getBooleanExtra(DISPLAY_LAST_ROUTE, false)
        val list = findViewById<RecyclerView>(R.id.tracks_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        (supportFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment)?.getMapAsync {
            map = it
            drawRoute()
        }
        val metricSystem = SettingsWrapper.shouldUseMetricSystem()
        repository.getAllTracksWithoutPoints().observe(this) { tracks ->
            val items = TrackListItems(tracks, metricSystem)
            adapter.setItems(items)
            findViewById<View>(R.id.empty_view).visibility = if (items.items.isEmpty()) View.VISIBLE else View.GONE
            // Cleared on first use, so later list updates don't move the map again; the first item
            // of the list is the one shown.
            if (displayLastRoute && items.items.isNotEmpty()) {
                displayLastRoute = false
                onShowTrack(items.items.first().track)
            }
        }
    }

    override fun onShowTrack(track: TrackItem) {
        shownTrackId = track.trackId
        lifecycleScope.launch {
            // Points are read on the IO dispatcher; the route is then replaced and drawn back on
            // the main thread, where lifecycleScope runs.
            val points = withContext(Dispatchers.IO) { repository.getPointsForTrackSync(track.trackId) }
            route = points.map { LatLng(it.lat, it.lng) }
            drawRoute()
        }
    }

    private fun drawRoute() {
        val googleMap = map ?: return
        // Removes everything drawn before, so the map shows at most the one route.
        googleMap.clear()
        if (route.isEmpty()) return
        googleMap.addPolyline(PolylineOptions().apply {
            width(resources.getDimensionPixelSize(R.dimen.polyline_width).toFloat())
            startCap(RoundCap())
            jointType(JointType.ROUND)
            color(ContextCompat.getColor(this@SavedTracksActivity, R.color.green))
            addAll(route)
        })
        // The camera centres on the track's first point at zoom 15 rather than fitting the whole
        // route.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(route.first(), 15f))
    }

    override fun onDeleteTrack(track: TrackItem) {
        AlertDialog.Builder(this)
            .setMessage(R.string.delete_track_warning)
            .setPositiveButton(R.string.delete) { _, _ ->
                repository.deleteTrack(track)
                // Only a deleted track that is on screen blanks the map; deleting another leaves
                // the drawn route.
                if (track.trackId == shownTrackId) {
                    route = emptyList()
                    drawRoute()
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** The file is named after the track's date, without the characters a file name can't hold. */
    override fun onExportTrack(track: TrackItem) {
        // Each character other than a letter, digit, underscore or hyphen becomes an underscore: a
        // name of 12/05 10:30 gives track_12_05_10_30.
        val fileName = "track_" + track.name.replace(Regex("[^A-Za-z0-9_-]"), "_")
        exportController.startExportRoute(fileName, track.trackId, repository, this)
    }

    /**
     * Nothing to show when an export starts.
     */
    override fun onExportImportStart() {}

    override fun onExportSuccess() {
        // The intent is the one the controller built for the exported file.
        startActivity(exportController.getExportIntent())
    }

    override fun onExportError() {
        ToastWrapper.showToast(R.string.export_error)
    }

    companion object {
        const val DISPLAY_LAST_ROUTE = "displayLastRoute"

        @JvmStatic
        fun getSavedTracksActivityIntent(context: Context?, displayLastRoute: Boolean): Intent =
            Intent(context, SavedTracksActivity::class.java).putExtra(DISPLAY_LAST_ROUTE, displayLastRoute)
    }
}
