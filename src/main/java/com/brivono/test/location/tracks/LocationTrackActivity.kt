/*
 * Shows a live map screen for one recorded track, with its route line, distance, elapsed time and
 * pause, resume and stop controls. onCreate resolves the track id, binds the views, asks for the
 * map asynchronously, wires the listeners and then starts the observers. Track state and distance
 * arrive from two places, the view model's flow for this id and LocationTracksManager's track
 * flow, and both feed updateUIState and updateDistance. The manager's point list redraws the
 * polyline and, while follow mode is on, recenters the camera. Button taps go to the view model,
 * and their effects come back only through these flows, never by changing the views directly.
 */
package com.brivono.test.location.tracks

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.tracking.TrackItem
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brivono.test.R
import com.brivono.test.db.TrackLocationViewModel
import com.brivono.test.db.roomdb.entities.TrackStates
import com.example.sharedlogic.util.LocalDataHelper
import com.example.sharedlogic.util.SettingsWrapper
import com.brivono.test.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationTrackActivity : AppCompatActivity() {
    
    companion object {
        /**
         * Passed to requestPermissions; no result callback appears among the methods here.
         */
        const val LOCATION_PERMISSION_REQUEST_CODE = 100
        /**
         * One key serves both the launching intent's extra and the saved-state bundle, so the id
         * survives recreation under the same name.
         */
        const val EXTRA_TRACK_ID = "track_id"
    }

    private lateinit var distance: TextView
    lateinit var timeText: TextView
    private lateinit var pause: FloatingActionButton
    private lateinit var resume: FloatingActionButton
    private lateinit var stop: FloatingActionButton
    private lateinit var myLocationFab: FloatingActionButton
    private lateinit var zoomInButton: ImageButton
    private lateinit var zoomOutButton: ImageButton
    private lateinit var mapStyleButton: ImageButton
    /**
     * Null until getMapAsync delivers the map, so every map call goes through a safe call or a
     * null check.
     */
    private var map: GoogleMap? = null
    /**
     * Holds the most recently drawn route. initMap uses it to redraw when the map arrives after
     * points do, and the stop button uses its point count to decide whether to open the
     * saved-tracks screen.
     */
    private var rectOptions: PolylineOptions? = null
    /**
     * Read once in onCreate, so a change to the unit setting shows only after the activity is
     * recreated.
     */
    private var metricSystem = false
    val viewModel: TrackLocationViewModel by viewModels()
    /**
     * Starts on; the location button toggles it and a user drag on the map turns it off.
     */
    var isFollowMode = true
    /**
     * Replaced in initViews by the stored type, which initMap then applies.
     */
    private var currentMapType = GoogleMap.MAP_TYPE_NORMAL

    /**
     * Stays 0 when neither the bundle nor the intent carries an id, and onResume skips its timer
     * refresh for any id that is not positive.
     */
    var trackId: Long = 0

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the id across recreation, so onCreate can read it back before falling back to the
        // intent.
        outState.putLong(EXTRA_TRACK_ID, trackId)
        Log.d("LocationTrackActivity", "Saved instance state with trackId: $trackId")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Retrieve trackId from saved instance state or intent
        trackId = savedInstanceState?.getLong(EXTRA_TRACK_ID) 
            ?: intent.getLongExtra(EXTRA_TRACK_ID, 0)
        
        setContentView(R.layout.location_track_activity)

        // The views are bound after setContentView inflates the layout, so initViews must come
        // after it. observeViewModel comes last because its coroutines read trackId and the bound
        // views.
        metricSystem = SettingsWrapper.shouldUseMetricSystem()
        initViews()
        setupMap()
        setupListeners()
        
        Log.d("LocationTrackActivity", "onCreate with trackId: $trackId")
        
        observeViewModel()
    }
    
    /**
     * Set up all view model observers using lifecycle-aware collection
     */
    private fun observeViewModel() {
        Log.d("LocationTrackActivity", "Setting up view model observers")
        
        // Set up timer observer using the dedicated function first
        setupTimeObserver()
        
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Observe track changes
                launch {
                    // Check if track exists during collection
                    val trackExists = withContext(Dispatchers.IO) {
                        // Runs on the IO dispatcher so the existence check stays off the main
                        // thread. If it returns false, for example when trackId is 0 with no
                        // matching row, the activity closes without observing anything.
                        viewModel.checkIfTrackExists(trackId)
                    }
                    
                    Log.d("LocationTrackActivity", "Track exists: $trackExists")
                    
                    if (trackExists) {
                        // Only proceed with collection if track exists
                        Log.d("LocationTrackActivity", "Starting to observe track with points")
                        // This collect suspends for as long as the lifecycle stays STARTED. It is
                        // cancelled on stop and runs again, with a fresh existence check, on the
                        // next start.
                        viewModel.loadTrack(trackId).collect { trackWithPoints ->
                            trackWithPoints?.track?.let { track ->
                                Log.d("LocationTrackActivity", "Received track update: ${track.state}")
                                updateUIState(track)
                                updateDistance(track)
                            }
                        }
                    } else {
                        Log.d("LocationTrackActivity", "Track doesn't exist, finishing activity")
                        finish()
                    }
                }
                
                // Observe location manager changes
                launch {
                    // Feeds the same two update methods as the database flow, so whichever source
                    // emits last decides the shown state and distance.
                    LocationTracksManager.getInstance().track.collect { track ->
                        track?.let {
                            updateUIState(it)
                            updateDistance(it)
                        }
                    }
                }
                
                // Observe points
                launch {
                    LocationTracksManager.getInstance().points.collect { points ->
                        if (points.isNotEmpty()) {
                            // An empty list is skipped, so the route already drawn stays on screen
                            // rather than being cleared.
                            val latLngs = points.map { LatLng(it.lat, it.lng) }
                            
                            // Ensure map operations happen on main thread
                            withContext(Dispatchers.Main) {
                                updatePolyline(latLngs)
                                
                                // Update camera if in follow mode
                                if (isFollowMode && latLngs.isNotEmpty()) {
                                    // Uses the newest point, so in follow mode the camera tracks
                                    // the end of the route.
                                    moveCamera(latLngs.last())
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setupListeners() {
        // The taps only notify the view model; the button visibility changes once the new state
        // comes back through the observed flows.
        pause.setOnClickListener { viewModel.pauseClick() }
        resume.setOnClickListener { viewModel.resumeClick() }
        stop.setOnClickListener {
            viewModel.stopClick()
            // Navigate to SavedTracksActivity if there was a route
            if ((rectOptions?.points?.size ?: 0) > 1) {
                val intent = Intent(this, SavedTracksActivity::class.java).apply {
                    // Add a flag to indicate we want to display the last route
                    putExtra(SavedTracksActivity.DISPLAY_LAST_ROUTE, true)
                }
                startActivity(intent)
            }
        }
        
        // Add my location FAB click listener
        myLocationFab.setOnClickListener {
            // Without fine or coarse permission a tap only asks for permission and leaves follow
            // mode unchanged.
            if (!hasLocationPermission()) {
                requestLocationPermission()
            } else {
                // Toggle follow mode
                isFollowMode = !isFollowMode
                updateLocationButtonState()
                
                // Recenters only when follow mode has just turned on and there is at least one
                // known point. Turning it off leaves the camera where it is.
                if (map != null && isFollowMode) {
                    // If enabling follow mode, center on latest location
                    val currentLocation = getCurrentLocation()
                    if (currentLocation != null) {
                        moveCamera(currentLocation)
                    }
                }
            }
        }
        
        // Add zoom in button click listener
        zoomInButton.setOnClickListener {
            map?.let { googleMap ->
                val currentPosition = googleMap.cameraPosition
                // Steps in by one level, capped at 21, so a zoom of 20.5 becomes 21 rather than
                // 21.5.
                googleMap.animateCamera(CameraUpdateFactory.zoomTo((currentPosition.zoom + 1).coerceAtMost(21f)))
            }
        }
        
        // Add zoom out button click listener
        zoomOutButton.setOnClickListener {
            map?.let { googleMap ->
                val currentPosition = googleMap.cameraPosition
                // Steps out by one level, floored at 2, so a zoom of 2.4 becomes 2 rather than
                // 1.4.
                val newZoom = (currentPosition.zoom - 1).coerceAtLeast(2f)
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(newZoom))
            }
        }
        
        // Add map style button click listener - cycles through map types
        mapStyleButton.setOnClickListener {
            cycleMapType()
        }
    }

    private fun initViews() {
        distance = findViewById(R.id.distance)
        timeText = findViewById(R.id.time)
        pause = findViewById(R.id.pause)
        resume = findViewById(R.id.resume)
        stop = findViewById(R.id.finish)
        myLocationFab = findViewById(R.id.my_location_fab)
        zoomInButton = findViewById(R.id.zoom_in_button)
        zoomOutButton = findViewById(R.id.zoom_out_button)
        mapStyleButton = findViewById(R.id.map_style_button)
        
        // Initialize time text with default value
        timeText.text = "00:00"
        Log.d("LocationTrackActivity", "Time TextView initialized with 00:00")
        
        // Initialize follow mode state indicator
        updateLocationButtonState()
        
        // Initialize current map type from LocalDataHelper
        currentMapType = LocalDataHelper.getMapType()
    }
    
    private fun updateLocationButtonState() {
        // Update UI to show current follow mode state
        myLocationFab.setColorFilter(
            ContextCompat.getColor(
                this, 
                if (isFollowMode) R.color.my_location_follow else R.color.colorPrimary
            )
        )
    }
    
    private fun setupMap() {
        (supportFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment)?.getMapAsync { googleMap ->
            initMap(googleMap)
        }
    }
    
    /**
     * Initialize the map with settings and current data
     */
    private fun initMap(googleMap: GoogleMap) {
        // Stored first, so listeners and observers that fire after this point can draw on it.
        map = googleMap
        val uiSettings = googleMap.uiSettings
        try {
            uiSettings.setZoomControlsEnabled(false)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            uiSettings.setMyLocationButtonEnabled(false)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            uiSettings.setMapToolbarEnabled(false)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        
        if (hasLocationPermission()) {
            // Repeats the permission test right before setMyLocationEnabled. If neither permission
            // is held, the method returns here and skips the map type, the route redraw and the
            // gesture listener below.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            googleMap.setMyLocationEnabled(true)
        }
        
        // Apply saved map type from LocalDataHelper
        changeMapType(currentMapType, googleMap)
        
        // Show existing route if we already have data
        rectOptions?.let {
            // Clearing first keeps a route from being drawn twice when points arrived before the
            // map and updatePolyline had nothing to draw on.
            googleMap.clear()
            googleMap.addPolyline(it)
        }
        
        // Set listener for tracking user-initiated camera movement
        googleMap.setOnCameraMoveStartedListener { reason ->
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE && isFollowMode) {
                isFollowMode = false
                updateLocationButtonState()
            }
        }
    }

    /**
     * Called from both the database flow and the manager flow, so it may run several times for the
     * same state. For FINISHED, finish() is called once per such update.
     */
    fun updateUIState(track: TrackItem) {
        // Only these three states change the buttons. FINISHED closes the screen, and any other
        // value leaves visibility as it was.
        when (track.state) {
            TrackStates.FINISHED -> finish()
            TrackStates.STATE_RUNNING -> {
                pause.visibility = View.VISIBLE
                resume.visibility = View.GONE
                stop.visibility = View.GONE
            }
            TrackStates.STATE_PAUSED -> {
                pause.visibility = View.GONE
                resume.visibility = View.VISIBLE
                stop.visibility = View.VISIBLE
            }
        }
    }

    fun updateDistance(track: TrackItem) {
        // Formatting is delegated to Utils using the unit flag read in onCreate.
        distance.text = Utils.getDistanceString(track.distance, metricSystem)
    }

    fun updatePolyline(locations: List<LatLng>) {
        if (locations.isNotEmpty()) {
            // The whole line is rebuilt from the full point list on every emission rather than
            // extended, so rectOptions always matches the latest list.
            rectOptions = PolylineOptions().apply {
                width(resources.getDimensionPixelSize(R.dimen.polyline_width).toFloat())
                startCap(RoundCap())
                jointType(JointType.ROUND)
                color(ContextCompat.getColor(this@LocationTrackActivity, R.color.green))
                addAll(locations)
            }

            // clear() removes every shape on the map, not only the old route, before the new line
            // is added.
            map?.clear()
            rectOptions?.let { map?.addPolyline(it) }
        }
    }

    private fun getCurrentLocation(): LatLng? {
        // Reads the manager's current point list directly, without waiting for the next emission.
        // It returns null when no point has been recorded yet.
        return LocationTracksManager.getInstance().points.value.lastOrNull()?.let {
            LatLng(it.lat, it.lng)
        }
    }

    fun moveCamera(latLng: LatLng) {
        // Keeps the current zoom when it is already 17 or closer, so 12 becomes 17 while 19 stays
        // 19. With no map the value falls back to 17, but the move itself is then skipped.
        val zoom = map?.cameraPosition?.let { position ->
            position.zoom.coerceAtLeast(17f)
        } ?: 17f
        
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
    }

    /**
     * Check if the app has location permissions
     */
    private fun hasLocationPermission(): Boolean {
        // Either precise or approximate permission counts as granted.
        return ContextCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED || 
                ContextCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }
    
    /**
     * Request location permissions
     */
    private fun requestLocationPermission() {
        // Only fine location is requested, although coarse alone already passes
        // hasLocationPermission.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            LOCATION_PERMISSION_REQUEST_CODE
        )
    }

    override fun onResume() {
        super.onResume()
        Log.d("LocationTrackActivity", "onResume called, refreshing track and timer")
        
        // The displayed time is refreshed only for a positive id. An empty timer value leaves the
        // current text as it is.
        if (trackId > 0) {
            Log.d("LocationTrackActivity", "Reloading track $trackId on resume")
            
            // Refresh timer if needed
            viewModel.refreshTimerIfNeeded()
            
            // Get current timer value and force UI update
            val currentTimerValue = viewModel.runningTime.value
            if (currentTimerValue.isNotEmpty()) {
                Log.d("LocationTrackActivity", "Force updating time display: $currentTimerValue")
                timeText.text = currentTimerValue
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d("LocationTrackActivity", "onPause called")
    }

    /**
     * Set up a dedicated observer for the timer
     */
    private fun setupTimeObserver() {
        // Unlike the other observers this runs in lifecycleScope without repeatOnLifecycle, so it
        // keeps collecting while the activity is stopped and ends only when that scope is
        // cancelled.
        lifecycleScope.launch {
            try {
                Log.d("LocationTrackActivity", "Starting dedicated time observer")
                viewModel.runningTime.collect { time ->
                    Log.d("LocationTrackActivity", "UI time update: $time")
                    
                    withContext(Dispatchers.Main) {
                        // An empty value shows "00:00", the same text initViews sets before the
                        // first emission.
                        if (time.isNotEmpty()) {
                            timeText.text = time
                        } else {
                            timeText.text = "00:00"
                        }
                        timeText.invalidate()
                    }
                }
            } catch (e: Exception) {
                Log.e("LocationTrackActivity", "Error in time observer: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Change the map type
     */
    private fun changeMapType(mapType: Int, googleMap: GoogleMap) {
        // Applying a type also saves it, so the choice made here is the one the next screen reads
        // from LocalDataHelper, and night mode is switched off at the same time.
        googleMap.mapType = mapType
        LocalDataHelper.setMapType(mapType)
        // Ensure night mode is disabled
        LocalDataHelper.setNightmodeEnabled(false)
    }
    
    /**
     * Cycle through map types
     */
    private fun cycleMapType() {
        map?.let { googleMap ->
            currentMapType = when (currentMapType) {
                GoogleMap.MAP_TYPE_NORMAL -> GoogleMap.MAP_TYPE_SATELLITE
                GoogleMap.MAP_TYPE_SATELLITE -> GoogleMap.MAP_TYPE_TERRAIN
                GoogleMap.MAP_TYPE_TERRAIN -> GoogleMap.MAP_TYPE_HYBRID
                else -> GoogleMap.MAP_TYPE_NORMAL
            }
            
            changeMapType(currentMapType, googleMap)
        }
    }
}
