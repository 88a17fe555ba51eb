/*
 * Keeps the track being recorded and its points in memory as StateFlows, stores them through the
 * repository, and adds up the track's distance. One shared instance reloads any running track from
 * storage on a background scope when it is built. addLocation adds a point to the points flow at
 * once, then in a coroutine inserts it and calls updateData, which adds the step distance to the
 * track and saves it. startRouteTracking creates a new track, changeState switches between running
 * and paused, and clearTrack empties memory and stops the tracker service. updateData, clearTrack
 * and startRouteTracking post TrackEndedEv on the main thread.
 */
package com.brivono.test.location.tracks

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.brivono.test.db.roomdb.LocationTrackRepository
import com.brivono.test.db.roomdb.entities.TrackStates
import com.brivono.test.location.LTrackerService
import com.brivono.test.location.TrackEndedEv
import com.brivono.test.ui.LocationTestApplication
import com.brivono.test.utils.AnalyticsWrapper
import com.brivono.test.utils.DateFormatUtils
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.tracking.TrackItem
import app.tracking.TrackPoint
import unnamed.StringUtils
import org.greenrobot.eventbus.EventBus

class LocationTracksManager private constructor() {

    companion object {
        @Volatile
        private var INSTANCE: LocationTracksManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the re-check inside synchronized stops two threads from each creating a manager.
         */
        fun getInstance(): LocationTracksManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: LocationTracksManager().also { INSTANCE = it }
            }
        }

        /**
         * Starts the manager, which restores the running track; the Application calls it at start.
         */
        fun init() {
            // Unlike getInstance, this always builds a new manager and replaces any existing one,
            // so the restore in its init block runs again.
            synchronized(this) { INSTANCE = LocationTracksManager() }
        }
    }

    private val dataRepository = LocationTrackRepository
        .getInstance(LocationTestApplication.app)

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope, so later launches
     * still run.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val _track = MutableStateFlow<TrackItem?>(null)
    val track: StateFlow<TrackItem?> = _track.asStateFlow()
    private val _points: MutableStateFlow<List<TrackPoint>> = MutableStateFlow(emptyList())
    val points: StateFlow<List<TrackPoint>> = _points.asStateFlow()

    private var isInitialized = false

    init {
        initializeState()
    }

    /**
     * Loads the running track off the main thread. Points are published only if there are any, and
     * isInitialized becomes true only when the load finishes without an exception.
     */
    private fun initializeState() {
        if (isInitialized) return
        coroutineScope.launch {
            try {
                val runningTrack = withContext(Dispatchers.IO) { dataRepository.getRunningTrack() }
                runningTrack?.let { activeTrack ->
                    _track.value = activeTrack
                    val points = withContext(Dispatchers.IO) { dataRepository.getPointsForTrackSync(activeTrack.trackId) }
                    if (points.isNotEmpty()) {
                        _points.value = points
                        Log.d("LocationTracksManager", "Loaded ${points.size} points for track ${activeTrack.trackId}")
                    }
                }
                isInitialized = true
            } catch (e: Exception) {
                StringUtils.logError("Error initializing state: ", e.message, "LocationTracksManager")
            }
        }
    }

    /**
     * currentPoints already ends with newPoint, so the step is measured from the second-to-last
     * entry to newPoint. This runs after the point has been inserted.
     */
    private suspend fun updateData(track: TrackItem, newPoint: TrackPoint, currentPoints: List<TrackPoint>) {
        withContext(Dispatchers.Default) {
            try {
                // Only count steps between points less than 5 minutes apart, slower than 85 m/s and longer than 0.5 m
                val deltaDistance = if (currentPoints.size > 1 && track.state == TrackStates.STATE_RUNNING) {
                    val prevPoint = currentPoints[currentPoints.size - 2]
                    val duration = newPoint.timestamp - prevPoint.timestamp

                    // Example: a previous point at 0 ms and a new one at 10,000 ms, 100 m apart,
                    // give 10 m/s and the 100 m is counted. The same 10 s over 1,000 m gives 100
                    // m/s and counts 0. A gap of 300,000 ms or more counts 0. A 0 ms gap gives
                    // speed 0, so only the 0.5 m limit applies.
                    if (duration < 300_000) {
                        val distance = SphericalUtil.computeDistanceBetween(
                            LatLng(prevPoint.lat, prevPoint.lng),
                            LatLng(newPoint.lat, newPoint.lng)
                        )

                        val speed = if (duration > 0) (distance / (duration / 1000.0)) else 0.0

                        if (speed < 85 && distance > 0.5) distance else 0.0
                    } else 0.0
                } else 0.0

                // The step is applied to the track currently held in _track, so a state change made
                // meanwhile is kept and concurrent steps are all counted.
                var saved: TrackItem? = null
                // Under contention update may run the lambda more than once, so saved is reset at
                // the start of each attempt and only the result of the winning attempt is kept.
                _track.update { current ->
                    saved = null
                    // If the track was cleared or replaced after the point was taken, the value
                    // stays as it is and nothing is saved.
                    if (current == null || current.trackId != track.trackId) return@update current
                    val step = if (current.state == TrackStates.STATE_RUNNING) deltaDistance else 0.0
                    current.copy(distance = current.distance + step, lastUpdate = System.currentTimeMillis())
                        .also { it.trackId = current.trackId; it.pausedTime = current.pausedTime; saved = it }
                }
                // Only a track that was actually updated is written.
                saved?.let { dataRepository.updateTrack(it) }

                // The event is posted even when no track was updated.
                withContext(Dispatchers.Main) {
                    EventBus.getDefault().post(TrackEndedEv())
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The point is ignored, with a warning, when there is no track or its id is not positive, as
     * is the case before startRouteTracking's insert callback assigns the id.
     */
    fun addLocation(location: LatLng) {
        val track = _track.value
        if (track == null || track.trackId <= 0) {
            Log.w("LocationTracksManager", "Cannot add location - no active track")
            return
        }

        val point = TrackPoint(
            lat = location.latitude,
            lng = location.longitude,
            timestamp = System.currentTimeMillis(),
            trackId = track.trackId
        )

        // The in-memory list grows at once, before the database write completes.
        val updatedPoints = _points.value + point
        _points.value = updatedPoints

        // Logs the first five points and then every tenth one.
        if (updatedPoints.size % 10 == 0 || updatedPoints.size <= 5) {
            Log.d(
                "LocationTracksManager", "Added point #${updatedPoints.size}: " +
                        "lat=${location.latitude}, lng=${location.longitude}"
            )
        }

        coroutineScope.launch {
            try {
                withContext(Dispatchers.IO) { dataRepository.insertPoint(point) }
                // The point is inserted before the distance update, in the same coroutine, and the
                // track captured at call time is passed on so updateData can match it by id.
                updateData(track, point, updatedPoints)
            } catch (e: Exception) {
                StringUtils.logError("Error adding location: ", e.message, "LocationTracksManager")
            }
        }
    }

    /**
     * Works on the in-memory track and does nothing when there is none.
     */
    fun changeState(state: Int) {
        val currentTrack = _track.value ?: return
        try {
            val now = System.currentTimeMillis()
            // STATE_PAUSED stamps pausedTime and STATE_RUNNING clears it. Other states change only
            // state and leave lastUpdate as it is.
            val updatedTrack = when (state) {
                TrackStates.STATE_PAUSED -> {
                    currentTrack.copy(state = state, lastUpdate = now).apply { pausedTime = now }
                }
                TrackStates.STATE_RUNNING -> {
                    currentTrack.copy(state = state, lastUpdate = now).apply { pausedTime = 0L }
                }
                else -> {
                    currentTrack.copy(state = state).apply { pausedTime = currentTrack.pausedTime }
                }
            }
            // copy() gives a new trackId (it is not a constructor property), so the id is kept here
            updatedTrack.trackId = currentTrack.trackId
            // The write is launched asynchronously while the flow is set at once, so observers can
            // see the new state before it is stored.
            coroutineScope.launch { withContext(Dispatchers.IO) { dataRepository.updateTrack(updatedTrack) } }
            _track.value = updatedTrack
        } catch (e: Exception) {
        }
    }

    /**
     * Only memory is cleared here. This method leaves the stored track and points untouched.
     */
    fun clearTrack() {
        _track.value = null
        _points.value = emptyList()
        coroutineScope.launch(Dispatchers.Main) { EventBus.getDefault().post(TrackEndedEv()) }
        LTrackerService.stopService(LocationTestApplication.app)
    }

    fun getCurrentTrack(): TrackItem? = track.value

    /**
     * Converts the current snapshot of points and leaves later additions out.
     */
    fun getLocations(): List<LatLng> {
        val currentPoints = points.value
        Log.d("LocationTracksManager", "Getting ${currentPoints.size} locations")
        return currentPoints.map { LatLng(it.lat, it.lng) }
    }

    /**
     * The new track enters the flows only inside insertTrack's callback, after its id is assigned,
     * and action receives that same id. The !! on the date throws inside this coroutine if
     * dateToString returns null.
     */
    fun startRouteTracking(action: (trackId: Long) -> Unit) {
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("track_location_start")
        coroutineScope.launch {
            val currentDate = DateFormatUtils.dateToString(Calendar.getInstance().time)
            val track = TrackItem(
                createTime = System.currentTimeMillis(),
                date = currentDate!!,
                path = "",
                distance = 0.0,
                state = TrackStates.STATE_RUNNING,
                name = currentDate,
                lastUpdate = System.currentTimeMillis()
            ).apply { pausedTime = 0L }
            withContext(Dispatchers.IO) {
                dataRepository.insertTrack(track) { trackId ->
                    track.trackId = trackId
                    _track.value = track
                    _points.value = emptyList()
                    coroutineScope.launch(Dispatchers.Main) { EventBus.getDefault().post(TrackEndedEv()) }
                    action.invoke(trackId)
                }
            }
        }
    }

    /**
     * Replaces the held track without writing it to the repository.
     */
    fun updateTrack(track: TrackItem) {
        _track.value = track
    }
}
