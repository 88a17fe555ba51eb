package com.brivono.test.utils

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import kotlin.math.min

/**
 * Utility class to filter location data
 */
object LocationFilter {
    private const val TAG = "LocationFilter"
    private const val MOVING_AVERAGE_WINDOW = 3
    private const val STATIONARY_SPEED_THRESHOLD = 0.2f // 0.2 m/s
    /**
     * State lives in this object, so all callers share one filter history until reset() clears it.
     */
    private const val DEFAULT_ALPHA = 0.3f

    // Keep track of recent locations for filtering
    private val recentLocations = ArrayList<Location>(MOVING_AVERAGE_WINDOW)

    // Last filtered location for the low-pass filter
    private var lastFilteredLocation: Location? = null

    /**
     * Apply a simple low-pass filter to location data
     * This helps smooth out sudden jumps
     *
     * @param location New location to filter
     * @param alpha Filter coefficient (0-1). Lower values = more smoothing
     * @return Filtered location
     */
    fun applyLowPassFilter(location: Location, alpha: Float = DEFAULT_ALPHA): Location {
        // The first fix passes through unchanged and seeds the filter.
        if (lastFilteredLocation == null) {
            lastFilteredLocation = location
            return location
        }

        // With alpha 0.3, a previous latitude of 10.0 and a new one of 11.0 give 0.3*11 + 0.7*10 =
        // 10.3.
        val filteredLocation = Location(location)

        // Apply filter to latitude and longitude
        filteredLocation.latitude = alpha * location.latitude + (1 - alpha) * lastFilteredLocation!!.latitude
        filteredLocation.longitude = alpha * location.longitude + (1 - alpha) * lastFilteredLocation!!.longitude

        // Preserve accuracy if available
        if (location.hasAccuracy() && lastFilteredLocation!!.hasAccuracy()) {
            // Keeps the smaller accuracy radius of the two.
            filteredLocation.accuracy = min(location.accuracy, lastFilteredLocation!!.accuracy)
        }

        // Preserve speed if available
        if (location.hasSpeed()) {
            filteredLocation.speed = location.speed
        }

        // Storing the filtered value means the next fix blends with the smoothed position, not the
        // raw one.
        lastFilteredLocation = filteredLocation
        return filteredLocation
    }

    /**
     * Apply a moving average filter to location data
     *
     * @param location New location to filter
     * @return Filtered location
     */
    fun applyMovingAverageFilter(location: Location): Location {
        // Add the new location to our recent locations list
        recentLocations.add(location)

        // Keep only the most recent locations within our window size
        while (recentLocations.size > MOVING_AVERAGE_WINDOW) {
            // The oldest fix sits at index 0, so the window keeps the newest three.
            recentLocations.removeAt(0)
        }

        // If we don't have enough locations yet, return the original
        if (recentLocations.size < 2) {
            // A single sample is returned unchanged.
            return location
        }

        val filteredLocation = Location(location)

        // Calculate moving averages
        var latSum = 0.0
        var lngSum = 0.0
        var weightSum = 0f

        // Use weighted average with more weight to newer points
        for (i in recentLocations.indices) {
            // Weights run 1, 2, 3 from oldest to newest: latitudes 10, 11, 12 give (10 + 22 + 36)
            // / 6 ≈ 11.33.
            val weight = i + 1f
            val loc = recentLocations[i]
            latSum += loc.latitude * weight
            lngSum += loc.longitude * weight
            weightSum += weight
        }

        filteredLocation.latitude = latSum / weightSum
        filteredLocation.longitude = lngSum / weightSum
        return filteredLocation
    }

    /**
     * Determines if a new location represents meaningful movement, not just GPS drift
     *
     * @param newLocation New location to evaluate
     * @param previousLocation Previous valid location
     * @return true if movement is significant
     */
    fun isSignificantMovement(newLocation: Location, previousLocation: Location?): Boolean {
        if (previousLocation == null) {
            return true
        }

        // Calculate distance between points
        val distance = newLocation.distanceTo(previousLocation)

        // Calculate time difference in seconds
        val timeDiff = (newLocation.time - previousLocation.time) / 1000f

        // If time difference is too large, it's probably a restart, accept the new location
        if (timeDiff > 300) { // 5 minutes
            // Gaps over 300 seconds accept the fix with no distance check.
            return true
        }

        return isAboveStationarySpeedThreshold(distance, timeDiff, newLocation)
    }

    /**
     * Check if movement exceeds threshold that would indicate actual motion
     */
    private fun isAboveStationarySpeedThreshold(distance: Float, timeDiff: Float, location: Location): Boolean {
        // If significant distance covered, definitely moving
        if (distance >= 3.0f) { // 3 meters
            return true
        }

        // If accuracy is very good and there's any distance, probably moving
        if (location.accuracy <= 20f && distance > 1.0f) {
            return true
        }

        // If the speed reported by the device is reasonable, accept
        if (location.hasSpeed() && location.speed > STATIONARY_SPEED_THRESHOLD) {
            return true
        }

        // Calculate speed manually
        val calculatedSpeed = if (timeDiff > 0) distance / timeDiff else 0f
        // Example: 0.6 m over 2 s is 0.3 m/s and passes; 0.4 m fails at any speed.
        return calculatedSpeed > STATIONARY_SPEED_THRESHOLD && distance > 0.5f
    }

    /**
     * Helper method to convert Location to LatLng
     */
    fun locationToLatLng(location: Location): LatLng {
        return LatLng(location.latitude, location.longitude)
    }

    /**
     * Reset the filter state
     */
    fun reset() {
        recentLocations.clear()
        lastFilteredLocation = null
    }
}
