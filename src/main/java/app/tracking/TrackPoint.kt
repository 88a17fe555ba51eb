/*
 * Defines one GPS sample stored under the short keys a to e and tagged with a trackId. GPXTime and
 * latLng are derived views that are excluded from database mapping. setLatLng rebuilds the point
 * rather than mutating it.
 */
package app.tracking

import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.Exclude
import com.google.firebase.database.PropertyName
import com.example.sharedlogic.models.Constants
import java.util.Calendar

data class TrackPoint
    (
    @get:PropertyName("a")
    @set:PropertyName("a")
    var lat: Double = 0.0,
    @get:PropertyName("b")
    @set:PropertyName("b")
    var lng: Double = 0.0,
    @get:PropertyName("c")
    @set:PropertyName("c")
    var timestamp: Long = 0,
    @get:PropertyName("d")
    @set:PropertyName("d")
    var trackId: Long = 0)
{

    // Declared outside the constructor, so id is excluded from equals and copy. A point built by
    // setLatLng gets a fresh clock-based id instead of this one.
    @get:PropertyName("e")
    @set:PropertyName("e")
    var id: Long =  System.currentTimeMillis()

    @get:Exclude
    val GPXTime: String
        get() =
            if (timestamp > 0) {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = timestamp
                Constants.gpxDateFormat.format(calendar.time)
            } else {
                ""
            }

    @Exclude
    fun latLng(): LatLng {
        return LatLng(lat, lng)
    }

    // Returns a new point at the given position; this one is left unchanged.
    @Exclude
    fun setLatLng(latLng: LatLng): TrackPoint {
        return TrackPoint(latLng.latitude, latLng.longitude, timestamp, trackId)
    }
}
