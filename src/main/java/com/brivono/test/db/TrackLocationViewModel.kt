/*
 * Keeps a track's elapsed time in milliseconds and publishes it as a formatted string through
 * runningTime. Emissions from the loadTrack flow pass each track to setCurrentTrack, which
 * computes the starting time once per load and starts the timer only for a running track. While
 * running, a coroutine ticks once a second and adds the measured wall-clock gap to elapsedTime.
 * The pause, resume and stop handlers change the track state through the tracks manager and
 * control the tracking service. They share elapsedTime, pauseStartTime and timerRunning with the
 * timer coroutine.
 */
package com.brivono.test.db

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.brivono.test.db.roomdb.LocationTrackRepository
import com.brivono.test.db.roomdb.entities.TrackStates
import com.brivono.test.db.roomdb.daos.TrackWithPoints
import com.brivono.test.location.LTrackerService
import com.brivono.test.location.tracks.LocationTracksManager
import com.brivono.test.ui.LocationTestApplication
import com.brivono.test.util.TimeConversionUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.tracking.TrackItem

class TrackLocationViewModel(app: Application) : AndroidViewModel(app) {
    private val dataRepository: LocationTrackRepository = LocationTrackRepository.getInstance(app)
    private val locationTracksManager: LocationTracksManager = LocationTracksManager.getInstance()

    private val _runningTime = MutableStateFlow("00:00")
    val runningTime: StateFlow<String> = _runningTime.asStateFlow()

    /**
     * Milliseconds shown to the user; written on the main thread by load, refresh and resume, and
     * by the timer loop on Dispatchers.Default.
     */
    private var elapsedTime: Long = 0
    /**
     * Wall-clock time of the last tick; reset when each timer coroutine begins, so its first tick
     * adds about 1000 ms.
     */
    private var lastUpdateTime: Long = 0
    /**
     * Moment the current pause began; resumeClick adds the gap since then to elapsedTime.
     */
    private var pauseStartTime: Long = 0
    private var timerRunning = false
    private var timerJob: Job? = null
    /**
     * Cleared by loadTrack, set after the first handled emission, so later database emissions only
     * refresh the manager's track.
     */
    private var trackDataLoaded = false

    /**
     * Sets the current track and starts or refreshes the timer according to its state.
     * Only the first call after loadTrack recalculates the elapsed time.
     */
    private fun setCurrentTrack(track: TrackItem) {
        // Runs before the loaded check, so every emission keeps the manager's copy of the track
        // current.
        locationTracksManager.updateTrack(track)

        // Prevent reloading track data if already loaded
        if (trackDataLoaded) {
            Log.d("TrackLocationViewModel", "Track already loaded, updating state only: ${track.state}")
            return
        }

        // Calculate elapsed time from creation time up to now, or up to the pause (pausedTime is
        // the time the track was paused, 0 while it runs)
        elapsedTime = (if (track.pausedTime > 0) track.pausedTime else System.currentTimeMillis()) - track.createTime
        Log.d("TrackLocationViewModel", "Initial track load with state: ${track.state}, totalTime: $elapsedTime")

        when (track.state) {
            TrackStates.STATE_RUNNING -> {
                if (!timerRunning) {
                    Log.d("TrackLocationViewModel", "Track is running, starting timer (initial)")
                    startTimer()
                }
            }
            TrackStates.STATE_PAUSED -> {
                Log.d("TrackLocationViewModel", "Track is paused, updating running time")
                // Without this, a resume after a reload would measure the pause from the stale
                // pauseStartTime value.
                pauseStartTime = track.pausedTime
                updateRunningTime()
            }
            else -> {
                // Any other state
                Log.d("TrackLocationViewModel", "Track in state: ${track.state}, not starting timer")
                updateRunningTime()
            }
        }

        trackDataLoaded = true
    }

    fun checkIfTrackExists(trackId: Long): Boolean {
        return dataRepository.checkIfTrackExists(trackId)
    }

    fun loadTrack(trackId: Long): Flow<TrackWithPoints?> {
        Log.d("TrackLocationViewModel", "Loading track with ID: $trackId")
        // Reset so the first emission of the new flow recomputes elapsed time and timer state.
        trackDataLoaded = false

        // The returned flow is cold, so nothing reaches setCurrentTrack until a caller collects
        // it; catch sits above onEach, so it only logs repository errors and then ends the flow.
        return dataRepository.getTrackWithPoints(trackId)
            .catch { cause ->
                Log.e("TrackLocationViewModel", "Error loading track: ${cause.message}")
            }
            .onEach { track ->
                if (track != null) {
                    Log.d("TrackLocationViewModel", "Track loaded, state: ${track.track.state}")
                    setCurrentTrack(track.track)
                }
            }
    }

    override fun onCleared() {
        super.onCleared()
        timerJob?.cancel()
        timerRunning = false
    }

    fun pauseClick() {
        viewModelScope.launch {
            // Captured before the state change and service call so the pause is measured from the
            // click.
            pauseStartTime = System.currentTimeMillis()
            locationTracksManager.changeState(TrackStates.STATE_PAUSED)
            LTrackerService.pauseService(LocationTestApplication.app)

            // Stop the timer
            timerJob?.cancel()
            // Cleared here because the timer's finally block resets the flag only after the
            // cancelled coroutine finishes.
            timerRunning = false

            // Update time one last time to ensure display is accurate
            updateRunningTime()
        }
    }

    /**
     * Unlike setCurrentTrack, ignores trackDataLoaded and recomputes from the manager's current
     * track on every call.
     */
    fun refreshTimerIfNeeded() {
        val track = locationTracksManager.getCurrentTrack()
        Log.d("TrackLocationViewModel", "Refresh timer if needed, current track: ${track?.state}")

        locationTracksManager.getCurrentTrack()?.let {
            when (it.state) {
                TrackStates.STATE_RUNNING -> {
                    Log.d("TrackLocationViewModel", "Track is running, checking timer status")
                    if (!timerRunning) {
                        Log.d("TrackLocationViewModel", "Timer not running, restarting")
                        // Recomputed from createTime because no timer has been adding ticks.
                        elapsedTime = System.currentTimeMillis() - it.createTime
                        startTimer()
                    } else {
                        Log.d("TrackLocationViewModel", "Timer already running, no need to restart")
                        // Make sure to update the display to show current time
                        updateRunningTime()
                    }
                }
                TrackStates.STATE_PAUSED -> {
                    Log.d("TrackLocationViewModel", "Track is paused, updating time display")
                    // Update display to show accurate paused time
                    elapsedTime = it.pausedTime - it.createTime
                    pauseStartTime = it.pausedTime
                    updateRunningTime()
                }
                else -> {
                    // For any other state
                    Log.d("TrackLocationViewModel", "Track is in state ${it.state}, not refreshing timer")
                    updateRunningTime()
                }
            }
        } ?: run {
            Log.d("TrackLocationViewModel", "No current track, cannot refresh timer")
        }
    }

    fun resumeClick() {
        viewModelScope.launch {
            LTrackerService.resumeService(LocationTestApplication.app)

            // Add paused time to total elapsed time
            val addedTime: Long = System.currentTimeMillis() - pauseStartTime
            elapsedTime += addedTime

            // Change state and restart timer
            locationTracksManager.changeState(TrackStates.STATE_RUNNING)
            startTimer()
        }
    }

    /**
     * Guarded by timerRunning, so repeated calls while a timer runs do nothing beyond logging.
     */
    private fun startTimer() {
        // Don't start if already running
        if (timerRunning) {
            Log.d("TrackLocationViewModel", "Timer already running, not starting again")
            return
        }

        Log.d("TrackLocationViewModel", "Starting new timer")
        // Cancel any existing timer job
        timerJob?.cancel()

        // Start new timer
        timerRunning = true

        // Update immediately to show current time
        updateRunningTime()

        // Each tick adds the measured gap rather than a fixed 1000 ms, so late wakeups from delay
        // do not make the total drift; the display update is switched to the main thread.
        timerJob = viewModelScope.launch(Dispatchers.Default) {
            lastUpdateTime = System.currentTimeMillis()
            Log.d("TrackLocationViewModel", "Timer started at $lastUpdateTime")

            try {
                while (isActive) {
                    delay(1000) // Update every second

                    val currentTime = System.currentTimeMillis()
                    elapsedTime += (currentTime - lastUpdateTime)
                    lastUpdateTime = currentTime

                    withContext(Dispatchers.Main) {
                        updateRunningTime()
                    }
                }
            } catch (e: Exception) {
                Log.e("TrackLocationViewModel", "Timer error: ${e.message}")
            } finally {
                // Runs on cancellation as well as on error, so the flag is also cleared when
                // cancel comes from outside.
                timerRunning = false
                Log.d("TrackLocationViewModel", "Timer stopped")
            }
        }
    }

    fun stopClick() {
        viewModelScope.launch {
            // After this a track falls into the other-state branches of setCurrentTrack and
            // refreshTimerIfNeeded, which only redisplay the time.
            locationTracksManager.changeState(TrackStates.FINISHED)
            timerJob?.cancel()
            timerRunning = false
            LTrackerService.stopService(LocationTestApplication.app)
            updateRunningTime() // Final update to show total time
        }
    }

    /**
     * Formats the elapsed time and publishes it on the main thread.
     */
    private fun updateRunningTime() {
        val formattedTime = TimeConversionUtil.getTimeStringFromMilliseconds(elapsedTime)
        Log.d("TrackLocationViewModel", "Updating running time to: $formattedTime")
        // Main.immediate sets the value at once when the caller is already on the main thread and
        // posts it otherwise, which covers calls from the timer loop and from the click handlers.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            _runningTime.value = formattedTime
        }
    }

    /**
     * Publishes the formatted zero value from elapsedTime before any track is loaded.
     */
    init {
        // Initialize with zero time
        updateRunningTime()
    }
}
